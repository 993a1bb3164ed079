package com.telleria.shopping.model.async;

import android.content.Context;

import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.AQuery;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsSecret;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 协议基类: 发送请求, 把结果分发给注册的监听
 */
public class BaseModel {

	protected Context mContext;

	protected AQuery aq;

	private final List<BusinessResponse> mListeners = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
		aq = new AQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Posts the JSON, encoded, as the one form field "params" to the relative url; the reply goes to callback.
	 */
	protected void send(String url, String json, BeeCallback<String> callback) {
		NSLog.e(this, url);
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("params", ToolsSecret.encode(json));
		callback.url(url).type(String.class).params(postParams);
		aq.ajax(callback);
	}

	public void OnMessageResponse(String url, Object result, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(mListeners)) {
			listener.OnMessageResponse(url, result, status);
		}
	}

	/** A reply that can't be read reaches the listeners as null, as a reply that never came does. */
	protected void OnMessageFailed(String url, AjaxStatus status) {
		try {
			OnMessageResponse(url, null, status);
		} catch (JSONException e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
}
