/*
 * Describes one request. Chained setters fill in url, params and type, and AQuery.ajax reads them
 * back. Subclasses override callback to receive the converted result on the main thread; by
 * default it does nothing.
 */
package com.telleria.shopping.library.http.query.callback;

import java.util.Map;

/**
 * 一次请求: 相对地址, 表单参数 (返回类型由调用方声明); 结果在主线程回调 callback
 */
public class AjaxCallback<T> {

	private String url;

	private Map<String, ?> params;

	private Class<T> type;

	public AjaxCallback<T> url(String url) {
		this.url = url;
		return this;
	}

	public AjaxCallback<T> type(Class<T> type) {
		this.type = type;
		return this;
	}

	public AjaxCallback<T> params(Map<String, ?> params) {
		this.params = params;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, ?> getParams() {
		return params;
	}

	public Class<T> getType() {
		return type;
	}

	public void callback(String url, T object, AjaxStatus status) {
	}
}
