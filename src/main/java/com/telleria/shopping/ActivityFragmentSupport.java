package com.telleria.shopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telleria.shopping.service.StatisticsService;
import com.telleria.shopping.share.VNStatistics;

/**
 * 含 Fragment 的页面基类
 */
public class ActivityFragmentSupport extends FragmentActivity implements IActivitySupport {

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

	public void closeInput() {
		mKit.closeInput();
	}

	public ShopApplication getShopApplication() {
		return mApplication;
	}

	public String getCityId() {
		return getLoginUserSharedPre().getString("cityId", "");
	}

	public String getCityName() {
		return getLoginUserSharedPre().getString("cityName", "");
	}

	public int getAreaId() {
		return getLoginUserSharedPre().getInt("areaId", -1);
	}

	public String getAreaName() {
		return getLoginUserSharedPre().getString("areaName", getString(R.string.default_city));
	}

	public String getLocalCityId() {
		return getLoginUserSharedPre().getString("localCityId", "");
	}

	public String getLocalCityName() {
		return getLoginUserSharedPre().getString("localCityName", "");
	}

	public String getLoginUserPhone() {
		return mKit.decoded("userName");
	}

	public Context getContext() {
		return this;
	}

	public void setPushTag() {
		mKit.setPushTag();
	}

	public void cancelPushTag() {
		mKit.cancelPushTag();
	}

	/**
	 * @return true 网络可用, 否则提示
	 */
	public boolean validateInternet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		msg(getString(R.string.network_error));
		return false;
	}

	/**
	 * 启动统计服务
	 */
	public void startService() {
		startService(new Intent(this, StatisticsService.class));
	}

	/**
	 * 停止统计服务
	 */
	public void stopService() {
		stopService(new Intent(this, StatisticsService.class));
	}
}
