package com.telleria.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telleria.shopping.share.VNStatistics;

/**
 * 页面基类
 */
public class ActivitySupport extends Activity implements IActivitySupport {

	protected Context context;

	protected SharedPreferences mSharedPreferences;

	protected ShopApplication mApplication;

	private SupportKit mKit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mKit = new SupportKit(this);
		mSharedPreferences = getLoginUserSharedPre();
		mApplication = (ShopApplication) getApplication();
		mApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VNStatistics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		VNStatistics.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mKit.dismissLoading();
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	public void initWidget() {
	}

	public void initData() {
	}

	@Override
	public void msg(String msg) {
		mKit.msg(msg);
	}

	public int getLoginConfig() {
		return mKit.loginConfig();
	}

	@Override
	public SharedPreferences getLoginUserSharedPre() {
		return getSharedPreferences(SupportKit.PREFS, MODE_PRIVATE);
	}

	public void showLoading() {
		mKit.showLoading();
	}

	public void dismissLoading() {
		mKit.dismissLoading();
	}

	/**
	 * 上传等异步结果回调, 默认不处理
	 */
	public void onActivityCallBack(Object object) {
	}

	public String getLoginUserPhone() {
		return mKit.decoded("userName");
	}

	public String getLoginUserPwd() {
		return mKit.decoded("userPId");
	}

	public ShopApplication getShopApplication() {
		return mApplication;
	}

	public String getCityId() {
		return getLoginUserSharedPre().getString("cityId", "");
	}

	public int getAreaId() {
		return getLoginUserSharedPre().getInt("areaId", -1);
	}

	public Context getContext() {
		return this;
	}

	public void closeInput() {
		mKit.closeInput();
	}

	public void cancelPushTag() {
		mKit.cancelPushTag();
	}
}
