/*
 * Binds ShopModel items into item_home_group rows showing the logo, name, address, score, a closed
 * marker and the distance from the user. Each bind also attaches two new click listeners built
 * from that row's shop: tapping the row opens ShopNewActivity, and tapping the map area opens
 * MapActivity with the shop. A holder kept as the row's tag avoids repeated findViewById calls on
 * recycled rows.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.MapActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopModel;

import java.util.List;

/**
* The TabHomeShopAdapter class 
*/
public class TabHomeShopAdapter extends ArrayAdapter<ShopModel> {

	private LayoutInflater mInflater;
	BitmapUtils  mBitmapUtils ;
	
	public TabHomeShopAdapter(Context context, List<ShopModel> objects) {
		super(context, R.layout.item_home_group,objects);
		this.init(context);
	}

	public TabHomeShopAdapter(Context context) {
		super(context, R.layout.item_home_group);
		this.init(context);
	}

	/**
	 * Same setup as the focus list, but shop_fail is used as both the loading image and the
	 * failure image.
	 */
	private void init(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mBitmapUtils  = new BitmapUtils(context,Constant.CACHE_DIR_PATH); 
		//默认图片
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail); 
		mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_fail); 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {

			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_home_group, null);
			mHodlerView.mImg = (ImageView)convertView.findViewById(R.id.item_home_shop_img);
			mHodlerView.mCloseImg = (ImageView)convertView.findViewById(R.id.item_home_shop_closed);
			mHodlerView.mTitle = (HandyTextView)convertView.findViewById(R.id.item_home_info_title);
			mHodlerView.mAddress = (HandyTextView)convertView.findViewById(R.id.item_home_info_describe);
			mHodlerView.mRatingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			mHodlerView.mMap = (LinearLayout)convertView.findViewById(R.id.item_home_map);
			mHodlerView.mDistance = (HandyTextView)convertView.findViewById(R.id.item_home_info_distance);
			
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		ShopModel itemData = getItem(position);
			mBitmapUtils.display(mHodlerView.mImg, itemData.getLogo());
		mHodlerView .mTitle.setText(itemData.getShopName());
		// The distance is treated as metres. Above 1000 it becomes kilometres with two decimals,
		// so 1534 gives "1.53km". Otherwise the fraction is truncated: 999.7 gives "999m", and
		// exactly 1000 gives "1000m".
		float distanceTemp = itemData.getDistancePerson();
		String distance;
		if (distanceTemp > 1000) {
			distance = String.format("%.2f", distanceTemp/1000);
			distance = distance + "km";
		} else {
			distance = "" + (int) distanceTemp;
			distance = distance + "m";
		}
		
		String addressAndDistance = itemData.getAddress();
		mHodlerView.mDistance.setText(distance);
		mHodlerView.mAddress.setText(addressAndDistance);
		mHodlerView .mRatingBar.setRating(itemData.getScore());//设置用户评分
		// Listeners are replaced on every bind so that a recycled row always opens the shop now at
		// this position, not the one the row was first inflated for.
		mHodlerView.mMap.setOnClickListener(new MapClickListener(getItem(position)));
		convertView.setOnClickListener(new ItemClickListener(getContext(),getItem(position)));
		// Only isOpen 1 hides the closed marker; any other value shows it.
		if (itemData.getIsOpen() == 1) {
			mHodlerView.mCloseImg.setVisibility(View.GONE);
		}else {
			mHodlerView.mCloseImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * 
	* The ItemClickListener class 
	 */
	private class ItemClickListener implements View.OnClickListener{
		Intent intent; //定义为全局变量
	    Context mContext ;
		/**
		 * The intent is built once, when the row is bound, so shopId, name and the "start-end"
		 * opening time string reflect the model as it was at that moment, not at click time.
		 */
		public ItemClickListener(Context context,ShopModel shopModel) {
			intent = new Intent(context, ShopNewActivity.class);
			intent.putExtra("shopId", shopModel.getShopId());
			intent.putExtra("shopName",shopModel.getShopName());
			intent.putExtra("openTime", shopModel.getOpenStartTime()+"-"+shopModel.getOpenEndTime());
			mContext = context;
		}
		@Override
		public void onClick(View v ) {
			mContext.startActivity(intent);
		}

	}
	/**
	 * 
	* The MapClickListener class 
	 */
	private class MapClickListener implements View.OnClickListener {
		/**
		 * Field initializers run before the constructor body, so the intent already exists when
		 * the shop is added. Putting a ShopModel as an extra only compiles if it is Parcelable or
		 * Serializable.
		 */
		Intent intent = new Intent(getContext(), MapActivity.class);

		public MapClickListener(ShopModel shop) {
			intent.putExtra("shop", shop);
		}

		@Override
		public void onClick(View v) {
			getContext().startActivity(intent);
		}

	}
	/**
	 * 
	* The HodlerView class 
	 */
	private class HodlerView {
		ImageView mImg;
		ImageView mCloseImg;
		HandyTextView mTitle;
		HandyTextView mAddress;
		RatingBar mRatingBar;
		HandyTextView mDistance;
		LinearLayout mMap;
	}

}
