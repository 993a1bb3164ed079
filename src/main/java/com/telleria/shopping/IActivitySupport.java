package com.telleria.shopping;

import android.content.SharedPreferences;

/**
 * 页面公共接口, 适配器通过它访问宿主页面
 */
public interface IActivitySupport {

	SharedPreferences getLoginUserSharedPre();

	void msg(String msg);
}
