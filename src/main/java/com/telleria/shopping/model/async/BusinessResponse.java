/*
 * Called by BaseModel for each reply with its url, the parsed result or null, and the status.
 */
package com.telleria.shopping.model.async;

import com.telleria.shopping.library.http.query.callback.AjaxStatus;

import org.json.JSONException;

/**
 * 请求结果监听
 */
public interface BusinessResponse {

	void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException;
}
