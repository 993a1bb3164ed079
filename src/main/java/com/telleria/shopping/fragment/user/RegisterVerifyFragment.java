/*
 * Runs the verification-code step of registration. It submits the entered code with the activity's
 * stored phone through valiRegCode, but only when the field is non-empty and the activity's
 * isClickSend returns true. It also rewires the activity's bar_right_layout so a tap resends the
 * code while isClickSend is false. When the reply is VALICODE_RIGHT, it hides and stops the timer,
 * replaces itself with RegisterPassFragment carrying the returned data, and moves the step
 * highlight. When the reply is VALICODE_LOSE, it stops the activity's handler and timer.
 */
package com.telleria.shopping.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.user.RegisterActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.LoginProtocol;

import org.json.JSONException;

public class RegisterVerifyFragment extends FragmentSupport {

	@ViewInject(R.id.login_user)
	private EditText mCodeEditText;

	private RegisterActivity mActivity;
	private LoginProtocol mLoginProtocol; // 登录接口
	
	/**
	 * 创建Fragment
	 */
	public static Fragment newInstance(Object object) { 
		RegisterVerifyFragment mRegisterVerifyFragment = new RegisterVerifyFragment();
		if (mRegisterVerifyFragment.object == null) {
			mRegisterVerifyFragment.object = object;
		}
		return mRegisterVerifyFragment;
	}

	@Override
	@SuppressLint("HandlerLeak") 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (RegisterActivity) activity;
		mLoginProtocol = new LoginProtocol(activity);
		// Registering here routes both the resend replies and the validation replies to
		// OnMessageResponse.
		mLoginProtocol.addResponseListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_verify, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Gives focus to the code field as soon as the view exists.
		mCodeEditText.requestFocus();
		mCodeEditText.setFocusable(true);
		mCodeEditText.setFocusableInTouchMode(true);
		mCodeEditText.setSelected(true);
		mCodeEditText.setPressed(true);
	}
	
	@OnClick({ R.id.register })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			RegisterActivity register = (RegisterActivity) getActivity();
			register.closeInput();
			String codeString = mCodeEditText.getText().toString().trim();
			try {
				// The cast throws if object is not a String, and the catch below wraps that as
				// ChannelProgramException.
				NSLog.e(this, "code:"+((String)object));
				// The same hint message appears whether the field is empty or isClickSend returns
				// false.
				if (checkData() && mActivity.isClickSend()) {
					mLoginProtocol
							.valiRegCode(mActivity.getUserPhone(), codeString);
				}else{
					mActivity.msg(mActivity.getResources().getString(R.string.register_cofing_code));
				}
			} catch (Exception e) {
				throw new ChannelProgramException(getActivity(), e);
			}
			break;
		}
	}

	/**
	 * 验证输入数据
	 * 
	 * @return boolean
	 */
	private boolean checkData() {
		// Shows ToolsValidate's empty-field message using the vcode label, and fails when the code
		// is blank.
		boolean cu = !ToolsValidate.isEmpty(mCodeEditText, mActivity.getResources().getString(R.string.vcode));
		if (cu) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity's views exist by this point. Setting this listener replaces any click
		// listener already attached to bar_right_layout.
		mActivity.findViewById(R.id.bar_right_layout).setOnClickListener(new View.OnClickListener() {  
			   
		 @Override
		 public void onClick(View v) { 
			 if(!mActivity.isClickSend()){
				 mLoginProtocol.registerCode(mActivity.getUserPhone());
			 }
		 }
		});  
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// After a resend, the countdown restarts only for the two success statuses, but the server
		// message is shown for every non-null reply.
		if (url.endsWith("user/regSendCode")) {
			Entity mEntity = (Entity) jo;
			if (mEntity == null) {
				mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
			} else {
				if (mEntity.getStatusCode() == StateCode.VALICODE_SEND_SUCCESS
						|| mEntity.getStatusCode() == StateCode.VALICODE_NOT_INVALID) {
					mActivity.numberFormatTime(mEntity.getData());
					mActivity.startTimer();
					mActivity.showTimer();
				}
				mActivity.msg(mEntity.getMsg());
			}
		} else if (url.endsWith("user/valiRegCode")) {
			Entity mEntity = (Entity) jo;
			if (mEntity == null) {
				mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
			} else {
				if (mEntity.getStatusCode() == StateCode.VALICODE_RIGHT) {
					// The returned data becomes the object handed to RegisterPassFragment.
					object = mEntity.getData();
					mActivity.HideTimer();
					mActivity.stopTimer();
					FragmentTransaction mFragmentTransaction = getFragmentManager()
							.beginTransaction();
					Fragment mteFragment = RegisterPassFragment
							.newInstance(object);
					mFragmentTransaction.replace(R.id.register_fragment_root,
							mteFragment);
					// commitAllowingStateLoss avoids an exception if the reply arrives after state
					// has been saved.
					mFragmentTransaction.commitAllowingStateLoss();
					TextView pass_hieView = (TextView) mActivity
							.findViewById(R.id.register_pass_hint);
					TextView textView = (TextView) mActivity
							.findViewById(R.id.register_verify_hint);
					// Dims the verify-step hint and highlights the password-step hint.
					textView.setTextColor(getResources().getColor(
							R.color.register_hint_norn));
					pass_hieView.setTextColor(getResources().getColor(
							R.color.register_hint_select));
				} else {
					// Only VALICODE_LOSE stops the handler and timer; any other failure just shows
					// the server message.
					if (mEntity.getStatusCode() == StateCode.VALICODE_LOSE) {
						mActivity.stopHandler();
						mActivity.stopTimer();
					}
					mActivity.msg(mEntity.getMsg());
				}
			}
		}
	}
}
