/*
 * Runs a two-step phone rebinding screen. When the "isBinding" extra is true, the user first
 * verifies the current login phone with a code and then enters and verifies a new number;
 * otherwise the screen starts at the second step. Button clicks send UserProtocol requests, and
 * OnMessageResponse handles the replies by URL suffix. A successful code send starts a per-second
 * countdown on the send button, run by mHandler and mRunnable. The field sign holds the current
 * step and picks which number and request each button uses.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.json.JSONException;

public class BindingPhoneActivity extends ActivitySupport implements
		BusinessResponse {

	private UserProtocol mUserProtocol;
	/**
	 * Raw data string from the code-send reply, parsed into TIMER by numberFormatTime.
	 */
	private String time;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TIMER--;
			if (TIMER <= 0) {
				mHandler.removeCallbacks(mRunnable);
				stopHandler();
			} else {
				mHandler.postDelayed(mRunnable, 1000);
				mValiCode.setTextColor(getResources().getColor(
						R.color.text_color_b));
				mValiCode.setBackgroundColor(getResources().getColor(
						R.color.text_color_c));
				StringBuffer buffer = new StringBuffer();
				buffer.append("(").append(TIMER).append(")");
				mValiCode.setText(buffer.toString());
			}
		}
	};
	Runnable mRunnable = new Runnable() {

		// Only sends an empty message; the message's what value is ignored, and all tick logic
		// runs in mHandler.handleMessage.
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Seconds left in the countdown; set from the server's reply and decremented once per tick.
	 */
	public int TIMER = 0;

	private boolean isBinding;
	@ViewInject(R.id.binding_edit_mobile)
	EditText mPhoneText;
	@ViewInject(R.id.binding_edit_code)
	EditText mCodeText;
	@ViewInject(R.id.binding_send_code)
	private Button mValiCode;

	@ViewInject(R.id.binging_step_first)
	private ImageView mStepOneImg;
	@ViewInject(R.id.binging_step_second)
	private ImageView mStepTwoImg;

	private String mUserPhone;

	/**
	 * 1 while verifying the current phone, 2 while binding a new one; 0 before initData, and
	 * viewClick sends nothing for that value.
	 */
	private int sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		ViewUtils.inject(this);

		initWidget();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the countdown cannot update the button after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void initData() {
		super.initData();
		mUserPhone = getLoginUserPhone();
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		// A missing extra counts as false, so the screen opens at step two.
		isBinding = getIntent().getBooleanExtra("isBinding", false);
		if (isBinding) {
			stepOne();
		} else {
			stepTwo();
		}
	}

    private void stepOne() {
        sign = 1;
        mStepOneImg.setImageResource(R.drawable.phonebind_tag1_focus);
        mStepTwoImg.setImageResource(R.drawable.phonebind_tag2_unfocus);
        // The text is set before the filter is installed, so the filter cannot block it.
        mPhoneText.setText(mUserPhone);
        // A deletion arrives with empty source; returning the replaced span of dest puts the
        // deleted characters back. Any typed text is replaced with "". Together these keep the
        // field fixed to the login phone.
        InputFilter[] filters = {new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.length() < 1)
                    return dest.subSequence(dstart, dend);

                return "";
            }
        }};
        mPhoneText.setFilters(filters);
    }

    private void stepTwo() {
        sign = 2;
        mStepOneImg.setImageResource(R.drawable.phonebind_tag1_unfocus);
        mStepTwoImg.setImageResource(R.drawable.phonebind_tag2_focus);
        // Resets any countdown left over from step one so a code can be requested for the new
        // number.
        stopTimer();
        mPhoneText.setText("");
        mCodeText.setText("");
        // Returning null accepts every edit unchanged, which replaces the locking filter from step
        // one.
        InputFilter[] filters = {new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                return null;
            }
        }};
        mPhoneText.setFilters(filters);
    }

	@OnClick({ R.id.bar_left_back, R.id.binding_send_code, R.id.binding_ok })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.binding_send_code:// 发送验证码
			if (checkCode()) {
				showLoading();
				if (sign == 1) {
					// Step one always sends the stored login phone; step two sends whatever the
					// user has typed.
					mUserProtocol.bindPhoneVcode(mUserPhone, sign);
				} else if (sign == 2) {
					mUserProtocol.bindPhoneVcode(mPhoneText.getText()
							.toString(), sign);
				}
			}
			break;
		case R.id.binding_ok:// 验证并提交
			if (checkData()) {
				showLoading();
				if (sign == 1) {
					mUserProtocol.bindPhoneValicode(mUserPhone, mCodeText
							.getText().toString());
				} else if (sign == 2) {
					// Step two submits the login config, the new number and the code in one
					// request; step one only checks the code.
					mUserProtocol.bindPhone(getLoginConfig(), mPhoneText
							.getText().toString(), mCodeText.getText()
							.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	public void startTimer() {
		// The button stays unclickable until stopHandler runs at the end of the countdown. The
		// runnable is posted at once, so the first tick comes on the next loop pass.
		mValiCode.setClickable(false);
		mHandler.post(mRunnable);
	}

	public void stopTimer() {
		mValiCode.setClickable(true);
		// Removes a queued runnable but leaves messages already sent to mHandler; the label,
		// colours and clickability are then restored.
		mHandler.removeCallbacks(mRunnable);
		stopHandler();
	}

	public void stopHandler() {
		mValiCode.setText(getResources().getString(R.string.bingding_send_code));
		mValiCode.setTextColor(getResources().getColor(R.color.white));
		mValiCode.setBackgroundResource(R.drawable.btn_orange);
		mValiCode.setClickable(true);
	}

	/**
	 * 检验 提交验证
	 */
	private boolean checkData() {
		// The checks short-circuit in order: code not empty, mobile format, phone not empty. The
		// first one that fails ends the check.
		boolean checked = !ToolsValidate.isEmpty(mCodeText,
				getResources().getString(R.string.vcode))
				&& ToolsValidate.isMobileNumber(mPhoneText)
				&& !ToolsValidate.isEmpty(mPhoneText,
				"手机号码");
		return checked;
	}

	private boolean checkCode() {
		boolean checked = ToolsValidate.isMobileNumber(mPhoneText)
				&& !ToolsValidate.isEmpty(mPhoneText,
				getResources().getString(R.string.mobile));
		return checked;
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			if (url.endsWith("user/getUpdateUserTelCode")) {
				dismissLoading();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
					return;
				}
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
					// A send success and VALICODE_NOT_INVALID both start the countdown, using the
					// reply data as seconds.
					if (mEntity.getStatusCode() == StateCode.VALICODE_SEND_SUCCESS
							|| mEntity.getStatusCode() == StateCode.VALICODE_NOT_INVALID) {
						time = mEntity.getData();
						numberFormatTime(time);
						startTimer();
					}
				}
				return;
			}
			if (url.endsWith("user/valiUpdateUserTel")) {
				dismissLoading();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
					return;
				}
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
					// Only a correct code moves the screen to step two; any other status just
					// shows the server message.
					if (mEntity.getStatusCode() == StateCode.VALICODE_RIGHT) {
						stepTwo();
					}
				}
				return;
			}
			if (url.endsWith("user/updateUserTel")) {
				dismissLoading();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
					return;
				}
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					ToastView.makeText(this, mEntity.getMsg()).show();
					if (mEntity.getStatusCode() == StateCode.FORGOT_UPDATE_TEL_OK) {
						// Stores the new number, encoded, under "userName"; commit writes
						// synchronously before the screen closes.
						SharedPreferences.Editor editor = getLoginUserSharedPre()
								.edit();
						editor.putString("userName",
								ToolsSecret.encode(mPhoneText.getText()
										.toString()));
						editor.commit();
						onBackPressed();
					}
				}
				return;
			}

		} catch (Exception e) {
			// Any failure while handling a reply is rethrown wrapped in ChannelProgramException.
			throw new ChannelProgramException(this, e);
		}
	}

	public void numberFormatTime(String data) {
		try {
			// Null or non-numeric data leaves TIMER at 0. The first tick then takes it to -1 and
			// restores the button at once.
			TIMER = Integer.parseInt(data);
		} catch (NumberFormatException e) {
			TIMER = 0;
		}
	}

}
