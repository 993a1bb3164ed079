/*
 * Drives password recovery inside LoginActivity in three steps that share one container. First the
 * user requests an SMS code for a phone number, then submits that code, then types a new password
 * twice. Clicks call LoginProtocol, and OnMessageResponse picks the step from each reply's URL
 * suffix. A countdown built from mHandler and mRunnable locks the code button for the number of
 * seconds the server returns. When the code is accepted, the container is refilled and both edit
 * fields are rebound to the password inputs.
 */
package com.telleria.shopping.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.LoginProtocol;

import org.json.JSONException;

public class ForgetPassWordFragment extends FragmentSupport implements View.OnClickListener {

	/**
	 * Only assigned when the host is a LoginActivity, and every later step relies on it.
	 */
	private LoginActivity mLoginActivity;
	@ViewInject(R.id.forget_pass)
	private LinearLayout mLinearLayout;
	/**
	 * Before the code is accepted, these hold the phone and code. Afterwards they hold the new
	 * password and its repeat.
	 */
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private Button mButton;
	@ViewInject(R.id.register_phone_hint)
	private TextView mHintCodeTextView;
	@ViewInject(R.id.register_verify_hint)
	private TextView mHintPassTextView;
	private LoginProtocol mLoginProtocol;
	/**
	 * Captured when the code is requested; later steps send this value, not the current field
	 * text.
	 */
	private String phone;
	
	/**
	 * 是否请求验证码
	 */
	private boolean isClickSend = false;
	/**
	 * 验证码倒计时（秒）
	 */
	private int TIMER = 0;
	
