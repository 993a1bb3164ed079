/*
 * Shows shops as tiles with a name, a logo and a closed badge. Items whose shop id is 0 are
 * placeholders, drawn with a fixed name and a coloured image. Tapping a real shop opens the food
 * list screen with its id, name and large logo URL. Tapping a placeholder does nothing.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.FoodsListActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopModel;

import java.util.List;

public class FoodsAdapter extends ArrayAdapter<ShopModel> {

	BitmapUtils mBitmapUtils;
	private LayoutInflater mInflater;

	public FoodsAdapter(Context context, List<ShopModel> objects) {
		super(context, R.layout.item_home_food, objects);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
	}

	@Override
	public int getCount() {
		// Returns the plain ArrayAdapter count, so every item gets a tile, including the
		// placeholders.
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_home_food, null);
			mHodlerView.name = (HandyTextView) convertView
					.findViewById(R.id.name);
			mHodlerView.img = (ImageView) convertView
					.findViewById(R.id.img_food);
			mHodlerView.mCloseImg = (ImageView) convertView
					.findViewById(R.id.home_shop_closed);
			convertView.setTag(mHodlerView);
		} else
			mHodlerView = (HodlerView) convertView.getTag();
		ShopModel itemData = getItem(position);
		// Placeholders pick a coloured image by position and hide the closed badge. The caller pads
		// a row of one to three shops, so placeholders sit at positions 1, 2 and 3.
		if (itemData.getShopId() == 0) 
		{
			mHodlerView.name.setText(R.string.mystery);
			mHodlerView.mCloseImg.setVisibility(View.GONE);
			// Positions other than 1, 2 and 3 match no case and leave the image view as it was.
			switch (position) {
			case 1:
				mHodlerView.img.setImageResource(R.drawable.noshop_blue);
				break;
			case 2:
				mHodlerView.img.setImageResource(R.drawable.noshop_green);
				break;
			case 3:
				mHodlerView.img.setImageResource(R.drawable.noshop_red);
				break;
			}
		} else {
			mHodlerView.name.setText(itemData.getShopName());
			mBitmapUtils.display(mHodlerView.img, itemData.getLogo());
			
			// Both visibility branches are set because a reused tile may still carry the badge
			// state of its previous item.
			if(itemData.getIsOpen()==1){
				mHodlerView.mCloseImg.setVisibility(View.GONE);
			}else{
				mHodlerView.mCloseImg.setVisibility(View.VISIBLE);
			}
		}
		// The listener keeps only the position and looks the item up at click time, so it acts on
		// whatever item sits at that position when tapped.
		convertView.setOnClickListener(new FoodsClickListener(position));
		return convertView;
	}

	private class HodlerView {
		public HandyTextView name;
		public ImageView img;
		public ImageView mCloseImg;
	}

	class FoodsClickListener implements View.OnClickListener {
		int position;

		public FoodsClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ShopModel shopModel = getItem(position);
			// A shop id of 0 marks a placeholder, so a tap on it starts nothing.
			if (shopModel.getShopId() != 0) {
				Intent intent = new Intent(getContext(), FoodsListActivity.class);
				intent.putExtra("shopId", shopModel.getShopId());
				intent.putExtra("shopName", shopModel.getShopName());
				intent.putExtra("url", shopModel.getBigLogo());
				getContext().startActivity(intent);
			}
		}
	}
}
