// Plain stand-in for the AMap search SDK: a walking route result with one path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult {

	private final LatLonPoint mStart;
	private final LatLonPoint mTarget;
	private final List<WalkPath> mPaths;

	WalkRouteResult(LatLonPoint start, LatLonPoint target, WalkPath path) {
		mStart = start;
		mTarget = target;
		mPaths = Collections.singletonList(path);
	}

	public List<WalkPath> getPaths() {
		return mPaths;
	}

	public LatLonPoint getStartPos() {
		return mStart;
	}

	public LatLonPoint getTargetPos() {
		return mTarget;
	}
}
