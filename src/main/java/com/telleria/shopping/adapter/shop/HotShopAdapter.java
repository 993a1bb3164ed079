/*
 * Lists nearby shops with name, address, distance, logo, type icon, score and a closed badge. Each
 * bind sets two listeners. The row opens the shop screen with the shop id and name. A separate map
 * view opens the map screen with the whole shop model as an extra. Distance is labelled in km
 * above 1000 and in whole m otherwise.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.MapActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopModel;

import java.util.List;

public class HotShopAdapter extends ArrayAdapter<ShopModel> {

	private LayoutInflater mInflater;
	BitmapUtils mBitmapUtils;

	public HotShopAdapter(Context context, List<ShopModel> objects) {
		super(context, R.layout.item_hot_shop, objects);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.hot_shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.hot_shop_default);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_hot_shop, null);
			mHodlerView.name = (HandyTextView) convertView
					.findViewById(R.id.shopname);
			mHodlerView.address = (HandyTextView) convertView
					.findViewById(R.id.address);
			mHodlerView.distance = (HandyTextView) convertView
					.findViewById(R.id.distance);
			mHodlerView.img = convertView.findViewById(R.id.shop_img);
			mHodlerView.mRatingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar_quality);
			mHodlerView.shopType = (ImageView) convertView
					.findViewById(R.id.img_shop_type);
			mHodlerView.toMap = convertView.findViewById(R.id.view_tomap);
			mHodlerView.mCloseImg = (ImageView) convertView
					.findViewById(R.id.item_close_img);
			convertView.setTag(mHodlerView);
		} else
			mHodlerView = (HodlerView) convertView.getTag();
		ShopModel itemData = getItem(position);
		mHodlerView.name.setText(itemData.getShopName());
		mHodlerView.address.setText(itemData.getAddress());
		float distanceTemp = itemData.getDistancePerson();
		String distance;
		// Values above 1000 are divided by 1000 and shown with two decimals, so 1530.0 becomes
		// "1.53km". Values of 1000 or less are truncated to an int, so 999.9 becomes "999m".
		// String.format uses the default locale, so the decimal separator follows the device
		// setting.
		if (distanceTemp > 1000) {
			distance = String.format("%.2f", distanceTemp / 1000);
			distance = distance + "km";
		} else {
			distance = ((int) distanceTemp) + "";
			distance = distance + "m";
		}
		mHodlerView.distance.setText(distance);
		mBitmapUtils.display(mHodlerView.img, itemData.getLogo());
		// Base types 1 to 4 each pick an icon. Any other value leaves the icon view as it was.
		if (itemData.getBaseType() == 1) {
			mHodlerView.shopType.setImageResource(R.drawable.gjsy_shequ_ico);
		} else if (itemData.getBaseType() == 2) {
			mHodlerView.shopType.setImageResource(R.drawable.gjsy_24h_ico);
		} else if (itemData.getBaseType() == 3) {
			mHodlerView.shopType.setImageResource(R.drawable.gjsy_chaoshi_ico);
		}else if (itemData.getBaseType() == 4) {
			mHodlerView.shopType.setImageResource(R.drawable.gjsy_gwzx_ico);
		}
		mHodlerView.mRatingBar.setRating(itemData.getScore());
		// Both listeners are replaced on every bind so that each tap refers to the shop now at
		// this position.
		mHodlerView.toMap.setOnClickListener(new MapClickListener(
				getItem(position)));
		convertView.setOnClickListener(new ItemClickListener(getContext(),
				getItem(position)));
		// Only isOpen equal to 1 hides the badge. Both branches set visibility because rows are
		// reused.
		if(itemData.getIsOpen()==1){
			mHodlerView.mCloseImg.setVisibility(View.GONE);
		}else{
			mHodlerView.mCloseImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class HodlerView {
		public HandyTextView name;
		public HandyTextView address;
		public HandyTextView distance;
		public View img;
		public RatingBar mRatingBar;
		public View toMap;
		public ImageView shopType;
		public ImageView mCloseImg;
	}

	private class ItemClickListener implements View.OnClickListener {
		Intent intent;
		Context context;

		public ItemClickListener(Context context, ShopModel shopModel) {
			this.intent = new Intent(context, ShopNewActivity.class);
			intent.putExtra("shopId", shopModel.getShopId());
			intent.putExtra("shopName", shopModel.getShopName());
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(intent);
		}

	}

	private class MapClickListener implements View.OnClickListener {
		Intent intent;

		public MapClickListener(ShopModel shop) {
			this.intent = new Intent(getContext(), MapActivity.class);
			// The whole shop model travels as an extra, so ShopModel has to match one of the
			// Intent putExtra overloads, such as Parcelable or Serializable.
			intent.putExtra("shop", shop);
		}

		@Override
		public void onClick(View v) {
			getContext().startActivity(intent);
		}

	}

}
