/*
 * Runs the first registration step. The user enters a mobile number, must have the agreement
 * toggle checked, and then requests a verification code through LoginProtocol. When the code is
 * sent, or the server reports VALICODE_NOT_INVALID, the host RegisterActivity starts its countdown
 * timer and the fragment replaces itself with RegisterVerifyFragment. The phone number is passed
 * on through the activity's setUserPhone. Tapping the agreement link opens ProtocolFragment on the
 * back stack, so Back returns to this form.
 */
package com.telleria.shopping.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.user.RegisterActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.sys.ProtocolFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsText;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.LoginProtocol;

import org.json.JSONException;

public class RegisterPhoneFragment extends FragmentSupport{
	@ViewInject(R.id.register_toggle)
    private ToggleButton mToggleButton;
    @ViewInject(R.id.register_fragment_phone)
    private EditText mUserEditText;
    @ViewInject(R.id.register_protocol_click)
    private HandyTextView mProtocolClickTextView;
    
    private RegisterActivity mActivity;
    private LoginProtocol mLoginProtocol; // 登录接口
    
    /**
     * 创建Fragment
     */
    public static Fragment newInstance(Object object) { 
    	RegisterPhoneFragment mRegisterPhoneFragment = new RegisterPhoneFragment();
    	if (mRegisterPhoneFragment.object == null) {
    		mRegisterPhoneFragment.object = object;
		}
        return mRegisterPhoneFragment;
    }

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (RegisterActivity) activity;
		// The protocol and its listener are created at attach time, so they exist before any view
		// is built.
		mLoginProtocol = new LoginProtocol(activity);
		mLoginProtocol.addResponseListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_phone, container, false);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}
	
	private void initData(){
		// Underlines the whole link text, from index 0 to its full length.
		ToolsText.addUnderlineText(getActivity(), mProtocolClickTextView, 0, mProtocolClickTextView.getText().length());
	}
	
	


	/**
	 * 界面事件
	 */
	@OnClick({ R.id.register, R.id.register_protocol_click })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			mActivity.closeInput();
			// An unchecked agreement toggle only shows a toast, and the number is not validated.
			if(!mToggleButton.isChecked()){
				ToastView.makeText(getActivity(),
						getResources().getString(R.string.register_protocol)).show();
			}else{
				if(checkData()){
					final String userName = mUserEditText.getText().toString().trim();
					// The activity keeps the phone number so later steps can read it through
					// getUserPhone.
					mActivity.setUserPhone(userName);
					object = userName;
					mLoginProtocol.registerCode(userName);
					// The loading indicator is dismissed only by the regSendCode branch of
					// OnMessageResponse.
					mActivity.showLoading();
				}
			}
			break;
		case R.id.register_protocol_click:
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			// The page URL is ROOT_WEB_URL followed by /phone/protocol.html.
			String loadUrl = ProtocolUrl.ROOT_WEB_URL+"/"
			+ "phone/protocol.html";
			Fragment mProtocolFragment = ProtocolFragment.newInstance(loadUrl);
			mFragmentTransaction.replace(R.id.register_fragment_root, mProtocolFragment);
			// Putting the transaction on the back stack lets Back return to the phone form.
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
			break;
		}
	}
	
	/**
	 * 协议勾选状态变化
	 */
	@OnCompoundButtonCheckedChange(R.id.register_toggle)
	public void viewCheacked(CompoundButton v, boolean checked) {
		// Only logs; the toggle's state is read when the register button is tapped.
		switch (v.getId()) {
		case R.id.register_toggle:
			NSLog.e(this, "是否同意协议");
			break;
		}
	}

	
	/**
	 * 验证输入数据
	 * 
	 * @return boolean
	 */
	private boolean checkData() {
		// Because of short-circuiting, the mobile-number format is checked only when the field is
		// non-empty.
		boolean cu = !ToolsValidate.isEmpty(mUserEditText,mActivity.getResources().getString(R.string.mobile));
		if (cu && ToolsValidate.isMobileNumber(mUserEditText)) {
			return true;
		}
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This relies on mActivity, which onAttach sets before this callback runs.
		mActivity.mLinearLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("user/regSendCode")) {
			mActivity.dismissLoading();
			Entity mEntity = (Entity) jo;
			if (mEntity == null) {
				mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
			} else {
				// Either of these two statuses moves on to the verify step. The returned data
				// feeds both the activity's countdown and the new fragment's object.
				if (mEntity.getStatusCode() == StateCode.VALICODE_SEND_SUCCESS
						|| mEntity.getStatusCode() == StateCode.VALICODE_NOT_INVALID) {
					mActivity.msg(mEntity.getMsg());
					mActivity.numberFormatTime(mEntity.getData());
					mActivity.startTimer();
					mActivity.showTimer();
					FragmentTransaction mFragmentTransaction = getFragmentManager()
							.beginTransaction();
					Fragment mteFragment = RegisterVerifyFragment
							.newInstance(mEntity.getData());
					mFragmentTransaction.replace(R.id.register_fragment_root,
							mteFragment);
					// commitAllowingStateLoss does not throw if the reply arrives after the
					// activity has saved its state.
					mFragmentTransaction.commitAllowingStateLoss();
					TextView textView = (TextView) mActivity.findViewById(R.id.register_verify_hint);
					TextView pass_hieView = (TextView) mActivity.findViewById(R.id.register_phone_hint);
					// Dims the phone-step hint and highlights the verify-step hint, marking the
					// second step as current.
					pass_hieView.setTextColor(getResources().getColor(R.color.register_hint_norn));
					textView.setTextColor(getResources().getColor(R.color.register_hint_select));
				} else {
					mActivity.msg(mEntity.getMsg());
				}
			}
		}
	}
}
