/*
 * Binds a list of CouponModel to item_coupon rows, choosing the background, amount image, type
 * icon and status badge from each coupon's state, threshold, price and type. Rows are recycled
 * through a ListViewItem holder stored as the view's tag, and flush swaps in a new list and
 * redraws. State 1 rows pick a style by whether a spending threshold is set. States 2 and 3 use
 * the wuxiao background and guoqi amount images and show a badge.
 */
package com.telleria.shopping.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.CouponModel;

import java.util.List;

public class CouponListAdapter extends ArrayAdapter<CouponModel> {

	private LayoutInflater	inflater;

	private List<CouponModel>	data;

	public CouponListAdapter(Context context, List<CouponModel> data) {
		super(context, R.layout.item_coupon, data);
		// getView and getCount read this field. flush replaces this field, so the row count
		// follows the list passed to flush.
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem listViewItem;
		// Inflates and looks up views only when there is no recycled row. A recycled row carries
		// its holder in its tag, so the lookups happen once per view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_coupon, null);
			listViewItem = new ListViewItem();

			listViewItem.coupon_bg = convertView.findViewById(R.id.coupon_bg);
			listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
			listViewItem.note = (HandyTextView) convertView.findViewById(R.id.note);
			listViewItem.time = (HandyTextView) convertView.findViewById(R.id.time);
			listViewItem.condition = (HandyTextView) convertView.findViewById(R.id.condition);
			listViewItem.img_price = (ImageView) convertView.findViewById(R.id.img_price);
			listViewItem.state_img = (ImageView) convertView.findViewById(R.id.state_img);

			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}

		//当值为1的时候，为默认状态
		if(data.get(position).getState() == 1){
			// A positive user price is a spending threshold: the row uses youhui_bg and shows a
			// condition line, e.g. userPrice 100 gives the text 满100元可使用. Otherwise the row uses
			// daijin_bg and hides the condition line.
			if(data.get(position).getUserPrice()>0){
				listViewItem.coupon_bg.setBackgroundResource(R.drawable.youhui_bg);
				listViewItem.condition.setVisibility(View.VISIBLE);
				listViewItem.condition.setText("满"+data.get(position).getUserPrice()+"元可使用");
				// Only the prices 5, 10, 20, 30, 50, 77 and 100 have an amount image. Any other
				// price sets no image, so the view keeps whatever image it last held.
				switch(data.get(position).getPrice()){
				case 5:
					listViewItem.img_price.setImageResource(R.drawable.youhui_5);
					break;
				case 10:
					listViewItem.img_price.setImageResource(R.drawable.youhui_10);
					break;
				case 20:
					listViewItem.img_price.setImageResource(R.drawable.youhui_20);
					break;
				case 30:
					listViewItem.img_price.setImageResource(R.drawable.youhui_30);
					break;
				case 50:
					listViewItem.img_price.setImageResource(R.drawable.youhui_50);
					break;
				case 77:
					listViewItem.img_price.setImageResource(R.drawable.youhui_77);
					break;
				case 100:
					listViewItem.img_price.setImageResource(R.drawable.youhui_100);
					break;
				}
			}else{
				listViewItem.coupon_bg.setBackgroundResource(R.drawable.daijin_bg);
				listViewItem.condition.setVisibility(View.GONE);
				switch(data.get(position).getPrice()){
				case 5:
					listViewItem.img_price.setImageResource(R.drawable.daijin_5);
					break;
				case 10:
					listViewItem.img_price.setImageResource(R.drawable.daijin_10);
					break;
				case 20:
					listViewItem.img_price.setImageResource(R.drawable.daijin_20);
					break;
				case 30:
					listViewItem.img_price.setImageResource(R.drawable.daijin_30);
					break;
				case 50:
					listViewItem.img_price.setImageResource(R.drawable.daijin_50);
					break;
				case 77:
					listViewItem.img_price.setImageResource(R.drawable.daijin_77);
					break;
				case 100:
					listViewItem.img_price.setImageResource(R.drawable.daijin_100);
					break;
				}
			}
		}
		// Type 1 gets the goujin icon; every other type, including 2, gets the supermarket icon.
		if(data.get(position).getCouponType() == 1){
			listViewItem.img.setImageResource(R.drawable.goujin_icos);
		}else{
			listViewItem.img.setImageResource(R.drawable.supermarket_icos);
		}
		listViewItem.note.setText(data.get(position).getTitle());
		listViewItem.time.setText(data.get(position).getSubString());
		//当值为2的时候，为已使用状态
		if (data.get(position).getState() == 2) {
			listViewItem.coupon_bg.setBackgroundResource(R.drawable.wuxiao_bg);
			listViewItem.state_img.setImageResource(R.drawable.yishiyong_icos);
			listViewItem.state_img.setVisibility(View.VISIBLE);
			switch(data.get(position).getPrice()){
			case 5:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_5);
				break;
			case 10:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_10);
				break;
			case 20:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_20);
				break;
			case 30:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_30);
				break;
			case 50:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_50);
				break;
			case 77:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_77);
				break;
			case 100:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_100);
				break;
			}
		//当值为3的时候，为已过期状态
		} else if (data.get(position).getState() == 3) {
			listViewItem.coupon_bg.setBackgroundResource(R.drawable.wuxiao_bg);
			listViewItem.state_img.setImageResource(R.drawable.yiguoqi_icos);
			listViewItem.state_img.setVisibility(View.VISIBLE);
			switch(data.get(position).getPrice()){
			case 5:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_5);
				break;
			case 10:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_10);
				break;
			case 20:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_20);
				break;
			case 30:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_30);
				break;
			case 50:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_50);
				break;
			case 77:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_77);
				break;
			case 100:
				listViewItem.img_price.setImageResource(R.drawable.guoqi_100);
				break;
			}
		}else{
			// The badge must be hidden explicitly for other states because a recycled row may last
			// have shown a used or expired coupon.
			listViewItem.state_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the list read by getCount and getView, then redraws. The caller's list is held by
	 * reference, so later changes to it show up on the next redraw.
	 */
	public void flush(List<CouponModel> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's views so getView can rebind a recycled row without searching the view tree
	 * again.
	 */
	static class ListViewItem {
		public View coupon_bg;
		public ImageView img;
		public HandyTextView note;
		public HandyTextView time;
		public HandyTextView condition;
		public ImageView state_img;
		public ImageView img_price;
	}
}
