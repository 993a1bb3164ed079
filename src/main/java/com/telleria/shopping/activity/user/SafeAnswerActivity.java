/*
 * Shows the user's saved security question and checks the typed answer. initData requests the
 * question, and its reply fills questions and the question text. Only after that can submit send
 * the answer along with the question id. When validation returns status code 1, the "from" extra
 * picks the next screen: 1 opens SafeQuestionActivity, any other value opens VcodeSafeActivity,
 * and this screen then closes.
 */
package com.telleria.shopping.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.json.JSONException;

/***
 * 安全问题回答
 */
public class SafeAnswerActivity extends ActivitySupport implements
		BusinessResponse {

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;

	@ViewInject(R.id.question_answer)
	public EditText mEditText;

	@ViewInject(R.id.question_text)
	public HandyTextView mQuestionText;

	private UserProtocol mUserProtocol;

	/**
	 * Null until the question reply arrives; submit does nothing while it is null.
	 */
	public BaseModel questions;

	/**
	 * Read from the "from" extra, or -1 when the extra is absent; SafeCenterActivity passes 1 when
	 * setting the question and 2 for the pay password.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_answer);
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
		from = this.getIntent().getIntExtra("from", -1);
		mTitle.setText(getResources().getString(R.string.squestion));
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		mUserProtocol.getOneQuestion(getLoginConfig());
	}

	@OnClick({ R.id.bar_left_back, R.id.squestion_submit })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.squestion_submit:
			// Both conditions must hold: the request needs the question id, and check() rejects an
			// empty answer.
			if (questions != null && check()) {
				mUserProtocol.validateQuestion(questions.getId(), mEditText
						.getText().toString());
				// The loading view stays up until the validation reply calls dismissLoading.
				showLoading();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Check
	 * 
	 * @return boolean
	 */
	private boolean check() {
		boolean checked = true;
		if (ToolsValidate.isEmpty(mEditText,
				getResources().getString(R.string.squestion_answer_))) {
			checked = false;
		}
		return checked;
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("user/getOneBelongUserQuerstion")) {
			if (null == jo) {
				msg(getString(R.string.rquest_data_exception));
			} else {
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					ToastView.makeText(this, mEntity.getMsg()).show();
				} else if (jo instanceof BaseModel) {
					questions = (BaseModel) jo;
					mQuestionText.setText(questions.getName());
				}
			}
		} else if (url.endsWith("user/validateUserQuestion")) {
			dismissLoading();
			Intent intent;
			if (null == jo) {
				msg(getString(R.string.rquest_data_exception));
			} else {
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					// Only status code 1 moves on; any other code, or a reply that is not an
					// Entity, leaves the user here with no message.
					if (mEntity.getStatusCode() == 1) {
						if (from == 1) {
							intent = new Intent(this, SafeQuestionActivity.class);
						} else {
							intent = new Intent(this, VcodeSafeActivity.class);
						}
						startActivity(intent);
						onBackPressed();
					}
				}
			}
		}

	}
}
