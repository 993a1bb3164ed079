package com.telleria.shopping.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;

/**
 * 地图页面基类: 地图控件、返回与定位按钮、当前定位
 */
public class BaseMapActivity extends ActivitySupport implements AMapLocationListener {

	protected MapView mMapView;

	protected AMap mMap;

	protected View mBack;

	protected View mLocation;

	/**
	 * 最近一次定位, 与LocationModel和商家坐标一致: mLongitude存经度, mLatitude存纬度
	 */
	protected double mLongitude;

	protected double mLatitude;

	private LocationManagerProxy mLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_map);
		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mBack = findViewById(R.id.map_back);
		mLocation = findViewById(R.id.location);
	}

	@Override
	public void initData() {
		super.initData();
		mLocationManager = LocationManagerProxy.getInstance(this);
		mLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 5000, 10, this);
	}

	public LatLonPoint getLocation() {
		return new LatLonPoint(mLongitude, mLatitude);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			mLongitude = amapLocation.getLongitude();
			mLatitude = amapLocation.getLatitude();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
