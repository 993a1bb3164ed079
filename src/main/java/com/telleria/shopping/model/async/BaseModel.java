package com.telleria.shopping.model.async;

import android.content.Context;

import com.telleria.shopping.library.http.query.AQuery;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;

import org.json.JSONException;

import java.util.ArrayList;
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

	public void OnMessageResponse(String url, Object result, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(mListeners)) {
			listener.OnMessageResponse(url, result, status);
		}
	}
}
