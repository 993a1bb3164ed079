/*
 * Narrows the return type of url, type and params to BeeCallback, so BaseModel.send can chain them
 * and pass the result straight to AQuery.ajax.
 */
package com.telleria.shopping.model.async;

import com.telleria.shopping.library.http.query.callback.AjaxCallback;

import java.util.Map;

/**
 * 协议请求回调
 */
public class BeeCallback<T> extends AjaxCallback<T> {

	@Override
	public BeeCallback<T> url(String url) {
		super.url(url);
		return this;
	}

	@Override
	public BeeCallback<T> type(Class<T> type) {
		super.type(type);
		return this;
	}

	@Override
	public BeeCallback<T> params(Map<String, ?> params) {
		super.params(params);
		return this;
	}
}
