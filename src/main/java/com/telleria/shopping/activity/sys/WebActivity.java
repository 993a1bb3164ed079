/*
 * Shows a titled web page whose address and title come from the url and title extras, and hands
 * the rendering to a ProtocolFragment. For one promotion page it adds a right-hand bar button that
 * opens an order screen with the same title, visible only to a logged-in user. initData writes to
 * injected views, so it must run after ViewUtils.inject.
 */
package com.telleria.shopping.activity.sys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderNewyearActivity;
import com.telleria.shopping.fragment.sys.ProtocolFragment;
import com.telleria.shopping.library.weiget.HandyTextView;

/**
 * Web页面
 */
public class WebActivity extends ActivityFragmentSupport {

	String url;
	String title;
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mTitle;
	@ViewInject(R.id.bar_right_layout)
	public LinearLayout mRightBarLayout;
	HandyTextView mRightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		// The url extra is required, because endsWith is called on it here and again in viewClick.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		if (url.endsWith("activity_2015_01_30.jsp")) {
			// Inflating with mRightBarLayout as root attaches the button layout to the bar and
			// returns the bar, so findViewById finds the new button inside it.
			mRightText = (HandyTextView) getLayoutInflater().inflate(
					R.layout.navigation_address_right, mRightBarLayout).findViewById(R.id.bar_right_btn);
			mRightText.setText(getResources().getString(R.string.order_));
			// A login id of zero means logged out, and the bar is then hidden so the order entry
			// cannot be reached.
			if (getLoginConfig() == 0) {
				mRightBarLayout.setVisibility(View.GONE);
			} else {
				mRightBarLayout.setVisibility(View.VISIBLE);
			}

		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The page itself is rendered by ProtocolFragment inside the login_root container of the
		// reused layout. A page restored after a rotation has lost its url, so it is replaced.
		Fragment fragment = ProtocolFragment.newInstance(url);
		fragmentTransaction.replace(R.id.login_root, fragment);
		fragmentTransaction.commit();
	}

	@OnClick({ R.id.bar_left_back, R.id.bar_right_layout })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.bar_right_layout:
			// The click is gated by the same url test, so on any other page the right bar does
			// nothing.
			if (url.endsWith("activity_2015_01_30.jsp")) {
				Intent intent = new Intent(this, OrderNewyearActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}

			break;

		default:
			break;
		}

	}

}
