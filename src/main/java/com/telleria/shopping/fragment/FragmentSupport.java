/*
 * Base fragment. On resume and pause it reports page start and end to the statistics helper. It
 * also holds the argument object and gives empty defaults for the host callback and the business
 * response hook, so subclasses override only what they need.
 */
package com.telleria.shopping.fragment;

import android.support.v4.app.Fragment;

import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.share.VNStatistics;

import org.json.JSONException;

/**
 * Fragment 基类
 */
public class FragmentSupport extends Fragment implements BusinessResponse {

	/** newInstance 传入的参数 */
	public Object object;

	@Override
	public void onResume() {
		super.onResume();
		VNStatistics.onPageStart(getActivity(), this);
	}

	@Override
	public void onPause() {
		super.onPause();
		VNStatistics.onPageEnd(getActivity(), this);
	}

	public Object getObject() {
		return object;
	}

	/**
	 * 宿主页面的异步结果回调, 默认不处理
	 */
	public void onActivityCallBack(Object object) {
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
	}
}
