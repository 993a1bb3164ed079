// Plain stand-in for the AMap map SDK (a renderer): keeps markers and camera in memory, draws nothing; an opened info window is put into the MapView.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView mMapView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private InfoWindowAdapter mInfoWindowAdapter;
	private CameraUpdate mCamera;

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * The listener is dropped, so marker clicks reach nobody; the AMap SDK calls it when a marker
	 * is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update;
	}

	public void animateCamera(CameraUpdate update) {
		mCamera = update;
	}

	/**
	 * onFinish runs at once, before this returns, whereas AMap calls it when the animation ends.
	 */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		mCamera = update;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraUpdate getCamera() {
		return mCamera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void showInfoWindow() {
				View window = mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(this);
				if (window == null && mInfoWindowAdapter != null) {
					window = mInfoWindowAdapter.getInfoContents(this);
				}
				mMapView.removeAllViews();
				if (window != null) {
					mMapView.addView(window);
				}
			}

			@Override
			public void remove() {
				mMarkers.remove(this);
			}
		};
		mMarkers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	public void clear() {
		mMarkers.clear();
		mMapView.removeAllViews();
	}
}
