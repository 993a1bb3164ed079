// Plain stand-in for the AMap location SDK (a device): each request gets one fix, on the main thread, read from the
// system property shop.location = "latitude,longitude,city,cityCode" (default: Guiyang, "26.584314,106.71249,贵阳市,0851").
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Set<AMapLocationListener> mListeners = new HashSet<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * In this stub, provider, minTime and minDistance are ignored and exactly one fix is posted.
	 * The AMap SDK repeats updates for a positive minTime until removeUpdates.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		mListeners.add(listener);
		mHandler.post(new Runnable() {
			public void run() {
				if (mListeners.contains(listener)) {
					listener.onLocationChanged(fix());
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		mListeners.remove(listener);
	}

	public void destroy() {
		mListeners.clear();
	}

	static AMapLocation fix() {
		String[] v = System.getProperty("shop.location", "26.584314,106.71249,贵阳市,0851").split(",");
		AMapLocation location = new AMapLocation(LocationProviderProxy.AMapNetwork);
		location.setLatitude(Double.parseDouble(v[0].trim()));
		location.setLongitude(Double.parseDouble(v[1].trim()));
		location.city = v.length > 2 ? v[2].trim() : null;
		location.cityCode = v.length > 3 ? v[3].trim() : null;
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
