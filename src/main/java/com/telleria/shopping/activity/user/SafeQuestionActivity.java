/*
 * Lets the user answer three security questions and sends them to the server through UserProtocol.
 * The questions array has three slots, and each question_select button opens the one shared
 * PopupWindowQuestion with its slot index (0 to 2). On submit, the typed answers are copied into
 * the filled slots, and the list is sent only when all three slots are present. The reply comes
 * back to OnMessageResponse because initData registers this activity as the listener. A success
 * state code closes the screen with result 121.
 */
package com.telleria.shopping.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.widget.user.PopupWindowQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 说明：安全问题
 */
public class SafeQuestionActivity extends ActivitySupport implements BusinessResponse {
    @ViewInject(R.id.bar_left_text_layout_title)
    HandyTextView mTitle;
    @ViewInject(R.id.question_answer_1)
    public EditText mEditText1;
    @ViewInject(R.id.question_answer_2)
    public EditText mEditText2;
    @ViewInject(R.id.question_answer_3)
    public EditText mEditText3;
    @ViewInject(R.id.question_text1)
    public HandyTextView mQuestionText1;
    @ViewInject(R.id.question_text2)
    public HandyTextView mQuestionText2;
    @ViewInject(R.id.question_text3)
    public HandyTextView mQuestionText3;
    /**
     * Slot i matches answer field i+1 and selector i+1. A slot stays null until something assigns
     * it, which is why the submit path checks each slot before using it.
     */
    public BaseModel[] questions;

    /**
     * Replies to this protocol's requests reach OnMessageResponse because initData registers this
     * activity with addResponseListener.
     */
    private UserProtocol mUserProtocol;
    /**
     * One popup serves all three selectors, so setPostion must be called before each show to say
     * which slot is being chosen.
     */
    private PopupWindowQuestion mPopupWindowQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_question);
        // Injection must come before initWidget and initData, because they read annotated fields
        // such as mTitle, which are null until injected.
        ViewUtils.inject(this);
        initWidget();
        initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void initData() {
        super.initData();
        // A new array is allocated on each initData, so all three slots start out null.
        questions = new BaseModel[3];
        mTitle.setText(getResources().getString(R.string.squestion));
        mUserProtocol = new UserProtocol(this);
        mUserProtocol.addResponseListener(this);
        mPopupWindowQuestion = new PopupWindowQuestion(this);
    }

    /**
     * 检查信息
     *
     * @return
     */
    private boolean check() {
        boolean checked = true;
        // The || chain short-circuits: the fields are checked in order 1, 2, 3 and checking stops
        // at the first one that isEmpty reports. For example, if answer 2 is empty, answer 3 is
        // never checked. In that case the method returns false.
        if (ToolsValidate.isEmpty(mEditText1, getResources().getString(R.string.squestion_1)) //
                || ToolsValidate.isEmpty(mEditText2, getResources().getString(R.string.squestion_2)) //
                || ToolsValidate.isEmpty(mEditText3, getResources().getString(R.string.squestion_3))) {
            checked = false;
        }
        return checked;
    }

    @OnClick({R.id.bar_left_back, R.id.squestion_submit, //
            R.id.question_select_1, R.id.question_select_2, R.id.question_select_3,})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_back:
                this.onBackPressed();
                break;
            case R.id.squestion_submit:
                if (check()) {
                    List<BaseModel> list = new ArrayList<BaseModel>();
                    // Each answer becomes the name of its own slot, so answer 1 always goes with
                    // questions[0], answer 2 with questions[1], and so on, whatever order the user
                    // picked them in.
                    if (questions[0] != null) {
                        questions[0].setName(mEditText1.getText().toString());
                        list.add(questions[0]);
                    }
                    if (questions[1] != null) {
                        questions[1].setName(mEditText2.getText().toString());
                        list.add(questions[1]);
                    }
                    if (questions[2] != null) {
                        questions[2].setName(mEditText3.getText().toString());
                        list.add(questions[2]);
                    }
                    // 判断是否有3条数据
                    if (list.size() < 3) {
                        // For example, if only slots 0 and 2 were chosen, the list holds 2
                        // entries, so the toast is shown and no request is sent.
                        ToastView.makeText(this, getResources().getString(R.string.squestion_not_enough)).show();
                    } else {
                        // The loading indicator shown here is dismissed in OnMessageResponse when
                        // the setQuestion reply arrives.
                        showLoading();
                        mUserProtocol.setQuestion(getLoginConfig(), list);
                    }
                }
                break;
            case R.id.question_select_1:
                // The index passed here matches the slot in questions that this selector fills.
                mPopupWindowQuestion.setPostion(0);
                mPopupWindowQuestion.show();
                break;
            case R.id.question_select_2:
                mPopupWindowQuestion.setPostion(1);
                mPopupWindowQuestion.show();
                break;
            case R.id.question_select_3:
                mPopupWindowQuestion.setPostion(2);
                mPopupWindowQuestion.show();
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, Object data, AjaxStatus status) throws JSONException {
        // Replies are filtered by URL suffix, so only the setQuestion endpoint dismisses the
        // loading indicator and handles the result.
        if (url.endsWith("user/addUserQuerstion")) {
            dismissLoading();
            // When data is null the instanceof test below is false, so only this message is shown
            // and the screen stays open.
            if (data == null) {
                msg(getString(R.string.rquest_data_exception));
            }
            if (data instanceof Entity) {
                Entity mEntity = (Entity) data;
                ToastView.makeText(this, mEntity.getMsg()).show();
                if (mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_PAY_QUESTION_OK) {
                    // Result 121 is reported to the caller only for this state code. For any other
                    // code the user sees the server's message and stays on the screen.
                    this.setResult(121);
                    this.onBackPressed();
                }
            }
        }
    }
}
