package com.telleria.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixintui.pushsdk.PushSdkApi;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个页面基类 (ActivitySupport, ActivityFragmentSupport) 共用的实现: 登录信息, 提示, 加载框, 键盘, 推送标签
 */
final class SupportKit {

	/** 登录信息所在的 SharedPreferences 文件 */
	static final String PREFS = "sharedset";

	private final Activity mActivity;

	private FlippingLoadingDialog mLoading;

	SupportKit(Activity activity) {
		mActivity = activity;
	}

	SharedPreferences prefs() {
		return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * @return 解码后的登录信息, 不存在或解码失败时为 null
	 */
	String decoded(String key) {
		String value = prefs().getString(key, null);
		if (ToolsKit.isEmpty(value)) {
			return null;
		}
		try {
			return ToolsSecret.decode(value);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return 登录用户 id, 未登录为 0
	 */
	int loginConfig() {
		try {
			return Integer.parseInt(decoded("userUId"));
		} catch (Exception e) {
			return 0;
		}
	}

	void msg(String msg) {
		ToastView.makeText(mActivity, msg).show();
	}

	void showLoading() {
		if (mLoading == null) {
			mLoading = new FlippingLoadingDialog(mActivity, mActivity.getString(R.string.loading));
		}
		if (!mActivity.isFinishing()) {
			mLoading.show();
		}
	}

	void dismissLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	void closeInput() {
		View view = mActivity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private List<Short> pushTags() {
		List<Short> tags = new ArrayList<Short>();
		tags.add((short) loginConfig());
		return tags;
	}

	void setPushTag() {
		PushSdkApi.addTags(mActivity, pushTags());
	}

	void cancelPushTag() {
		PushSdkApi.deleteTags(mActivity, pushTags());
	}
}
