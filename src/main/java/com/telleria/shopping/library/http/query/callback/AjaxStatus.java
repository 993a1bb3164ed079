package com.telleria.shopping.library.http.query.callback;

/**
 * 请求结果状态: HTTP 状态码, 网络失败时为 -1
 */
public class AjaxStatus {

	private final int code;

	public AjaxStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
