// Plain stand-in for the AMap search SDK: a straight walking path, its length in metres.
package com.amap.api.services.route;

public class WalkPath {

	private final float mDistance;

	WalkPath(float distance) {
		mDistance = distance;
	}

	public float getDistance() {
		return mDistance;
	}
}
