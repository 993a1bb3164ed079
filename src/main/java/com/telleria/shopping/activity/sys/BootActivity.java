package com.telleria.shopping.activity.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;

/**
 * 首次启动引导页, 进入后打开首页
 */
public class BootActivity extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@OnClick({ R.id.boot_enter })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.boot_enter:
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
