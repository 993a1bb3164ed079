/*
 * Logs a user in with a phone number and a code requested from the server. Clicking the code
 * button sends the number through a LoginProtocol once it passes validation and no countdown is
 * running. The reply sets TIMER from its data field and starts a once-per-second loop. In that
 * loop mRunnable sends a message and mHandler counts down, relabels and disables the button,
 * reposting itself until TIMER reaches zero. Clicking login sends the phone and code. A String
 * reply is the user id; it is saved with the phone, and the screen closes either by back
 * navigation or by finishing the activity, depending on an intent extra.
 */
package com.telleria.shopping.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.LoginProtocol;

import org.json.JSONException;

/**
 * 快速登录
 */
public class QuickLoginFragment extends FragmentSupport {

  private LoginActivity mActivity;
  @ViewInject(R.id.login_user)
  private EditText      mPhoneEditText;
  @ViewInject(R.id.login_pass)
  private EditText      mCodeEditText;
  @ViewInject(R.id.quick_phone_code)
  private Button        mButton;
  private LoginProtocol mLoginProtocol;

  /**
   * Seconds left before a new code can be requested; each handler message lowers it by one.
   */
  private int     TIMER     = 0; // 计时器
  /**
   * True while the countdown runs, and it blocks another code request.
   */
  private boolean isClickSend = false; // 获取验证码

  @SuppressWarnings("deprecation")
  static public Fragment newInstance(Object obj) {
    QuickLoginFragment newFragment = new QuickLoginFragment();
    if (newFragment.object == null) {
      newFragment.object = obj;
    }
    return newFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof LoginActivity) {
      mActivity = (LoginActivity) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onAttach runs before onCreate, so mActivity is already set when the protocol is built here.
    mLoginProtocol = new LoginProtocol(mActivity);
    mLoginProtocol.addResponseListener(this);
  }

