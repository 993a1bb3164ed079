// Plain stand-in for the ixintui push SDK (a push service): receives nothing; keeps the registered tags in the
// shared preferences file "ixintui" (key "tags").
package com.ixintui.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushSdkApi {

	public static void register(Context context, int appKey, String channel, String appVersion) {
		Log.i("PushSdkApi", "registered " + channel + " " + appVersion);
	}

	public static void addTags(Context context, List<?> tags) {
		Set<String> set = tags(context);
		for (Object tag : tags) {
			set.add(String.valueOf(tag));
		}
		save(context, set);
	}

	public static void deleteTags(Context context, List<?> tags) {
		Set<String> set = tags(context);
		for (Object tag : tags) {
			set.remove(String.valueOf(tag));
		}
		save(context, set);
	}

	private static Set<String> tags(Context context) {
		return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
	}

	private static void save(Context context, Set<String> set) {
		prefs(context).edit().putStringSet("tags", set).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ixintui", Context.MODE_PRIVATE);
	}
}
