// Plain stand-in for the AMap location SDK (a device): a fix with its city and city code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	String city;
	String cityCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
