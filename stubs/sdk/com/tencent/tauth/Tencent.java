// Plain stand-in for the QQ (Tencent open) SDK (a sharing service): logs each QZone share and tells the listener, on the main thread, that it was sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tencent {

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQzone(Activity activity, final Bundle params, final IUiListener listener) {
		Log.i("Tencent", "QZone share for " + mAppId + ": " + params.getString("title") + " " + params.getString("targetUrl"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(params);
			}
		});
	}
}
