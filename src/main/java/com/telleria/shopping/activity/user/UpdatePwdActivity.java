/*
 * Password change screen with two modes, chosen by whether getLoginUserPwd returns a stored
 * password. With a stored password, the old-password field is shown and must pass a check against
 * it. Without one, the field is hidden and only the new and confirm fields are checked. Both modes
 * then require a length of 6 to 18 characters and send updatePwd with the login phone and the new
 * password. On FORGOT_UPDATE_PWD_SUC, the new password is encoded and saved under "userPId" before
 * the screen closes. Each field also has an EditChangedListener that trims input longer than 18
 * characters.
 */
package com.telleria.shopping.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.LoginProtocol;

import org.json.JSONException;

/**
 * 说明：修改密码
 */
public class UpdatePwdActivity extends ActivitySupport implements BusinessResponse {
    @ViewInject(R.id.bar_left_text_layout_title)
    HandyTextView mTitle;
    @ViewInject(R.id.pwd_now)
    EditText mOldPwd;
    @ViewInject(R.id.pwd_new)
    EditText mNewPwd;
    @ViewInject(R.id.pwd_new_confirm)
    EditText mComfirdPwd;
    // 登录协议层
    private LoginProtocol mLoginProtocol;
    // 当前用户的用户密码
    private String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        ViewUtils.inject(this);
        initWidget();
        initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mOldPwd.addTextChangedListener(new EditChangedListener(mOldPwd));
        mNewPwd.addTextChangedListener(new EditChangedListener(mNewPwd));
        mComfirdPwd.addTextChangedListener(new EditChangedListener(mComfirdPwd));
    }

    @Override
    public void initData() {
        super.initData();
        mTitle.setText(getString(R.string.pwd_update));
        mPwd = getLoginUserPwd();
        if (mPwd == null) {
            // The hidden field is still measured by isEditLength. It passes because it is empty,
            // and isLengthInvalid skips empty text.
            mOldPwd.setVisibility(View.GONE);
        }
        mLoginProtocol = new LoginProtocol(this);
        mLoginProtocol.addResponseListener(this);
    }

    @OnClick({R.id.pwd_update_ok, R.id.bar_left_back})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_back:
                this.onBackPressed();
                break;
            case R.id.pwd_update_ok:
                if (mPwd == null) {
                    // Because && short-circuits, lengths are checked only after the content checks
                    // pass.
                    if (checkWithOutOldPwd()&&isEditLength()) {
                        mLoginProtocol.updatePwd(getLoginUserPhone(), mNewPwd.getText().toString());
                    }
                } else {
                    if (checkWithOldPwd()&&isEditLength()) {
                        mLoginProtocol.updatePwd(getLoginUserPhone(), mNewPwd.getText().toString());
                    }else{
                        // Only the stored-password mode shows this message when a check fails. The
                        // other mode gives no extra message.
                        msg(getString(R.string.register_echo_pass));
                    }
                }
                break;
        }
    }
    /**
     * 判断输入框输入的值是否在长度范围内
     * @return
     */
    public boolean isEditLength(){
        // The || chain stops at the first invalid field, so only that field gets the error text
        // and the focus.
        if(isLengthInvalid(mOldPwd)||isLengthInvalid(mNewPwd)||isLengthInvalid(mComfirdPwd)){
            return false;
        }
        return true;
    }
    /**
     * 判断编辑框的字符长度是不是合乎逻辑
     * @param v 编辑框
     */
    public boolean isLengthInvalid(TextView v){
        // The text is trimmed before measuring, so "  abc12 " counts as 5 characters and fails.
        // Empty text is never invalid here, because emptiness is left to the ToolsValidate checks.
        String str=v.getText().toString().trim();
        if(!ToolsKit.isEmpty(str)){
            // Both bounds are inclusive: lengths 6 and 18 pass, 5 and 19 fail.
            if(str.length()<6||str.length()>18){
                v.setError(Html.fromHtml("<font color='red'>输入密码长度6至18之间</font>"));
                v.setFocusable(true);
                v.requestFocus();
                return true;
            }
        }
        return false;
    }
    /**
     * 检查信息
     * 有原始密码
     *
     * @return
     */
    private boolean checkWithOldPwd() {
        boolean checked = false;
        // The checks run in this order: old password present, old password against the stored one,
        // new password present, confirm present, new against confirm. Every ToolsValidate call
        // must return false for the check to pass, and evaluation stops at the first one that
        // returns true.
        if (!ToolsValidate.isEmpty(mOldPwd, getResources().getString(R.string.oldpwd))//
                && !ToolsValidate.isEqualsValue(mOldPwd, mPwd, getResources().getString(R.string.oldpwd))//
                && !ToolsValidate.isEmpty(mNewPwd, getResources().getString(R.string.newpwd))//
                && !ToolsValidate.isEmpty(mComfirdPwd, getResources().getString(R.string.repeatpwd))//
                && !ToolsValidate.isEquals(mNewPwd, mComfirdPwd, getResources().getString(R.string.repeatpwd))) {
            checked = true;
        }
        return checked;
    }

    /**
     * 检查信息
     * 没有原始密码
     *
     * @return
     */
    private boolean checkWithOutOldPwd() {
        boolean checked = false;
        // The same chain without the two old-password steps, used when no stored password exists.
        if (!ToolsValidate.isEmpty(mNewPwd, getResources().getString(R.string.newpwd))//
                && !ToolsValidate.isEmpty(mComfirdPwd, getResources().getString(R.string.repeatpwd))//
                && !ToolsValidate.isEquals(mNewPwd, mComfirdPwd, getResources().getString(R.string.repeatpwd))) {
            checked = true;
        }
        return checked;
    }

    @Override
    public void OnMessageResponse(String url, Object data, AjaxStatus status) throws JSONException {
        try {
            if (data == null) {
                // When data is null only this message appears, because the instanceof test below
                // fails.
                msg(getString(R.string.rquest_data_exception));
            }
            if (data instanceof Entity) {
                Entity mEntity = (Entity) data;
                ToastView.makeText(this, mEntity.getMsg()).show();
                if (mEntity.getStatusCode() == StateCode.FORGOT_UPDATE_PWD_SUC) {
                    SharedPreferences.Editor editor = this.getLoginUserSharedPre().edit();
                    // The new password is read from the field when the reply arrives and is stored
                    // encoded in the login preferences. commit writes it synchronously before the
                    // screen closes.
                    editor.putString("userPId", ToolsSecret.encode(mNewPwd.getText().toString()));
                    editor.commit();
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            // Any exception while handling the reply is rethrown wrapped in
            // ChannelProgramException.
            throw new ChannelProgramException(this, e);
        }

    }
    /**
     * Each instance watches one field, so the same length limit can be attached separately to all
     * three password fields.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 18;
        EditText mEditText;
        public EditChangedListener(EditText editText){
            mEditText=editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the sequence passed before the edit. Its length is what afterTextChanged
            // compares with charMaxNum.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // 判断是否超出限定的字数
            if (temp.length() > charMaxNum) {
                mEditText.setError(Html.fromHtml("<font color='red'>输入密码长度6至18之间</font>"));
                mEditText.setFocusable(true);
                mEditText.requestFocus();
                // Deletes from one position before the cursor start to the selection end. For
                // example, typing a 19th character with the cursor at 19 removes the range 18 to
                // 19, which is that character.
                s.delete(editStart - 1,editEnd);
                int tempSelection = editStart;
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }
        }
    }
}
