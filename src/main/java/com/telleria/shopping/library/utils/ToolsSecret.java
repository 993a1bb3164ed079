/*
 * Reversible Base64 of UTF-8 text without line breaks; decode undoes encode, e.g. ab becomes YWI=
 * and back.
 */
package com.telleria.shopping.library.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 传输编码: UTF-8 字节的 Base64 (NO_WRAP), decode 为其逆运算
 */
public class ToolsSecret {

	public static String encode(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String value) {
		return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
