package com.telleria.shopping.library.http.query.callback;

import java.util.Map;

/**
 * 一次请求: 相对地址, 返回类型, 表单参数; 结果在主线程回调 callback
 */
public class AjaxCallback<T> {

	private String url;

	private Class<T> type;

	private Map<String, ?> params;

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

	public Class<T> getType() {
		return type;
	}

	public Map<String, ?> getParams() {
		return params;
	}

	public void callback(String url, T object, AjaxStatus status) {
	}
}
