/*
 * Pulls key={value} fields out of a raw Alipay result string.
 */
package com.telleria.shopping.model.alipay;

import com.telleria.shopping.model.AlipayModel;

/**
 * 支付宝返回结果: resultStatus={N};memo={...};result={...}
 */
public class Result {

	private String mRaw;

	public Result(String raw, AlipayModel alipayModel) {
		mRaw = raw;
	}

	public String parseResult() {
		return value("result");
	}

	public int parseResultStatus() {
		// A missing key gives null, which parseInt also rejects, so a missing key and a
		// non-numeric value both return 0.
		try {
			return Integer.parseInt(value("resultStatus"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * For key b in a={1};b={xy}: start is 6, moving past b={ gives 9, and no }; follows, so the
	 * value ends at the last } (index 11), giving xy.
	 */
	private String value(String key) {
		int start = mRaw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = mRaw.indexOf("};", start);
		return mRaw.substring(start, end < 0 ? mRaw.lastIndexOf('}') : end);
	}
}
