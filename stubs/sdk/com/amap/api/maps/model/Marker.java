// Plain stand-in for the AMap map SDK (a renderer): a marker kept in memory by its AMap, which opens the info window.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions mOptions;
	private Object mObject;

	protected Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.position;
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public Object getObject() {
		return mObject;
	}

	public void showInfoWindow() {
	}

	public void remove() {
	}
}
