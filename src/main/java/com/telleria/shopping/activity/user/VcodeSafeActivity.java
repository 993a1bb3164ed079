/*
 * Screen for changing the payment password. It shows the logged-in user's phone in a field that
 * refuses edits, asks the server to send a verification code, runs a countdown on the send button,
 * then submits the typed code. onCreate injects views and registers this screen as UserProtocol's
 * response listener. Clicks fire requests and show loading, and OnMessageResponse picks the
 * request by its URL suffix and hides loading. The countdown is a loop: mRunnable sends a message,
 * handleMessage lowers TIMER and reposts mRunnable a second later until TIMER reaches 0.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.pay.PayPwdActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.json.JSONException;

/**
 * 更改支付密码 输入验证码
 */
public class VcodeSafeActivity extends ActivitySupport implements
        BusinessResponse {

    /**
     * Bound by ViewUtils.inject in onCreate, so this and the other view fields are null until
     * then.
     */
    @ViewInject(R.id.binding_edit_mobile)
    EditText mPhoneText;
    @ViewInject(R.id.binding_edit_code)
    EditText mCodeText;
    @ViewInject(R.id.binding_send_code)
    private Button mValiCode;


    /**
     * Read once in initData and sent with both the send-code and submit-code requests.
     */
    private String mUserPhone;
    private UserProtocol mUserProtocol;


    /**
     * Seconds left in the countdown. numberFormatTime sets it, and each handler message lowers it
     * by one.
     */
    public int TIMER = 0;


    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Example with TIMER 60: startTimer posts at once, so the button shows "(59)" right away,
        // then "(58)" a second later and so on down to "(1)"; the next tick brings it to 0 and
        // stopHandler resets the button.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TIMER--;
            if (TIMER <= 0) {
                // Drops any tick still queued, so the loop cannot restart after reaching 0.
                mHandler.removeCallbacks(mRunnable);
                stopHandler();
            } else {
                // Reposting here is what keeps the countdown going, at one tick per second.
                mHandler.postDelayed(mRunnable, 1000);
                mValiCode.setTextColor(getResources().getColor(R.color.text_color_b));
                mValiCode.setBackgroundColor(getResources().getColor(R.color.text_color_c));
                StringBuffer buffer = new StringBuffer();
                buffer.append("(").append(TIMER).append(")");
                mValiCode.setText(buffer.toString());
            }
        }
    };

    /**
     * Does no UI work itself; it only queues a message for mHandler.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    /**
     * Seconds string from the last successful send response, kept so stopHandler can reload TIMER
     * to the full length.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcode_safe);
        // Must run before initWidget and initData, which use the injected views.
        ViewUtils.inject(this);
        initWidget();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears queued ticks and messages so none reaches the views after the screen is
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
        // Set before the filter is installed: setText passes text through the filters, so in the
        // other order the phone would be replaced by "".
        mPhoneText.setText(mUserPhone);

        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A deletion arrives with an empty source, and returning the removed text keeps
                // it. Any insertion returns "", so nothing is added and the field stays read-only.
                return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
            }
        };

        mPhoneText.setFilters(new InputFilter[]{lengthFilter});
    }

    @OnClick({R.id.bar_left_back, R.id.binding_send_code, R.id.binding_ok})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_back:
                onBackPressed();
                break;
            case R.id.binding_send_code: //发送验证码
                // The countdown does not start here; it starts in OnMessageResponse, and only on a
                // success status.
                mUserProtocol.payPwdVCode(mUserPhone);
                showLoading();
                break;
            case R.id.binding_ok: //提交验证码
                // Nothing is sent unless the code field passes checkData.
                if (checkData()) {
                    mUserProtocol.payPwdValiCode(mUserPhone, mCodeText.getText().toString());
                    showLoading();
                }
                break;
        }
    }

    /**
     * 开始倒计时执行的方法
     */
    public void startTimer() {
        // Blocks repeat sends and runs the first tick at once. TIMER must already be set; at 0 the
        // first tick drops to -1 and stops straight away.
        mValiCode.setClickable(false);
        mHandler.post(mRunnable);
    }

    /**
     * 停止倒计时
     */
    public void stopTimer() {
        // Re-enables the button and drops any queued tick, but leaves its text and colours as they
        // are.
        mValiCode.setClickable(true);
        this.mHandler.removeCallbacks(mRunnable);
    }


    /**
     * 停止倒计时
     */
    public void stopHandler() {
        // Puts the button back to its send-code look and makes it clickable again.
        mValiCode.setText(getResources().getString(R.string.bingding_send_code));
        mValiCode.setTextColor(getResources().getColor(R.color.white));
        mValiCode.setBackgroundResource(R.drawable.btn_orange);
        mValiCode.setClickable(true);
        // Reloads TIMER from the saved seconds so the next countdown starts full.
        numberFormatTime(time);
    }


    private boolean checkData() {
        boolean checked = true;
        // checkData returns false when ToolsValidate.isEmpty reports the code field as empty.
        if (ToolsValidate.isEmpty(mCodeText, "验证码")) {
            checked = false;
        }
        return checked;
    }


    @Override
    public void OnMessageResponse(String url, Object jo, AjaxStatus status)
            throws JSONException {
        try {
            if (url.endsWith("user/updateUserPayPwdSendTime")) { //发送验证码
                // Each branch hides the loading shown in viewClick before it reads the result.
                dismissLoading();
                if (jo == null) {
                    msg(getString(R.string.rquest_data_exception));
                } else if (jo instanceof Entity) {
                    Entity mEntity = (Entity) jo;
                    msg(mEntity.getMsg());
                    // Both status codes start the countdown.
                    if (mEntity.getStatusCode() == StateCode.VALICODE_SEND_SUCCESS || mEntity.getStatusCode() == StateCode.VALICODE_NOT_INVALID) {
                        // UserProtocol has already decoded the data to the countdown seconds.
                        time = mEntity.getData();
                        numberFormatTime(time);
                        startTimer();
                    }
                }
            } else if (url.endsWith("user/valiUpdateUserPayPwd")) { //提交验证码
                dismissLoading();
                if (jo == null) {
                    msg(getString(R.string.rquest_data_exception));
                } else if (jo instanceof Entity) {
                    Entity mEntity = (Entity) jo;
                    ToastView.makeText(this, mEntity.getMsg()).show();
                    // Only this status goes on: it opens PayPwdActivity with extra "state" = 1 and
                    // closes this screen.
                    if (mEntity.getStatusCode() == StateCode.VALICODE_RIGHT) {
                        Intent intent = new Intent(this, PayPwdActivity.class);
                        intent.putExtra("state", 1);
                        startActivity(intent);
                        onBackPressed();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while handling a response is rethrown wrapped in
            // ChannelProgramException.
            throw new ChannelProgramException(this, e);
        }
    }

    /**
     * Example: "60" gives TIMER 60. Both null and "abc" throw NumberFormatException, giving 0, so
     * a countdown started then stops on its first tick.
     */
    public void numberFormatTime(String data) {
        try {
            TIMER = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            TIMER = 0;
        }
    }
}
