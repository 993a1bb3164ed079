// Plain stand-in for the AMap map SDK (a renderer): a walking route as start and end markers, drawn nowhere.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {

	private final AMap mMap;
	private final LatLng mStart;
	private final LatLng mEnd;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		mMap = map;
		mStart = new LatLng(start.getLatitude(), start.getLongitude());
		mEnd = new LatLng(end.getLatitude(), end.getLongitude());
	}

	/**
	 * Only two markers are added here and the path goes unused; the AMap route overlay also draws
	 * the route as a polyline.
	 */
	public void addToMap() {
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(mStart).title("start")));
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(mEnd).title("end")));
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
	}

	public void zoomToSpan() {
		double span = Math.max(Math.abs(mStart.latitude - mEnd.latitude), Math.abs(mStart.longitude - mEnd.longitude));
		float zoom = (float) Math.min(19, Math.log(360 / Math.max(span, 1e-5)) / Math.log(2));
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((mStart.latitude + mEnd.latitude) / 2,
				(mStart.longitude + mEnd.longitude) / 2), zoom));
	}
}
