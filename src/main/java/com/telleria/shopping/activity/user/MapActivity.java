/*
 * Shows shops as markers on an AMap map. When an intent extra "shop" is present, that one shop is
 * drawn; otherwise the newest stored location is used to ask ShopsProtocol for nearby shops, and
 * OnMessageResponse draws them. A marker tap recentres the camera and opens the info window. The
 * info window adapter gets the same RouteSearch, so walking routes it starts come back to
 * onWalkRouteSearched. That method clears the map, redraws the cached shop list and lays the route
 * over it, so mShop and list are state shared across these callbacks.
 */
package com.telleria.shopping.activity.user;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.BaseMapActivity;
import com.telleria.shopping.adapter.user.MapInfoWindowAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

import org.json.JSONException;

public class MapActivity extends BaseMapActivity implements AMap.OnMapLoadedListener,
		View.OnClickListener, AMap.OnMarkerClickListener, BusinessResponse, RouteSearch.OnRouteSearchListener {

	/**
	 * Sends the shop list request; this activity registers as its response listener, so replies
	 * arrive in OnMessageResponse.
	 */
	private ShopsProtocol mShopsProtocol;
	/**
	 * onMarkerClick overwrites this with the tapped marker's shop, so after a tap it no longer
	 * holds only the intent extra.
	 */
	private ShopModel mShop; // 指定的商铺
	/**
	 * Shared with MapInfoWindowAdapter, with this activity as the listener, so route results come
	 * back here.
	 */
	private RouteSearch routeSearch;
	private WalkRouteResult walkRouteResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化控件
		initWidget();
		// 初始化数据
		initData();
		// 绑定监听
		bindListener();
	}


	/**
	 * onCreate runs initWidget before this and bindListener after it, and this method uses mMap
	 * straight away.
	 */
	@Override
	public void initData() {
		super.initData();
		mShop = (ShopModel) getIntent().getSerializableExtra("shop");
		mShopsProtocol = new ShopsProtocol(this);
		mShopsProtocol.addResponseListener(this);
		mMap.setOnMarkerClickListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		mMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this, routeSearch)); 
		
		if(mShop != null) {
			addMarkersToMap();
		} else {
			try {
				// Reads the newest LocationModel: date descending, limit 1. An empty table makes
				// get(0) throw, so control moves to the catch below.
				SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper
						.getInstance(MapActivity.this);
				LocationModel mLocation = dbase.<LocationModel>findAll(
						Selector.from(LocationModel.class).orderBy("date", true)
								.limit(1)).get(0);
				// The stored point is passed for both coordinate pairs, and page 1 is requested.
				mShopsProtocol.requestShops(mLocation.getLatitude(),
						mLocation.getLongitude(), mLocation.getLatitude(),
						mLocation.getLongitude(), getAreaId(),
						getCityId(), 1);
				CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 15);
				mMap.moveCamera(camera);
			} catch (Exception e) {
				// The fixed request and camera move run instead, so the map still gets shops and a
				// position.
				mShopsProtocol.requestShops(106.71249f, 26.584314f,
						106.71249f, 26.584314f, getAreaId(), getCityId(), 1);
				CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(106.71249f, 26.584314f), 15);
				mMap.moveCamera(camera);
			}
		}
	}
	
	/**
	 * Stays null until the first location fix while a shop is set, and then acts as a once-only
	 * flag, so later fixes do not move the camera again.
	 */
	CameraUpdate camera;
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		super.onLocationChanged(amapLocation);
		// getX goes in as the LatLng latitude and getY as the longitude, which matches
		// addMarkersToMap and onMarkerClick.
		if(mShop != null && camera == null) {
			camera = CameraUpdateFactory.newLatLngZoom(new LatLng(mShop.getX().floatValue(), mShop.getY().floatValue()), 15);
			mMap.moveCamera(camera);
		}
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}

	/**
	 * mBack and mLocation are fields of the base class; onClick tells them apart by view id.
	 */
	private void bindListener() {
		mBack.setOnClickListener(this);
		mLocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			onBackPressed();
			break;
		case R.id.location:
			// Recentres at zoom 15 on mLongitude and mLatitude.
			CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(mLongitude, mLatitude), 15);
			mMap.animateCamera(camera);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapLoaded() {
	}

	/**
	 * 添加单个Marker
	 */
	private void addMarkersToMap() {
		LatLng mLatLng = new LatLng(mShop.getX().floatValue(), mShop.getY().floatValue());
		Marker mMarker = mMap.addMarker(new MarkerOptions().position(mLatLng)
				.icon(BitmapDescriptorFactory.fromResource(
						R.drawable.dt_chaoshi_out)).title(""));
		// The shop is attached to the marker so onMarkerClick can read it back with getObject.
		mMarker.setObject(mShop);
		mMarker.showInfoWindow();
		// Animates to zoom 15 over 400 ms with no completion callback.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15), 400, null);
	}
	
	@SuppressWarnings("deprecation")
	private void addMarkersToMap(List<ShopModel> shops) {
		for (int i = 0; i < shops.size(); i++) {
			LatLng mLatLng = new LatLng(shops.get(i).getX().floatValue(), shops.get(i).getY().floatValue());
			//社区提货点
			if (shops.get(i).getBaseType() == 1) {
				Marker mMarker = mMap.addMarker(new MarkerOptions()
						.position(mLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.dt_shequ_out)).title(""));
				mMarker.setObject(shops.get(i));
			}
			// 24小时便利蜂
			else if (shops.get(i).getBaseType() == 2) {
				Marker mMarker = mMap.addMarker(new MarkerOptions()
						.position(mLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.dt_24h_out)).title(""));
				mMarker.setObject(shops.get(i));
			}// 量贩超市
			else if (shops.get(i).getBaseType() == 3) {
				Marker mMarker = mMap.addMarker(new MarkerOptions()
						.position(mLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.dt_chaoshi_out)).title(""));
				mMarker.setObject(shops.get(i));
			}// 便利店
			else if (shops.get(i).getBaseType() == 4) {
				Marker mMarker = mMap.addMarker(new MarkerOptions()
						.position(mLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.dt_bianlidian_out)).title(""));
				mMarker.setObject(shops.get(i));
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A marker with no attached object, such as one the route overlay may add, gives null
		// here, so nothing moves. Returning true in every case consumes the click, so AMap's
		// default handling does not run.
		mShop = (ShopModel) marker.getObject();
		if (mShop != null) {
			LatLng mLatLng = new LatLng(mShop.getX().floatValue(), mShop.getY().floatValue());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15), 400, null);
			marker.showInfoWindow();
		}
		return true;
	}

	List<ShopModel> list;
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Only the shop list reply is handled. An Entity reply is shown as its message text, and a
		// BasePageModel reply is drawn as markers.
		if (url.endsWith("shop/shopList")) {
			if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
			} else if (jo instanceof BasePageModel) {
				try {
					BasePageModel<ShopModel> mShopConfig = (BasePageModel<ShopModel>) jo;
					if (mShopConfig != null) {
						// Kept in the field so onWalkRouteSearched can redraw the shops after it
						// clears the map.
						list = mShopConfig.getResults();
						addMarkersToMap(list);
						mMapView.invalidate();
					}
				} catch (Exception e) {
					// Any failure while casting or drawing is rethrown wrapped in
					// ChannelProgramException.
					throw new ChannelProgramException(this, e);

				}
			}
		}
	}


	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {}
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		dismissLoading();
		// An rCode of 0 takes the success branch, and only the first path of the result is drawn.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				// clear removes every marker and any earlier route. Only the fetched list is
				// redrawn, so when the screen was opened with a shop extra, list is null and only
				// the route remains.
				mMap.clear();
				if(list!=null) {
					addMarkersToMap(list);
				}
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						mMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				// Moves the camera so that the whole walking route fits on screen.
				walkRouteOverlay.zoomToSpan();
			} else {
				dismissLoading();
				ToastView.makeText(this, getResources().getString(R.string.map_route_null)).show();
			}
		} else {
			dismissLoading();
			ToastView.makeText(this, getResources().getString(R.string.map_route_error)).show();
		}
	}
	

}
