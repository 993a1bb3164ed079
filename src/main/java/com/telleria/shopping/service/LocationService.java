/*
 * Started service that asks AMap for one network location, stores a usable result as a
 * LocationModel row through SQLiteDataBaseHelper, then removes its listener, destroys the proxy
 * and stops itself. The proxy field doubles as a guard, so start commands that arrive while a
 * request is pending register nothing new.
 */
package com.telleria.shopping.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.Date;

/**
 * 定位一次，保存为LocationModel后停止
 */
public class LocationService extends Service implements AMapLocationListener {

	private LocationManagerProxy mLocationManagerProxy;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
		}
		// If the system kills the service before a location arrives, it is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			// 与默认定位记录一致: latitude存经度, longitude存纬度
			LocationModel model = new LocationModel();
			model.setLatitude((float) location.getLongitude());
			model.setLongitude((float) location.getLatitude());
			model.setCity(location.getCity());
			model.setCityCode(location.getCityCode());
			model.setDate(new Date());
			SQLiteDataBaseHelper.getInstance(this).save(model);
		}
		// Runs whether or not the result was usable, so an error result also ends the service,
		// with nothing saved.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		stopSelf();
	}

	@Override
	public void onLocationChanged(Location location) {
	}
}
