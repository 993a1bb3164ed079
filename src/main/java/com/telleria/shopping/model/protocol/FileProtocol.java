/*
 * Uploads a user's image file with its user id as a POST to ProtocolUrl.ROOT_URL and reports the
 * outcome to the screen that built this object. Either constructor may be used: one takes a plain
 * activity, the other a fragment activity plus its fragment. Every callback checks whether
 * mActivity is null to pick its target. The loading indicator is shown while upload progress
 * arrives and dismissed on success or failure. After that, the parsed Entity or the failure
 * message goes to the target's onActivityCallBack.
 */
package com.telleria.shopping.model.protocol;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.model.Entity;

import java.io.File;

public class FileProtocol {

	private ActivityFragmentSupport mFragmentActivity;
	private FragmentSupport mFragment;
	private ActivitySupport mActivity;

	public FileProtocol(ActivitySupport activity) {

		this.mActivity = activity;
	}

	/**
	 * Leaves mActivity null, and that is what routes every callback to the fragment activity and
	 * the fragment. Both arguments are later used without null checks.
	 */
	public FileProtocol(ActivityFragmentSupport activity, FragmentSupport fragment) {
		this.mFragmentActivity = activity;
		this.mFragment = fragment;

	}

	// 上传圖片
	public void uploadImage(int userId, File file) {
		// 拼接url
		String url = ProtocolUrl.ROOT_URL + "/" + "user/uploatUserLogo";

		// 提交参数
		RequestParams params = new RequestParams();
		// 用户id
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("file", file);

		// 请求异步请求类
		HttpUtils http = new HttpUtils();

		// 发送post请求
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Only upload progress shows the indicator, and showLoading runs again on every
				// progress tick while uploading.
				if (isUploading) {
					if (mActivity == null) {
						mFragmentActivity.showLoading();
					} else {
						mActivity.showLoading();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (mActivity == null) {
					// 隐藏“圆形进度条”
					mFragmentActivity.dismissLoading();
					if (responseInfo != null) {
						Entity mEntity = ToolsJson.parseObjecta(responseInfo.result, Entity.class);
						mFragment.onActivityCallBack(mEntity);
					}
				} else {
					// 隐藏“圆形进度条”
					mActivity.dismissLoading();
					if (responseInfo != null) {
						Entity mEntity = ToolsJson.parseObjecta(responseInfo.result, Entity.class);
						mActivity.onActivityCallBack(mEntity);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mActivity == null) {
					mFragmentActivity.dismissLoading();
					mFragment.onActivityCallBack(msg);
				} else {
					mActivity.dismissLoading();
					mActivity.onActivityCallBack(msg);
				}

			}
		});
	}

}
