/*
 * Nickname editing screen. The field is prefilled from the "nickName" intent extra, and a save
 * button is inflated into the right side of the bar. On save, the nickname must be non-empty, and
 * then setNickName is sent through UserProtocol while a loading indicator shows. The reply
 * dismisses the indicator and shows the server message. On status 1 the entered nickname goes back
 * to the caller in the "nickName" extra with result 12.
 */
package com.telleria.shopping.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.json.JSONException;

/**
 * 说明：设置个人资料
 */
public class UserInfoActivity extends ActivitySupport implements BusinessResponse {
    @ViewInject(R.id.bar_right_layout)
    LinearLayout mRightBarLayout;
    /**
     * Not injected. initWidget assigns it by inflating the bar layout and casting the button to
     * HandyTextView.
     */
    TextView mAdd;
    @ViewInject(R.id.userinfo_nickname)
    HandyTextView mNickName;
    @ViewInject(R.id.userinfo_nickname_edit)
    EditText mNickNameText;
    @ViewInject(R.id.userinfo_birthday)
    HandyTextView mBirthDay;
    @ViewInject(R.id.userinfo_age)
    HandyTextView mAge;
    @ViewInject(R.id.userinfo_constellation)
    HandyTextView mConstellation;
    @ViewInject(R.id.userinfo_birthday_edit)
    DatePicker mBirthDayEdit;
    private String nickName;
    private UserProtocol mUserProtocol;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ViewUtils.inject(this);
        initWidget();
        initData();
    }
    @Override
    public void initWidget() {
        super.initWidget();
        // inflate with a root attaches the layout to mRightBarLayout and returns the root, so
        // findViewById searches within the bar.
        mAdd = (HandyTextView) getLayoutInflater().inflate(R.layout.navigation_address_right, mRightBarLayout).findViewById(R.id.bar_right_btn);
        mAdd.setText(getResources().getString(R.string.save));
    }
    @Override
    public void initData() {
        super.initData();
        // The extra may be null. The ToolsKit.isEmpty guard then leaves the edit field as it is.
        nickName=getIntent().getStringExtra("nickName");
        mUserProtocol=new UserProtocol(this);
        mUserProtocol.addResponseListener(this);
        if(!ToolsKit.isEmpty(nickName)){
            mNickNameText.setText(nickName);
        }
    }

    /**
     * 检查信息
     * @return
     */
    private boolean checkData(){
        boolean checked = true;
        if(ToolsValidate.isEmpty(mNickNameText, getResources().getString(R.string.userinfo_nickname))){
            checked=false;
        }
        return checked;
    }
    /**
     * userinfo_birthday_edit is in the click list but has no case, so its clicks fall to default
     * and do nothing.
     */
    @OnClick({R.id.bar_left_back, R.id.bar_right_layout,R.id.userinfo_birthday_edit})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_back:
                this.onBackPressed();
                break;
            case R.id.bar_right_layout:
                if(checkData()){
                    // The request goes out before the loading indicator appears. OnMessageResponse
                    // dismisses it when the reply arrives.
                    mUserProtocol.setNickName(getLoginConfig(),mNickNameText.getText().toString());
                    showLoading();
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void OnMessageResponse(String url, Object data, AjaxStatus status) throws JSONException {
        // The indicator is dismissed for every reply delivered here, since there is no URL filter.
        dismissLoading();
        if (data == null) {
            msg(getString(R.string.rquest_data_exception));
        }
        if (data instanceof Entity) {
            Entity mEntity = (Entity) data;
            ToastView.makeText(this, mEntity.getMsg()).show();
            // Only status 1 returns a result. For other codes the user stays on the screen with
            // the server's message.
            if(mEntity.getStatusCode()== 1){
                Intent intent=new Intent();
                // The text is read when the reply arrives, so the caller gets whatever the edit
                // box holds at that moment.
                intent.putExtra("nickName",mNickNameText.getText().toString());
                this.setResult(12,intent);
                this.onBackPressed();
            }
        }
    }
}
