/*
 * Shows the login screen. onCreate sets the layout, injects the annotated views, fills the title
 * bar with a register label and a login title, builds a loading dialog, and then places a
 * LoginFragment in the login_root container. Each time the screen resumes, it reads three stored
 * user values and closes itself once all three are non-empty. The register label opens
 * RegisterActivity, and the back arrow acts like the system back key.
 */
package com.telleria.shopping.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.user.LoginFragment;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends ActivityFragmentSupport {

	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightBarLayout;
	@ViewInject(R.id.bar_left_text_layout_title)
	public HandyTextView mLeftTextView;
	@ViewInject(R.id.bar_left_arrows_icon)
	private ImageView mLeftImageView;
	/**
	 * Created in initWidget with the login_loading text; this class never shows or dismisses it.
	 */
	public FlippingLoadingDialog mFlippingLoadingDialog;
	private HandyTextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection has to run before initWidget, because initWidget writes to the injected
		// mRightBarLayout and mLeftTextView, which are null until this call.
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Because inflate gets mRightBarLayout as its root, it attaches the layout and returns
		// that bar, so findViewById only looks inside the right side of the bar.
		mTextView = (HandyTextView) getLayoutInflater().inflate(
				R.layout.navigation_common_right, mRightBarLayout).findViewById(
				R.id.bar_right_text);
		mTextView.setText(getResources().getString(R.string.register));
		mLeftTextView.setText(getResources().getString(R.string.login));
		String message = getResources().getString(R.string.login_loading);
		mFlippingLoadingDialog = new FlippingLoadingDialog(this, message);
	}

	@Override
	public void initData() {
		super.initData();
		// 构建Fragment对象
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a restore, the fragment manager puts the earlier fragment back into login_root, so
		// adding another one here would stack two login forms.
		if (fragmentManager.findFragmentById(R.id.login_root) != null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment fragment = LoginFragment.newInstance("");
		fragmentTransaction.add(R.id.login_root, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any one empty value keeps the screen open. For example, name "a", pass "" and id "x"
		// fails the check, and no finish happens.
		String name = mSharedPreferences.getString("userName", "");
		String pass = mSharedPreferences.getString("userPId", "");
		String id = mSharedPreferences.getString("userUId", "");
		if (!(ToolsKit.isEmpty(name) || ToolsKit.isEmpty(pass) || ToolsKit
				.isEmpty(id))) {
			finish();
		}
	}

	@OnClick({ R.id.bar_right_layout, R.id.bar_left_back })
	public void viewClick(View view) {
		// Only the register branch uses this intent. The back branch ignores it.
		Intent intent = new Intent();
		switch (view.getId()) {

		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.bar_right_layout:
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
