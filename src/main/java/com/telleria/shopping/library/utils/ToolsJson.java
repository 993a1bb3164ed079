/*
 * Gson wrapper shared by all calls. The Class overload delegates to the Type overload, which
 * returns null for a null or empty string and for any parse error instead of throwing.
 */
package com.telleria.shopping.library.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON 解析, 只映射 @Expose 字段; 空串或解析失败返回 null
 */
public class ToolsJson {

	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T parseObjecta(String json, Class<T> c) {
		return parseObjecta(json, (Type) c);
	}

	public static <T> T parseObjecta(String json, Type type) {
		if (ToolsKit.isEmpty(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
