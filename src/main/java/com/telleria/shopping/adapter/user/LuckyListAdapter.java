/*
 * Binds LuckyRecordModel entries to item_lucky_record_list rows for LuckyRecordActivity, showing
 * goods name, image, number, creation time and a result area chosen from the record's state. Rows
 * are recycled through a ListItemView holder kept as the view's tag. Images load through
 * BitmapUtils with v_info_img as the placeholder and failure image. The two constructors differ
 * only in whether an initial list is passed.
 */
package com.telleria.shopping.adapter.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.LuckyRecordActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.LuckyRecordModel;

import java.util.List;

public class LuckyListAdapter extends ArrayAdapter<LuckyRecordModel> {
	private LayoutInflater	mInflater;
	private BitmapUtils mBitmapUtils;
	private LuckyRecordActivity mActivity;

	public LuckyListAdapter(LuckyRecordActivity context, List<LuckyRecordModel> objects) {
		super(context, R.layout.item_lucky_record_list, objects);
		init(context);
	}

	public LuckyListAdapter(LuckyRecordActivity context) {
		super(context, R.layout.item_lucky_record_list);
		init(context);
	}

	/**
	 * Shared by both constructors. The activity is kept for the string resources used when binding
	 * states.
	 */
	private void init(LuckyRecordActivity context) {
		mInflater = LayoutInflater.from(context);
		mActivity = context;
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.v_info_img);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.v_info_img);
	}

	/**
	 * Holds one row's views so a recycled row is rebound without new lookups.
	 */
	public static class ListItemView {
		public HandyTextView name;
		public HandyTextView no;
		public HandyTextView time;
		public TextView unlucky;
		public ImageView img;
		public ImageView lucky_img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lucky_record_list, null);
			listItemView = new ListItemView();

			listItemView.name = (HandyTextView) convertView.findViewById(R.id.name);
			listItemView.no = (HandyTextView) convertView.findViewById(R.id.no);
			listItemView.time = (HandyTextView) convertView.findViewById(R.id.time);
			listItemView.img = (ImageView) convertView.findViewById(R.id.img);
			listItemView.lucky_img = (ImageButton) convertView.findViewById(R.id.lucky_img);
			listItemView.unlucky = (TextView) convertView.findViewById(R.id.unlucky);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(getItem(position).getGoodsName());
		String url = getItem(position).getImg();
		mBitmapUtils.display(listItemView.img, url);
		listItemView.no.setText(getItem(position).getNo());
		listItemView.time.setText(getItem(position).getCreateTime());
		
		// State 1 shows the unlucky text set to lucky_wait and hides lucky_img. State 2 hides the
		// text and shows lucky_img. State 3 shows the text set to lucky_no and hides lucky_img.
		// Any other state changes neither view, so a recycled row keeps what its previous record
		// set.
		switch(getItem(position).getState()){
		case 1:
			listItemView.unlucky.setVisibility(View.VISIBLE);
			listItemView.unlucky.setText(mActivity.getResources().getString(R.string.lucky_wait));
			listItemView.lucky_img.setVisibility(View.GONE);
			break;
		case 2:
			listItemView.unlucky.setVisibility(View.GONE);
			listItemView.lucky_img.setVisibility(View.VISIBLE);
			break;
		case 3:
			listItemView.unlucky.setVisibility(View.VISIBLE);
			listItemView.unlucky.setText(mActivity.getResources().getString(R.string.lucky_no));
			listItemView.lucky_img.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
}
