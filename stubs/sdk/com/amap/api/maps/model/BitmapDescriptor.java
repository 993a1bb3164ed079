// Plain stand-in for the AMap map SDK (a renderer): names a marker icon, draws nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
