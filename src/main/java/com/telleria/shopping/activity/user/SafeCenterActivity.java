/*
 * Shows the account security center and routes to the password, pay-password, phone and
 * security-question screens. initData requests the user's security state and makes the rows
 * unclickable. The UserSafeModel reply sets the flags and the phone hint, then makes the rows
 * clickable again. The click handler reads those flags. hasQuestion decides whether setting the
 * question, or changing the pay password, first goes through SafeAnswerActivity, and isBinding is
 * passed on to BindingPhoneActivity.
 */
package com.telleria.shopping.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.UserSafeModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.util.CollectUtil;

import org.json.JSONException;

/***
 * 安全中心
 */
public class SafeCenterActivity extends ActivitySupport implements
		BusinessResponse {

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;

	@ViewInject(R.id.account_safe_update_pwd)
	private View mUpdatePwd;

	@ViewInject(R.id.account_safe_update_paypwd)
	private View mUpdatePayPwd;

	@ViewInject(R.id.account_safe_binding_phone)
	private View mUpdatePhone;

	@ViewInject(R.id.account_safe_set_question)
	private View mUpdateQuestion;

	/**
	 * 安全等级
	 */
	@ViewInject(R.id.account_safe_lv)
	private HandyTextView mSafeLevel;

	@ViewInject(R.id.phone_not_binding)
	private TextView mPhoneNull;

	@ViewInject(R.id.phone_binding_update)
	private TextView mPhoneNotNull;

	@ViewInject(R.id.email_not_binding)
	private TextView mEmailNull;

	@ViewInject(R.id.email_binding_update)
	private TextView mEmailNotNull;

	private UserProtocol mUserProtocol;

	/**
	 * Filled from the UserSafeModel reply; all of them are false until that reply arrives.
	 */
	private boolean hasPayPwd;
	private boolean hasPwd;
	private boolean hasQuestion;
	private boolean isBinding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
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
		mTitle.setText(getResources().getString(R.string.persion_safe));
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		mUserProtocol.SafeMark(getLoginConfig());
		// The rows are made unclickable until the security state arrives, and the reply handler
		// makes them clickable again.
		mUpdatePhone.setClickable(false);
		mUpdatePwd.setClickable(false);
		mUpdatePayPwd.setClickable(false);
		mUpdateQuestion.setClickable(false);
	}

	@OnClick({ R.id.account_safe_binding_phone, R.id.account_safe_update_pwd,
			R.id.account_safe_set_question, R.id.account_safe_update_paypwd,
			R.id.account_safe_binding_email, R.id.bar_left_back, })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.account_safe_binding_phone:
			Intent BindingPhone = new Intent(this, BindingPhoneActivity.class);
			// The bound state from the last reply tells BindingPhoneActivity whether a phone is
			// already bound.
			BindingPhone.putExtra("isBinding", isBinding);
			startActivity(BindingPhone);
			break;
		case R.id.account_safe_update_pwd:
			Intent UpdatePwd = new Intent(this, UpdatePwdActivity.class);
			startActivity(UpdatePwd);
			break;
		case R.id.account_safe_set_question:
			// 判断是否设置过问题
			Intent mIntent;
			// With a question already set, the user must answer it first; "from" 1 makes
			// SafeAnswerActivity continue to SafeQuestionActivity.
			if (hasQuestion) {
				mIntent = new Intent(this, SafeAnswerActivity.class);
				mIntent.putExtra("from", 1);
			} else {
				mIntent = new Intent(this, SafeQuestionActivity.class);
			}
			startActivityForResult(mIntent, 121);
			break;
		case R.id.account_safe_update_paypwd:
			// Changing the pay password also requires answering the question; "from" 2 sends
			// SafeAnswerActivity on to VcodeSafeActivity. Without a question, a dialog offers to
			// set one instead.
			if (hasQuestion) {
				Intent mAnswerIntent = new Intent(this,
						SafeAnswerActivity.class);
				mAnswerIntent.putExtra("from", 2);
				startActivity(mAnswerIntent);
			} else {
				Resources mResources = getResources();
				String title = mResources
						.getString(R.string.account_cancel_hint);
				String content = mResources
						.getString(R.string.safe_no_question_hint);
				String sure = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				BaseDialog.getDialog(this, title, content, sure, mListener,
						cancel, cancelListener).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog confirm action: opens SafeQuestionActivity with request code 121, then leaves this
	 * screen through onBackPressed.
	 */
	DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			new CollectUtil().collect();
			Intent mIntent = new Intent(context, SafeQuestionActivity.class);
			startActivityForResult(mIntent, 121);
			onBackPressed();
		}

	};

	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			new CollectUtil().collect();
			dialog.dismiss();
		}

	};

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Replies are not filtered by url; SafeMark is the only request this screen sends.
		if (null == jo) {
			msg(getString(R.string.rquest_data_exception));
		} else {
			if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
			} else if (jo instanceof UserSafeModel) {
				// Any non-zero getIsBindTel value counts as bound and hides the not-bound hint; 0
				// shows it.
				UserSafeModel mUserSafeModel = (UserSafeModel) jo;
				// 是否绑定手机
				if (mUserSafeModel.getIsBindTel() == 0) {
					// 没有绑定
					mPhoneNull.setVisibility(View.VISIBLE);
					isBinding = false;
				} else {
					mPhoneNull.setVisibility(View.GONE);
					isBinding = true;
				}
				// 是否设置过支付密码
				if (mUserSafeModel.getIsBindTel() == 0) {
					// 没有设置
					hasPayPwd = false;
				} else {
					hasPayPwd = true;
				}
				// 是否设置过登陆密码
				if (mUserSafeModel.getIsHaveLoginPwd() == 1) {
					hasPwd = true;
				} else {
					hasPwd = false;
				}
				// 是否设置过问题
				if (mUserSafeModel.getIsSetQuestion() == 1) {
					hasQuestion = true;
				} else {
					hasQuestion = false;
				}
				// The rows are enabled last, so clicks act on flags already set from this reply.
				mUpdatePhone.setClickable(true);
				mUpdatePwd.setClickable(true);
				mUpdatePayPwd.setClickable(true);
				mUpdateQuestion.setClickable(true);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 121 from a launched screen marks the question as set without sending a
		// new SafeMark request.
		if (resultCode == 121) {
			hasQuestion = true;
		}
	}

}
