/*
 * Collects a password and its repeat, checks them, and sends the registration with the phone
 * number the host RegisterActivity holds. When the server answers with REG_OK, it saves the
 * encoded phone, password and returned id in the activity's login SharedPreferences and closes the
 * activity. Views must be injected in onCreateView before initData uses them. initData also
 * registers the fragment as the LoginProtocol listener, which is how OnMessageResponse receives
 * the reply. A TextWatcher on each field cuts input longer than 18 characters.
 */
package com.telleria.shopping.fragment.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.LoginProtocol;

import org.json.JSONException;

public class RegisterPassFragment extends FragmentSupport {

	/**
	 * The repeat-password field is bound to login_pass and the password field to login_user;
	 * checkData and the server request use them in that role.
	 */
	@ViewInject(R.id.login_pass)
	private EditText mRePassEditText;
	@ViewInject(R.id.login_user)
	private EditText mPassEditText;

	private RegisterActivity mActivity;
	private LoginProtocol mLoginProtocol; // 登录接口

	/**
	 * The argument goes into the inherited object field only if that field is still null after
	 * construction; this fragment only logs it.
	 */
	public static RegisterPassFragment newInstance(Object object) {
		RegisterPassFragment mRegisterPassFragment = new RegisterPassFragment();
		if (mRegisterPassFragment.object == null) {
			mRegisterPassFragment.object = object;
		}
		return mRegisterPassFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		NSLog.e(this, "object:" + object);
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		mActivity = (RegisterActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_pass, container,
				false);
		// Injection has to run before initData, because initData dereferences the injected
		// EditTexts.
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPassEditText.requestFocus();
		mPassEditText.setFocusable(true);
		mPassEditText.setFocusableInTouchMode(true);
		mPassEditText.setSelected(true);
		mPassEditText.setPressed(true);
	}
	
	public void initData() {
		mPassEditText.addTextChangedListener(new EditChangedListener(mPassEditText));
		mRePassEditText.addTextChangedListener(new EditChangedListener(mRePassEditText));
		mLoginProtocol = new LoginProtocol(getActivity());
		// Without this listener registration, OnMessageResponse would never be called for this
		// fragment's requests.
		mLoginProtocol.addResponseListener(this);
	}

	@OnClick({ R.id.register_finish })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register_finish:
			mActivity.closeInput();
			// Because of short-circuiting, length errors are checked only after both fields are
			// non-empty and pass the pair check.
			if (checkData() && isEditLength()) {
				// The trimmed password is sent here, and the same trimmed text is what gets stored
				// on success.
				String passString = mPassEditText.getText().toString().trim();
				try {
					NSLog.e(this, object+"===");
					mLoginProtocol.register(mActivity.getUserPhone(),
							passString);
				} catch (Exception e) {
					// Any failure while building or sending the request is rethrown as
					// ChannelProgramException.
					throw new ChannelProgramException(getActivity(), e);
				}
			}
			break;
		}
	}
	
	/**
	 * Watches one field and trims it back when the sequence seen in beforeTextChanged is longer
	 * than charMaxNum.
	 */
	class EditChangedListener implements TextWatcher{  
        private CharSequence temp;  
        private int editStart ;  
        private int editEnd ;  
        /**
         * This matches the 18 upper bound used by isLengthInvalid.
         */
        private final int charMaxNum = 18;  
        EditText mEditText;
        
        public EditChangedListener(EditText mEditText) {
			super();
			this.mEditText = mEditText;
		}

		@Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
            temp = s;   
        }   
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {   
              
        }   
        @Override  
        public void afterTextChanged(Editable s) {  
            editStart = mEditText.getSelectionStart();   
            editEnd = mEditText.getSelectionEnd(); 
            if (temp.length() > charMaxNum) {   
            	mEditText.setError(Html.fromHtml("<font color='red'>输入密码长度6至18之间</font>"));
            	mEditText.setFocusable(true); 
            	mEditText.requestFocus(); 
                // Removes the character just before the cursor through the selection end; with the
                // cursor at 19 this deletes the range 18 to 19.
                s.delete(editStart-1, editEnd);   
                int tempSelection = editStart;  
                mEditText.setText(s);  
                mEditText.setSelection(tempSelection);   
            }   
        }   
    }
	
	
	/**
	 * Returns false if either field is out of range; when the password field fails, the repeat
	 * field is not checked or flagged.
	 */
	public boolean isEditLength() {
		if (isLengthInvalid(mPassEditText)|| isLengthInvalid(mRePassEditText)) {
			return false;
		}
		return true;
	}
	
	public boolean isLengthInvalid(TextView textView){
		boolean flag = false;
		String trim = textView.getText().toString().trim();
		// Empty text is not treated as invalid here, since checkData reports it. Lengths 6 to 18
		// inclusive pass, so a 5-character entry gets the error and focus.
		if (!ToolsKit.isEmpty(trim) && (trim.length() < 6 || trim.length() > 18)) {
			textView.setError(Html.fromHtml("<font color='red'>输入密码长度6至18之间</font>"));
			textView.setFocusable(true); 
			textView.requestFocus(); 
			flag = true;
		}
		return flag;
	}

	/**
	 * 验证输入数据
	 * 
	 * @return boolean
	 */
	private boolean checkData() {
		// Passes only when both fields are non-empty and ToolsValidate.isEquals returns false for
		// the pair.
		return !ToolsValidate.isEmpty(mPassEditText, "密码")
				&& !ToolsValidate.isEmpty(mRePassEditText, "重复密码")
				&& !ToolsValidate.isEquals(mPassEditText, mRePassEditText, "两次输入密码");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		NSLog.e(this, String.valueOf(jo));
		try {
			// Replies for any other URL on this protocol are ignored.
			if (url.endsWith("user/register")) {
				Entity mEntity = (Entity) jo;
				if (mEntity == null) {
					mActivity.msg(mActivity
							.getString(R.string.rquest_data_exception));
				} else {
					if (mEntity.getStatusCode() == StateCode.REG_OK) {
						SharedPreferences.Editor mEditor = mActivity
								.getLoginUserSharedPre().edit();
						mEditor.putString("userName",
								ToolsSecret.encode(mActivity.getUserPhone()));
						mEditor.putString("userPId",
								ToolsSecret.encode(mPassEditText.getText()
										.toString().trim()));
						mEditor.putString("userUId",
								ToolsSecret.encode(mEntity.getData()));
						// commit writes synchronously, so the values are saved before setPushTag
						// and finish run.
						mEditor.commit();

						mActivity.setPushTag();
						mActivity.finish();
					} else {
						// For a non-success status, the server's own message is shown and the form
						// stays open.
						mActivity.msg(mEntity.getMsg());
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a failed cast of the reply to Entity, is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}
}
