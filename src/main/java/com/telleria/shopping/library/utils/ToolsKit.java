/*
 * Small helpers: null-safe emptiness checks, JSON text for request parameters, price text,
 * resource id arrays, the device's Android ID, dp to pixel conversion and image alpha.
 */
package com.telleria.shopping.library.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具
 */
public class ToolsKit {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * 请求参数转为 JSON
	 */
	public static String getParams(Map<String, Object> params) {
		// Uses a plain Gson, not the @Expose-only one in ToolsJson, so all fields of the values
		// are written.
		return new Gson().toJson(params);
	}

	/**
	 * 价格显示, 保留两位小数
	 */
	public static String stringPrice(float price) {
		return String.format(Locale.CHINA, "%.2f", price);
	}

	public static int[] getImgRes(Context context, int arrayResId) {
		TypedArray array = context.getResources().obtainTypedArray(arrayResId);
		// Entries that are not resources become 0. recycle returns the TypedArray to the system
		// only after every id has been copied out.
		int[] res = new int[array.length()];
		for (int i = 0; i < res.length; i++) {
			res[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return res;
	}

	public static String getDeviceInfo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to nearest, e.g. 3 dp at density 1.5 is 4.5, plus
		// 0.5 makes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设置图片透明度: 1 为半透明 (商品状态变化), 其他为不透明
	 */
	public static void drawable(ImageView imageView, int type) {
		imageView.setImageAlpha(type == 1 ? 128 : 255);
	}
}
