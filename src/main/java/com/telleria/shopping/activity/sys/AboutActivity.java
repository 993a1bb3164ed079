/*
 * Runs the settings "about" screen. It shows the cache size and app version, and its clicks lead
 * to password change or login, an update check, protocol and help web pages, feedback, sharing,
 * cache clearing, logout and a root URL switch. Cache clearing asks for confirmation, deletes the
 * cache directory on a worker thread and reports back through mHandler, which resets the size text
 * and dismisses the loading dialog. Logout goes through a confirm dialog whose listener clears the
 * stored user fields and returns result code 12.
 */
package com.telleria.shopping.activity.sys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.activity.user.UpdatePwdActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.ToolsFile;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.UpdateManager;
import com.telleria.shopping.widget.sys.PopupWindowShareApp;

import java.io.File;

/**
 * 设置中 - 关于Activity
 */
public class AboutActivity extends ActivityFragmentSupport {
	@ViewInject(R.id.options_cache)
	private TextView mTextView;
	@ViewInject(R.id.account_exit)
	Button mExit;
	// 清除缓存对话框
	private FlippingLoadingDialog mFlippingLoadingDialog;
	
	PopupWindowShareApp mPopupWindowShareApp;
	
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	
	@ViewInject(R.id.test_exit)
	EditText test;
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views. Message 101 is sent by the clearCache worker once deletion has finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// A fixed text is shown instead of measuring the directory again.
				mTextView.setText("0MB");
				mFlippingLoadingDialog.dismiss();
				break;
			}
		}
	};

	@ViewInject(R.id.version)
	HandyTextView mVersion;

	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new CollectUtil().collect();
			 cancelPushTag();
			// Putting null for a key in a SharedPreferences editor removes that key, so all three
			// user fields disappear. commit writes the change synchronously before the screen
			// closes.
			SharedPreferences.Editor editor = getLoginUserSharedPre().edit();
			editor.putString("userName", null);
			editor.putString("userPId", null);
			editor.putString("userUId", null);
			editor.commit();
			// The calling activity receives result code 12 when this screen closes after logout.
			setResult(12);
			onBackPressed();
		}
	};

	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			new CollectUtil().collect();
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();

		String load = getResources().getString(R.string.options_clean_loading);
		// Built once here so that the clear-cache confirm listener and mHandler work with the same
		// dialog instance.
		mFlippingLoadingDialog = new FlippingLoadingDialog(this, load);
		// The test field starts out holding the current root URL, ready to be edited and applied
		// with the test button.
		test.setText(ProtocolUrl.ROOT_URL);
	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getString(R.string.menu_settings));
		// The exit button is hidden when getLoginConfig() returns 0, the same check the password
		// button uses to route to login.
		if (getLoginConfig() == 0) {
			mExit.setVisibility(View.GONE);
		} else {
			mExit.setVisibility(View.VISIBLE);
		}
		mPopupWindowShareApp = new PopupWindowShareApp(this,2);
		
		/**
		 * 缓存大小
		 */
		try {
			// Measures and formats the cache directory size for display. Any failure is rethrown
			// wrapped in ChannelProgramException with this activity.
			File file = new File(Constant.CACHE_DIR_PATH);
			long size = ToolsFile.getFileSize(file);
			String fileSize = ToolsFile.formetFileSize(size);
			mTextView.setText(fileSize);
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}

		/**
		 * 版本号
		 */
		try {
			// The version name is looked up by a fixed package name. If the lookup fails, the
			// stack trace is printed and the version text stays unchanged.
			String version = getPackageManager().getPackageInfo("com.telleria.shopping", 0).versionName;
			mVersion.setText(getString(R.string.about_version) + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.bar_left_back, R.id.pwd_update, R.id.about_update, R.id.about_protocol, R.id.options_idea,
		R.id.about_help ,R.id.options_cache_clean,R.id.options_share,R.id.account_exit,R.id.test})
	public void viewClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.pwd_update:
			if (getLoginConfig() == 0) {
				it = new Intent(this, LoginActivity.class);
				startActivity(it);
			} else {
				it = new Intent(this, UpdatePwdActivity.class);
				startActivity(it);
			}
			break;
		case R.id.about_update:
			UpdateManager mUpdateManager = new UpdateManager(this, false);
			mUpdateManager.update();
			break;
		case R.id.options_idea:
			it = new Intent(this, OpinionsActivity.class);
			startActivity(it);
			break;
		case R.id.about_protocol:
			it = new Intent(this, WebActivity.class);
			// Both web pages open in WebActivity, with a url made of ROOT_WEB_URL plus a relative
			// path and a title string.
			it.putExtra("url", ProtocolUrl.ROOT_WEB_URL + "/" + "phone/protocol.html");
			it.putExtra("title", getString(R.string.about_protocol));
			startActivity(it); 
			break;
		case R.id.about_help:
			it = new Intent(this, WebActivity.class);
			it.putExtra("url", ProtocolUrl.ROOT_WEB_URL + "/" + "phone/help.html");
			it.putExtra("title", getString(R.string.about_help));
			startActivity(it); 
			break;
		case R.id.options_cache_clean:
			try {
				new CollectUtil().collect();
				clearCache();
			} catch (Exception e) {
				throw new ChannelProgramException(this, e);
			}
			break;
		case R.id.options_share:
			mPopupWindowShareApp.show();
			break;
		case R.id.account_exit:
			new CollectUtil().collect();
			Resources mResources = getResources();
			String title = mResources.getString(R.string.account_cancel_hint);
			String ok =	mResources.getString(R.string.ok);
			String cancel =	mResources.getString(R.string.cancel);
			String message = mResources.getString(R.string.account_cancel_affirm);
			BaseDialog.getDialog(this, title, message, ok, exitListener, cancel, cancelListener).show();
			break;
		case R.id.test://网络环境变换
			String url = test.getText().toString();
			// The typed text becomes the new root URL and is echoed back in a toast.
			ProtocolUrl.setRootUrl(url);
			ToastView.makeText(this, "网络环境改为:" + url).show();
			break;
		}
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		 Resources mResources = getContext().getResources();
		 String title =  mResources.getString(R.string.account_cancel_hint);
		 String message =	mResources.getString(R.string.options_clean_hint);
		 String ok =	mResources.getString(R.string.ok);
		 String cancel =	mResources.getString(R.string.cancel);
		 // Nothing is deleted until the user confirms. The confirm listener closes the prompt,
		 // shows the shared loading dialog and starts the deletion thread, and mHandler finishes
		 // the UI work.
		 BaseDialog.getDialog(getContext(), title, message, ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mFlippingLoadingDialog.show();
				new Thread() {
					public void run() {
						// This runs on the worker thread, so it leaves views alone. The handler
						// message passes control back to the main thread.
						ToolsFile.delAllFile(Constant.CACHE_DIR_PATH);
						mHandler.sendEmptyMessage(101);
					}
				}.start();
			}
		}, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
