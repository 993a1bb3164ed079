package com.telleria.shopping.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of an activity's display, in px.
 */
public class ScreenInfo {

	private final DisplayMetrics mMetrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	public int getHeight() {
		return mMetrics.heightPixels;
	}
}
