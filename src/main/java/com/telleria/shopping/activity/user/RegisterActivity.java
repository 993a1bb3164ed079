/*
 * Hosts the registration flow by placing RegisterPhoneFragment in its container, and offers a
 * countdown shown in the right-hand bar. Callers set TIMER with numberFormatTime and then call
 * startTimer. From then on, mRunnable and mHandler tick once per second, showing "(N)" in hint
 * colors. When TIMER reaches 0, the texts go back to white and isClickSend turns false. The phone
 * number is held here through getUserPhone and setUserPhone.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telleria.shopping.fragment.user.RegisterPhoneFragment;
import com.telleria.shopping.library.weiget.HandyTextView;

/**
 * 注册页面
 */
public class RegisterActivity extends ActivityFragmentSupport {

	@ViewInject(R.id.bar_left_arrows_icon)
	private ImageView mLeftImageView;

	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mLeftTextView;

	@ViewInject(R.id.bar_right_text_layout_title)
	private HandyTextView mTitleTextView;

	@ViewInject(R.id.bar_right_text_layout_time)
	private HandyTextView mTimeTextView;

	@ViewInject(R.id.register_fragment_root)
	private LinearLayout mFragmentRootLayout;

	@ViewInject(R.id.login_layout_hint)
	public LinearLayout mLinearLayout;

	@ViewInject(R.id.view_line)
	private View views;

	public LinearLayout mRootRightBar;

	/**
	 * Seconds left in the countdown; it is public and is decremented by mHandler on every tick.
	 */
	public int TIMER = 0;
	private String mUserPhone;
	/**
	 * True while a countdown is running; callers read it through isClickSend().
	 */
	private boolean isClickSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mRootRightBar = (LinearLayout) this.findViewById(R.id.bar_right_layout);
		// Inflated before ViewUtils.inject, so any annotated views inside fragment_code_item exist
		// when the fields are bound.
		getLayoutInflater().inflate(R.layout.fragment_code_item, mRootRightBar);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mRootRightBar.setVisibility(View.GONE);
		mLeftTextView.setText(getResources().getString(R.string.register));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// After recreation the fragment manager may already hold the fragment, so a new one is
		// added only when the container is empty.
		if (fragmentManager.findFragmentById(R.id.register_fragment_root) == null) {
			Fragment mFragment = RegisterPhoneFragment.newInstance("");
			fragmentTransaction.add(R.id.register_fragment_root, mFragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Event Listener
	 * 
	 * @param view
	 */
	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick decrements first. With TIMER 60, the first tick shows "(59)", and the tick
			// that reaches 0 stops and restores the colors. If TIMER was never set, the first tick
			// takes it to -1 and the countdown ends at once.
			TIMER--;
			if (TIMER <= 0) {
				isClickSend = false;
				mHandler.removeCallbacks(mRunnable);
				stopHandler();
			} else {
				isClickSend = true;
				// Rescheduling here drives the next tick a second later; the loop continues only
				// through this call.
				mHandler.postDelayed(mRunnable, 1000);
				mTimeTextView.setTextColor(getResources().getColor(
						R.color.login_code_hint));
				mTitleTextView.setTextColor(getResources().getColor(
						R.color.login_code_hint));
				views.setBackgroundColor(getResources().getColor(
						R.color.login_code_hint));
				StringBuffer buffer = new StringBuffer();
				buffer.append("(").append(TIMER).append(")");
				mTimeTextView.setText(buffer.toString());
			}
		}
	};
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Ticks go through a handler message, so the decrement and the view updates happen in
			// handleMessage.
			mHandler.sendEmptyMessage(1);
		}
	};

	public String getUserPhone() {
		return mUserPhone;
	}

	public void setUserPhone(String userPhone) {
		this.mUserPhone = userPhone;
	}

	public void startTimer() {
		isClickSend = true;
		mHandler.post(mRunnable);
	}

	public void stopTimer() {
		isClickSend = false;
		mHandler.removeCallbacks(mRunnable);
	}

	public void showTimer() {
		mRootRightBar.setVisibility(View.VISIBLE);
	}

	public void HideTimer() {
		mRootRightBar.setVisibility(View.GONE);
	}

	public void stopHandler() {
		mTimeTextView.setText("");
		mTimeTextView.setTextColor(getResources().getColor(R.color.white));
		mTitleTextView.setTextColor(getResources().getColor(R.color.white));
		views.setBackgroundColor(getResources().getColor(R.color.white));
	}

	public boolean isClickSend() {
		return isClickSend;
	}

	public void numberFormatTime(String data) {
		try {
			// Non-numeric or null input sets TIMER to 0, so a later startTimer ends on its first
			// tick.
			TIMER = Integer.parseInt(data);
		} catch (NumberFormatException e) {
			TIMER = 0;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removes the pending tick so the countdown stops rescheduling once the screen closes.
		stopTimer();
	}
}
