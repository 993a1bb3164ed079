/*
 * Logs error and debug lines, using a String tag as given or else the tag object's simple class
 * name.
 */
package com.telleria.shopping.library.utils;

import android.util.Log;

/**
 * 日志输出, 标签取调用对象的类名
 */
public class NSLog {

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	private static String tag(Object tag) {
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}
}