	/**
	 * Each message decrements TIMER before displaying it. Example: a server value of 60 shows 59,
	 * re-posts after one second, and counts down to 1. At 0 the label, color and enabled state are
	 * reset.
	 */
	@SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TIMER --;
            if (TIMER <= 0) {
            	isClickSend = false;
                mHandler.removeCallbacks(mRunnable);
                mButton.setText(mLoginActivity.getResources().getString(R.string.register_get_code));
                mButton.setTextColor(mLoginActivity.getResources().getColor(R.color.white));
                mButton.setEnabled(isClickSend == true ? false : true);
            } else {
            	isClickSend = true;
                mHandler.postDelayed(mRunnable, 1000);
                String str = mLoginActivity.getResources().getString(R.string.register_get_code);
            	StringBuffer buffer = new StringBuffer();
            	buffer.append(str).append("(").append(TIMER).append(")");
                mButton.setText(buffer.toString());
            	mButton.setEnabled(isClickSend == true ? false : true);
                mButton.setTextColor(mLoginActivity.getResources().getColor(R.color.login_code_hint));
            }
        }
    };
	
	/**
	 * Only sends message 1. The handler's tick logic does the work, so posting this starts the
	 * countdown at once.
	 */
	Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    
	public static Fragment newInstance(Object obj) {
		ForgetPassWordFragment fragment = new ForgetPassWordFragment();
		if (fragment.object == null) {
			fragment.object = obj;
		}
		
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof LoginActivity) {
			mLoginActivity = (LoginActivity) activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach has already run, so mLoginActivity is set by the time the protocol is created.
		mLoginProtocol = new LoginProtocol(mLoginActivity);
		mLoginProtocol.addResponseListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_forget_pass, container, false);
		ViewUtils.inject(this, view);
		
		initWithWidget();
		initData();
		return view;
	}

	private void initWithWidget() {
		// With a non-null root, inflate returns mLinearLayout itself, so the lookups below search
		// the whole container.
		View view = LayoutInflater.from(mLoginActivity).inflate(R.layout.common_forget_pass, mLinearLayout);
		mPhoneEdit = (EditText) view.findViewById(R.id.login_user);
		mCodeEdit = (EditText) view.findViewById(R.id.login_pass);
		mButton = (Button) view.findViewById(R.id.quick_phone_code);
		Button mNextBtn = (Button) view.findViewById(R.id.login);
		mNextBtn.setText(mLoginActivity.getResources().getString(R.string.register_next));
		mButton.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mLoginActivity.mLeftTextView.setText(mLoginActivity.getResources().getString(R.string.login_pass_find));
	}

	private void initData() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_phone_code:
			
			// A code is requested only for a valid phone and when no countdown is running. The
			// loading view stays up until the forgetPwd reply.
			if (checkData() && !isClickSend) {
				phone = mPhoneEdit.getText().toString();
				mLoginProtocol.forgetPwd(phone);
				mLoginActivity.showLoading();
			}
			
			break;
		case R.id.login:

			mLoginActivity.closeInput();
			String mCodeEditText = mCodeEdit.getText().toString();
			
			// Submitting needs a non-empty code, a valid phone and a running countdown, so a code
			// entered after the countdown ends is not sent.
			if (checkCodeData() && checkData() && isClickSend) {
				mLoginActivity.mFlippingLoadingDialog.show();
				mLoginProtocol.valiForgetPwdCode(phone, mCodeEditText);
			}
			
			break;
		// This button exists only after the layout swap. By then mPhoneEdit is the new-password
		// field, so its text goes out as the password with the stored phone.
		case R.id.register_finish:
			
			mLoginActivity.closeInput();
			
			if (checkReData()) {
				
				String mPassEditText = mPhoneEdit.getText().toString();
				
				mLoginProtocol.updatePwd(phone, mPassEditText);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 验证
	 */
	private boolean checkReData() {
		boolean checked;
		if (!ToolsValidate.isEmpty(mPhoneEdit, "密码") && !ToolsValidate.isEmpty(mCodeEdit, "重复密码")) {
			if (!ToolsValidate.isEquals(mPhoneEdit, mCodeEdit, "两次输入密码")) {
				checked = true;
			} else {
				checked = false;
			}
		} else {
			checked = false;
		}
		return checked;
	}

	private boolean checkData() {
		boolean checked;
		// Passes only for a non-empty field that ToolsValidate accepts as a mobile number.
		if (!ToolsValidate.isEmpty(mPhoneEdit, "手机号码") && ToolsValidate.isMobileNumber(mPhoneEdit)) {
			checked = true;
		} else {
			checked = false;
		}
		return checked;
	}
	
	private boolean checkCodeData() {
		boolean checked;
		if (ToolsValidate.isEmpty(mCodeEdit, "验证码")) {
			checked = false;
		} else {
			checked = true;
		}
		return checked;
	}
	
	@Override
	public void onDestroyView() {
		// Clearing every callback and message stops pending ticks from touching the button after
		// the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		isClickSend = false;
		super.onDestroyView();
	}
	
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// The URL suffix chooses the step, and each branch casts the reply to Entity.
		if (url.endsWith("user/forgetPwd")) {
			mLoginActivity.dismissLoading();
			Entity mEntity = (Entity) jo;
			
			if (null == mEntity) {
				
				isClickSend = false;
                mHandler.removeCallbacks(mRunnable);
                mButton.setText(mLoginActivity.getResources().getString(R.string.register_get_code));
                mButton.setTextColor(mLoginActivity.getResources().getColor(R.color.white));
                mButton.setEnabled(isClickSend == true ? false : true);
				mLoginActivity.msg(mLoginActivity.getString(R.string.rquest_data_exception));
			} else {
				
				// A sent code and a still-valid code both start the countdown from the server's
				// seconds. The first tick, queued by post, sets isClickSend and disables the
				// button.
				if (StateCode.VALICODE_SEND_SUCCESS == mEntity.getStatusCode()) {
					numberFormatTime(mEntity.getData());
					mHandler.post(mRunnable);
					mButton.setEnabled(isClickSend);
				} else if (StateCode.VALICODE_NOT_INVALID == mEntity.getStatusCode()) {
					numberFormatTime(mEntity.getData());
					mHandler.post(mRunnable);
					mButton.setEnabled(isClickSend);
				} else {

					isClickSend = false;
					// Any other status stops the countdown and restores the button, though TIMER
					// is still parsed from the reply.
					numberFormatTime(mEntity.getData());
					mHandler.removeCallbacks(mRunnable);
					mButton.setText(mLoginActivity.getResources().getString(R.string.register_get_code));
					mButton.setTextColor(mLoginActivity.getResources().getColor(R.color.white));
					mButton.setEnabled(isClickSend == true ? false : true);
				}
				
				mLoginActivity.msg(mEntity.getMsg());
			}
		} else if (url.endsWith("user/valiForgetPwdCode")) {

			Entity mEntity = (Entity) jo;
			mLoginActivity.mFlippingLoadingDialog.dismiss();
			if (null == mEntity) {
				mLoginActivity.msg(mLoginActivity.getString(R.string.rquest_data_exception));
			} else {
				// A correct code stops the countdown and swaps the hint colors to mark the
				// password step. It then replaces the container with the password layout, whose
				// submit button reuses onClick.
				if (StateCode.VALICODE_RIGHT == mEntity.getStatusCode()) {
					
					mHandler.removeCallbacks(mRunnable);
					mHintCodeTextView.setTextColor(mLoginActivity.getResources().getColor(R.color.register_hint_norn));
					mHintPassTextView.setTextColor(mLoginActivity.getResources().getColor(R.color.register_hint_select));
					mLinearLayout.removeAllViews();
					View view = LayoutInflater.from(mLoginActivity).inflate(R.layout.fragment_register_pass, mLinearLayout);
					mPhoneEdit = (EditText) view.findViewById(R.id.login_user);
					mCodeEdit = (EditText) view.findViewById(R.id.login_pass);
					Button mSubmitBtn = (Button) view.findViewById(R.id.register_finish);
					mSubmitBtn.setText(mLoginActivity.getResources().getString(R.string.submit));
					mSubmitBtn.setOnClickListener(this);
				} else {
					mLoginActivity.msg(mEntity.getMsg());
				}
			}
		} else if (url.endsWith("user/updatePwd")) {
			Entity mEntity = (Entity) jo;
			
			if (null == mEntity) {
				ToastView.makeText(mLoginActivity, mLoginActivity.getString(R.string.rquest_data_exception)).show();
			} else {
				// Success closes the activity; the server message is shown either way.
				if (StateCode.FORGOT_UPDATE_PWD_SUC == mEntity.getStatusCode()) {
					
					mLoginActivity.finish();
				}

				ToastView.makeText(mLoginActivity, mEntity.getMsg()).show();
			}
			
		}
	}

	/**
	 * Example: "60" sets TIMER to 60, while null or non-numeric text throws NumberFormatException
	 * and sets 0.
	 */
	public  void numberFormatTime(String data) {
		try {
			TIMER = Integer.parseInt(data);
		} catch (NumberFormatException e) {
			TIMER = 0;
		}
	}
	
}
