package com.telleria.shopping.activity.user;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.BaseMapActivity;
import com.telleria.shopping.adapter.user.GMapInfoWindowAdapter;
import com.telleria.shopping.model.GShopModel;

/**
 * G联盟商家地图: 标注 "gShop" 传入的商家, 点击信息窗进入商家详情
 */
public class GMapActivity extends BaseMapActivity implements View.OnClickListener,
		AMap.OnMarkerClickListener {

	private GShopModel mGShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mBack.setOnClickListener(this);
		mLocation.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		mGShop = (GShopModel) getIntent().getSerializableExtra("gShop");
		mMap.setOnMarkerClickListener(this);
		mMap.setInfoWindowAdapter(new GMapInfoWindowAdapter(this));
		if (mGShop != null) {
			// x 为纬度, y 为经度, 同 MapActivity
			LatLng mLatLng = new LatLng(mGShop.getX(), mGShop.getY());
			Marker mMarker = mMap.addMarker(new MarkerOptions().position(mLatLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.dt_chaoshi_out)).title(""));
			mMarker.setObject(mGShop);
			mMarker.showInfoWindow();
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			onBackPressed();
			break;
		case R.id.location:
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLongitude, mLatitude), 15));
			break;
		default:
			break;
		}
	}
}
