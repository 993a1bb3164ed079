/*
 * Builds the custom pop-up window shown for a shop marker on an AMap map. For each marker,
 * getInfoWindow reads the ShopModel stored as the marker's object, inflates a fresh layout, fills
 * in the name, address, rating and logo, and attaches two click listeners. Tapping the route icon
 * shows the activity's loading state and starts an asynchronous walking-route search from the
 * activity's current location to the shop, using the RouteSearch passed in. Tapping anywhere else
 * in the window opens the shop page for that marker.
 */
package com.telleria.shopping.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.List;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.MapActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {

	private LayoutInflater mInflater;

	/**
	 * The hosting map activity. Both listeners use it for the loading state, the current location
	 * and starting activities.
	 */
	MapActivity mContext;

	/**
	 * Search object supplied by the caller. This class only issues queries on it, so route results
	 * go to whatever listener the caller registered on it.
	 */
	private RouteSearch routeSearch;


	private BitmapUtils mBitmapUtils;

	public MapInfoWindowAdapter(MapActivity context, RouteSearch routeSearch) {

		mInflater = LayoutInflater.from(context);

		mContext = context;

		this.routeSearch = routeSearch;

		// The logo loader caches under Constant.CACHE_DIR_PATH, and the shop_fail drawable stands
		// in both while a logo loads and after a load fails.
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_fail);
	}

	/**
	 * Only the full window from getInfoWindow is used, so no contents-only view is supplied.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The marker must carry a ShopModel as its object. Any other type throws
		// ClassCastException, and a null object fails at the first getter below.
		ShopModel shop = (ShopModel) marker.getObject();

		// A new view with no parent is inflated on every call, so no view is shared between
		// markers.
		View shopView = mInflater.inflate(R.layout.item_map_infowindow, null);

		// The holder is local and never set as a tag; it only groups the looked-up child views.
		HolderView mHolderView = new HolderView();

		mHolderView.mImg = (ImageView) shopView.findViewById(R.id.map_img);
		mHolderView.mShopName = (HandyTextView) shopView.findViewById(R.id.map_shopname);
		mHolderView.mAddress = (HandyTextView) shopView.findViewById(R.id.map_address);
		mHolderView.mScore = (RatingBar) shopView.findViewById(R.id.ratingBar);
		mHolderView.mRoute = (ImageView) shopView.findViewById(R.id.route);

		mHolderView.mShopName.setText(shop.getShopName());
		mHolderView.mAddress.setText(shop.getAddress());
		mHolderView.mScore.setRating(shop.getScore());
		mBitmapUtils.display(mHolderView.mImg, shop.getLogo());

		// Each listener captures this marker's shop, so a tap acts on the shop whose window was
		// built.
		mHolderView.mRoute.setOnClickListener(new RouteClickLIstener(shop));
		shopView.setOnClickListener(new ViewClickLIstener(shop));

		return shopView;
	}

	private class HolderView {
		HandyTextView mShopName;
		HandyTextView mAddress;
		RatingBar mScore;
		ImageView mImg;
		ImageView mRoute;

	}

	/**
	 * Starts a walking-route search to the captured shop when the route icon is tapped.
	 */
	class RouteClickLIstener implements View.OnClickListener {

		ShopModel mShop;

		public RouteClickLIstener(ShopModel shop) {
			mShop = shop;
		}

		@Override
		public void onClick(View v) {

			SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper
					.getInstance(mContext);

			// This takes the newest stored LocationModel by date, descending, limit 1. model
			// is null when no location row exists.
			List<?> locations = dbase.findAll(
					Selector.from(LocationModel.class).orderBy("date", true)
							.limit(1));
			LocationModel model = (locations == null || locations.isEmpty()) ? null
					: (LocationModel) locations.get(0);
			mContext.showLoading();
			// The shop's X becomes the latitude and Y the longitude of the destination.
			LatLonPoint endPoint = new LatLonPoint(mShop.getX().floatValue(), mShop.getY().floatValue());

			// The start point is the activity's location as read at the moment of the tap.
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mContext.getLocation(),
					endPoint);

			// walking route, mode 1
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
					1);

			// This returns immediately, and the route arrives later through the listener
			// registered on routeSearch.
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}

	/**
	 * Opens the shop screen for the captured shop when the window body is tapped.
	 */
	class ViewClickLIstener implements View.OnClickListener {

		ShopModel mShop;

		public ViewClickLIstener(ShopModel shop) {
			mShop = shop;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ShopNewActivity.class);
			// The shop id and name travel as extras under the keys shopId and shopName.
			intent.putExtra("shopId", mShop.getShopId());
			intent.putExtra("shopName", mShop.getShopName());
			mContext.startActivity(intent);
		}

	}

}