  /**
   * new Handler() binds to the looper of the thread that creates the fragment, so the button
   * updates below run on that thread.
   */
  @SuppressLint("HandlerLeak")
  Handler  mHandler  = new Handler()
                     {
                       @Override
                       public void handleMessage(Message msg) {
                         super.handleMessage(msg);
                         // With TIMER parsed as 60, the first tick runs at once and shows the
                         // label with (59). Each tick then follows a second later, down to (1),
                         // and the button is reset at zero.
                         TIMER--;
                         if (TIMER <= 0) {
                           isClickSend = false;
                           mHandler.removeCallbacks(mRunnable);
                           mButton.setText(mActivity.getResources()
                                                    .getString(R.string.register_get_code));
                           mButton.setTextColor(mActivity.getResources().getColor(R.color.white));
                           mButton.setEnabled(!isClickSend);
                         } else {
                           isClickSend = true;
                           mHandler.postDelayed(mRunnable, 1000);
                           mButton.setTextColor(mActivity.getResources()
                                                         .getColor(R.color.login_code_hint));
                           String str = mActivity.getResources()
                                                 .getString(R.string.register_get_code);
                           StringBuffer mStringBuffer = new StringBuffer();
                           mStringBuffer.append(str).append("(").append(TIMER).append(")");
                           mButton.setText(mStringBuffer.toString());
                           mButton.setEnabled(!isClickSend);
                         }
                       }
                     };
  Runnable mRunnable = new Runnable()
                     {
                       @Override
                       public void run() {
                         // Each tick goes through handleMessage, so the counting logic lives in
                         // one place.
                         mHandler.sendEmptyMessage(1);
                       }
                     };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mView = inflater.inflate(R.layout.common_forget_pass, container, false);
    ViewUtils.inject(this, mView);
    initWidget();
    return mView;
  }

  private void initWidget() {
    // The quick-login title is set on the activity's shared title view each time the view is
    // built.
    mActivity.mLeftTextView.setText(mActivity.getResources().getString(R.string.login_pass_quick));
  }

  /**
   * 数据验证
   *
   * @return 是否通过
   */

  private boolean checkData() {
    boolean check = false;
    // The number must be present and also pass the mobile-number format check.
    if (!ToolsValidate.isEmpty(mPhoneEditText, "手机号码")) {
      if (ToolsValidate.isMobileNumber(mPhoneEditText)) {
        check = true;
      }
    }
    return check;
  }

  private boolean checkCodeData() {
    boolean check = false;
    if (!ToolsValidate.isEmpty(mCodeEditText, "验证码")) {
      check = true;
    }
    return check;
  }

  @OnClick({R.id.quick_phone_code, R.id.login})
  public void viewClick(View view) {
    switch (view.getId()) {
      case R.id.quick_phone_code:
        // Requests are blocked while a countdown is running.
        if (checkData() && !isClickSend) {
          String phone = mPhoneEditText.getText().toString();
          mLoginProtocol.quickLoginCode(phone);
        }
        break;
      case R.id.login:
        mActivity.closeInput();
        String vcode = mCodeEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        // Only the code field is checked before login; the phone is sent as typed.
        if (checkCodeData()) {
          mActivity.mFlippingLoadingDialog.show();
          mLoginProtocol.quickLogin(phone, vcode);
        }
        break;
      default:
        break;
    }
  }

  @SuppressLint("Recycle")
  @Override
  public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
    // The loading dialog is hidden for every reply, including code replies that never showed it.
    mActivity.mFlippingLoadingDialog.hide();
    if (url.endsWith("phone/loginSendCode")) {
      Entity mEntity = (Entity) jo;
      // A null reply means the code request failed, so the button is reset to its idle state.
      if (mEntity == null) {
        isClickSend = false;
        mHandler.removeCallbacks(mRunnable);
        mButton.setText(mActivity.getResources().getString(R.string.register_get_code));
        mButton.setTextColor(mActivity.getResources().getColor(R.color.white));
        mButton.setEnabled(!isClickSend);
        mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
      } else {
        // Both the success code and VALICODE_NOT_INVALID start the countdown from the seconds in
        // the reply data.
        if (StateCode.VALICODE_SEND_SUCCESS == mEntity.getStatusCode()) {
          numberFormatTime(mEntity.getData());
          mHandler.post(mRunnable);
          // isClickSend is still false at this point, so the button is disabled until the first
          // tick runs.
          mButton.setEnabled(isClickSend);
        } else if (StateCode.VALICODE_NOT_INVALID == mEntity.getStatusCode()) {
          numberFormatTime(mEntity.getData());
          mHandler.post(mRunnable);
          mButton.setEnabled(isClickSend);
        } else {
          // Any other status resets the button; TIMER is still parsed, but no tick is posted, so
          // nothing counts down.
          isClickSend = false;
          numberFormatTime(mEntity.getData());
          mHandler.removeCallbacks(mRunnable);
          mButton.setText(mActivity.getResources().getString(R.string.register_get_code));
          mButton.setTextColor(mActivity.getResources().getColor(R.color.white));
          mButton.setEnabled(!isClickSend);
        }
        mActivity.msg(mEntity.getMsg());
      }

    } else if (url.endsWith("phone/fastLogin")) {
      if (jo instanceof Entity) {
        Entity mEntity = (Entity) jo;
        mActivity.msg(mEntity.getMsg());
      } else if (jo instanceof String) {
        // Stops the countdown once login succeeds.
        mHandler.removeCallbacks(mRunnable);
        try {
          String userId = (String) jo;
          // Only the phone and user id are stored; no password key is written on this path.
          SharedPreferences.Editor editor = mActivity.getLoginUserSharedPre().edit();
          editor.putString("userName", ToolsSecret.encode(mPhoneEditText.getText().toString()));
          editor.putString("userUId", ToolsSecret.encode(userId));
          editor.commit();
          mActivity.setResult(11);
          String clearUserInfo = mActivity.getIntent().getStringExtra("clear_user_info");
          // The extra clear_user_info with value clear_user_info_val picks back navigation;
          // without it the activity is finished.
          if ("clear_user_info_val".equals(clearUserInfo)) {
            mActivity.onBackPressed();
          }else{
            mActivity.finish();
          }
        } catch (Exception e) {
          throw new ChannelProgramException(this.getActivity(), e);
        }
      }
    }
  }

  /**
   * 数字转换
   *
   * @param string
   */
  public void numberFormatTime(String string) {
    try {
      // A null or non-numeric string gives 0, so the next tick resets the button; for example "60"
      // gives 60 and "abc" gives 0.
      TIMER = Integer.parseInt(string);
    } catch (NumberFormatException e) {
      TIMER = 0;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes the pending tick so the countdown stops touching the button after the view is gone.
    mHandler.removeCallbacks(mRunnable);
  }

}
