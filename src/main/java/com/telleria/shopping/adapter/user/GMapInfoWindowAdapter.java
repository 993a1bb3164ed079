/*
 * Supplies AMap with a custom info window for a shop marker. Each call inflates
 * item_map_infowindow, fills in the name, address and logo of the GShopModel attached to the
 * marker, and hides the rating and route views. Clicking the window opens GShopInfoActivity with
 * that shop as the "gShop" extra, started from the ActivitySupport given to the constructor. Logos
 * load through a BitmapUtils cache that shows fail_default while loading and on failure.
 */
package com.telleria.shopping.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.GShopInfoActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.GShopModel;

/**
 * 地图标注
 */
public class GMapInfoWindowAdapter implements AMap.InfoWindowAdapter {
	private LayoutInflater	mInflater;
	private BitmapUtils		mBitmapUtils;

	ActivitySupport			mContext;

	public GMapInfoWindowAdapter(ActivitySupport context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Supplies nothing, because getInfoWindow always returns a complete view and AMap uses
		// that view for the whole window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Expects the marker's object to be a GShopModel; any other type makes this cast throw.
		GShopModel shop = (GShopModel) marker.getObject();
		View shopView = mInflater.inflate(R.layout.item_map_infowindow, null);
		// A new view and holder are built on every call. The holder is not kept; it only groups
		// the lookups.
		HolderView mHolderView = new HolderView();
		mHolderView.mImg = (ImageView) shopView.findViewById(R.id.map_img);
		mHolderView.mShopName = (HandyTextView) shopView.findViewById(R.id.map_shopname);
		mHolderView.mAddress = (HandyTextView) shopView.findViewById(R.id.map_address);
		mHolderView.mScore = (RatingBar) shopView.findViewById(R.id.ratingBar);
		mHolderView.mRoute = (ImageView) shopView.findViewById(R.id.route);

		mHolderView.mShopName.setText(shop.getgShopName());
		mHolderView.mAddress.setText(shop.getAddress());
		mHolderView.mScore.setVisibility(View.GONE);
		mHolderView.mRoute.setVisibility(View.GONE);

		mBitmapUtils.display(mHolderView.mImg, shop.getLogo());
		// 跳转到门店详情界面
		shopView.setOnClickListener(new ViewClickLIstener(shop));
		return shopView;
	}

	private class HolderView {
		ImageView		mImg;
		HandyTextView	mShopName;
		HandyTextView	mAddress;
		RatingBar		mScore;
		ImageView		mRoute;
	}

	/**
	 * Captures the shop for its window, so a click opens details for the marker that produced the
	 * view.
	 */
	class ViewClickLIstener implements View.OnClickListener {
		GShopModel	mShop;

		public ViewClickLIstener(GShopModel shop) {
			mShop = shop;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, GShopInfoActivity.class);
			intent.putExtra("gShop", mShop);
			mContext.startActivity(intent);
		}
	}
}
