/*
 * Shows a splash screen for about two seconds, then opens either a first-launch screen or the home
 * screen. While the splash shows, initData logs a login for a stored user id and starts the
 * location service. initWidget schedules a delayed Runnable that posts a message to mHandler. The
 * handler reads the app_first flag from the inherited preferences, starts the chosen screen and
 * finishes the splash.
 */
package com.telleria.shopping.activity.sys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.service.LocationService;
import com.telleria.shopping.util.CollectUtil;

import org.json.JSONException;

public class SplashActivity extends ActivitySupport implements BusinessResponse {

	/**
	 * 2秒消失启动页
	 */
	private final int START_APP_HANDER = 2000;

	private SysProtocol mSysProtocol;

	@ViewInject(R.id.splash_img)
	private ImageView mImageView;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// START_APP_HANDER only serves as the message code here; the wait comes from the
			// literal 2000 in initWidget, so changing the constant does not change the delay.
			case START_APP_HANDER:

				Intent intent = new Intent();
				// A missing key reads as false, so a fresh install or cleared data takes the
				// first-launch branch. For example, the first run goes to BootActivity and stores
				// true, and every later run goes to HomeActivity.
				boolean launchedBefore = mSharedPreferences.getBoolean("app_first",
						false);
				if (!launchedBefore) {
					intent.setClass(SplashActivity.this, BootActivity.class);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("app_first", true);
					// commit writes the flag synchronously, so it is stored before the splash
					// starts the next screen and finishes.
					editor.commit();
				} else {
					intent.setClass(SplashActivity.this, HomeActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack, so pressing back on the next
				// screen does not return here.
				finish();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		initWidget();
		initData();

	}

	@Override
	public void initWidget() {
		super.initWidget();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(START_APP_HANDER);
			}
		}, 2000);

	}

	@Override
	public void initData() {
		super.initData();
		mSysProtocol = new SysProtocol(this);
		// A login id of zero means no user is logged in, so no login is logged.
		if (getLoginConfig() != 0) {
			mSysProtocol.logLogin(getLoginConfig());
		}

		Intent intent = new Intent(this, LocationService.class);
		startService(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKey = false;
		switch (keyCode) {
		// Back is consumed by returning true, so it cannot close the splash; the screen stays
		// until the handler moves on.
		case KeyEvent.KEYCODE_BACK:
			CollectUtil util = new CollectUtil();
			util.collect();
			onKey = true;
			break;

		default:
			onKey = super.onKeyDown(keyCode, event);
			break;
		}
		return onKey;
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {

	}
	
	
}
