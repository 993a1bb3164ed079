// Plain stand-in for the ixintui push SDK (a push service): receives nothing; keeps the registered tags in memory.
package com.ixintui.pushsdk;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushSdkApi {

	private static final Set<String> TAGS = new HashSet<String>();

	public static void register(Context context, int appKey, String channel, String appVersion) {
		Log.i("PushSdkApi", "registered " + channel + " " + appVersion);
	}

	public static synchronized void addTags(Context context, List<?> tags) {
		for (Object tag : tags) {
			TAGS.add(String.valueOf(tag));
		}
	}

	public static synchronized void deleteTags(Context context, List<?> tags) {
		for (Object tag : tags) {
			TAGS.remove(String.valueOf(tag));
		}
	}
}
