/*
 * Collects a six-digit payment password on a custom grid keyboard, in a mode taken from the
 * "state" intent extra: 1 sets a new password, 2 confirms it, 3 verifies it for payment. Key taps
 * edit the mPwd buffer and redraw six dot indicators. In set mode, submit stores the first entry
 * and switches to state 2. In state 2 the second entry is compared, and a match is sent through
 * UserProtocol. State 3 sends the entry to PayProtocol for validation. OnMessageResponse closes
 * the screen on success, with result 101 after a validation, or shows the server message.
 */
package com.telleria.shopping.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.adapter.pay.KeyBoardAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.PayProtocol;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.util.CollectUtil;

import org.json.JSONException;

public class PayPwdActivity extends ActivitySupport implements
		BusinessResponse {

	@ViewInject(R.id.keyboard)
	private GridView keyboard;

	private KeyBoardAdapter mAdapter;

	@ViewInject(R.id.pwd_pay_type)
	private HandyTextView mText;

	@ViewInject(R.id.pwd_pay_a)
	private HandyTextView mPwd_a;
	@ViewInject(R.id.pwd_pay_b)
	private HandyTextView mPwd_b;
	@ViewInject(R.id.pwd_pay_c)
	private HandyTextView mPwd_c;
	@ViewInject(R.id.pwd_pay_d)
	private HandyTextView mPwd_d;
	@ViewInject(R.id.pwd_pay_e)
	private HandyTextView mPwd_e;
	@ViewInject(R.id.pwd_pay_f)
	private HandyTextView mPwd_f;

	/**
	 * The indicator text placed in each filled slot, read from resources in initData.
	 */
	private String dot;
	private StringBuffer mPwd;

	private String mPayPwd;
	private String mPayPwdConfirm;

	private UserProtocol mUserProtocol;
	private PayProtocol mPayProtocol;

	/**
	 * Current mode: 1, 2 or 3, or -1 when the extra is missing, in which case submit does nothing.
	 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_pay);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void initData() {
		super.initData();
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		state = getIntent().getIntExtra("state", -1);
		dot = getResources().getString(R.string.circle);
		mPwd = new StringBuffer();
		mAdapter = new KeyBoardAdapter(context);
		keyboard.setAdapter(mAdapter);
		switch (state) {
		case 1:
			mText.setText(getResources().getString(R.string.pwd_pay_set));
			break;
		case 2:
			mText.setText(getResources().getString(R.string.pwd_pay_reset));
			break;
		case 3:
			mText.setText(getResources().getString(R.string.pwd_pay_use));
			// Only state 3 creates the PayProtocol, and viewClick moves state only between 1 and
			// 2, so validatePwd is reached only when this object exists.
			mPayProtocol = new PayProtocol(this);
			mPayProtocol.addResponseListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * <br>
	 * 方法说明：键盘交互时间
	 */
	private void bindListener() {
		keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 new CollectUtil().collect();
				// Grid positions map to keys: 0–8 append digits 1–9, 9 does nothing, 10 appends 0,
				// and 11 deletes the last digit. The inner length checks cap the buffer at six.
				// Example: tapping 0, 10, 4 yields "105".
				if (mPwd != null && mPwd.length() < 7) {
					if (position < 9 && mPwd.length() < 6) {
						mPwd.append(position + 1);
					} else if (position == 9) {
					} else if (position == 10) {
						if (mPwd.length() < 6) {
							mPwd.append(0);
						}
					} else if (position == 11) {
						if (mPwd != null && mPwd.length() > 0) {
							mPwd.deleteCharAt(mPwd.length() - 1);
						}
					}
				}
				// Each slot shows a dot when the buffer is longer than its index; with length 3,
				// slots a–c show dots and d–f are blank.
				if (mPwd != null && mPwd.length() > 0) {
					mPwd_a.setText(dot);
				} else {
					mPwd_a.setText("");
				}
				if (mPwd != null && mPwd.length() > 1) {
					mPwd_b.setText(dot);
				} else {
					mPwd_b.setText("");
				}
				if (mPwd != null && mPwd.length() > 2) {
					mPwd_c.setText(dot);
				} else {
					mPwd_c.setText("");
				}
				if (mPwd != null && mPwd.length() > 3) {
					mPwd_d.setText(dot);
				} else {
					mPwd_d.setText("");
				}
				if (mPwd != null && mPwd.length() > 4) {
					mPwd_e.setText(dot);
				} else {
					mPwd_e.setText("");
				}
				if (mPwd != null && mPwd.length() > 5) {
					mPwd_f.setText(dot);
				} else {
					mPwd_f.setText("");
				}
			}
		});
	}

	@OnClick({ R.id.pwd_cancel, R.id.pwd_submit })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.pwd_cancel:
			new CollectUtil().collect();
			onBackPressed();
			break;
		case R.id.pwd_submit:
			// Submission needs exactly six digits; shorter input only shows a toast.
			if (mPwd.length() == 6) {
				switch (state) {
				case 1:
					new CollectUtil().collect();
					mText.setText(getResources().getString(
							R.string.pwd_pay_reset));
					// Storing the first entry and clearing the buffer makes the next submit in
					// state 2 the confirmation.
					state = 2;
					mPayPwd = mPwd.toString();
					clear();
					break;
				case 2:
					new CollectUtil().collect();
					mPayPwdConfirm = mPwd.toString();
					if (mPayPwdConfirm.equals(mPayPwd)) {
						mUserProtocol.updatePayPwd(getLoginConfig(), mPayPwd);
						showLoading();
					} else {
						ToastView.makeText(
								this,
								getResources().getString(
										R.string.pwd_pay_reset_wrong)).show();
						mText.setText(getResources().getString(
								R.string.pwd_pay_set));
						// On a mismatch both stored entries are discarded and the flow restarts at
						// state 1.
						state = 1;
						mPayPwd = "";
						mPayPwdConfirm = "";
						clear();
					}
					break;
				case 3:
					mPayProtocol.validatePwd(getLoginConfig(), mPwd.toString());
					showLoading();
					 new CollectUtil().collect();
					break;
				default:
					break;
				}
			} else {
				ToastView.makeText(this,
						getResources().getString(R.string.pwd_pay_null)).show();
			}
			break;
		default:
			break;
		}
	}

	// Clears the entered digits and their dot indicators
	private void clear() {
		mPwd_a.setText("");
		mPwd_b.setText("");
		mPwd_c.setText("");
		mPwd_d.setText("");
		mPwd_e.setText("");
		mPwd_f.setText("");
		mPwd.delete(0, mPwd.length());
	}

	@Override
	public void finish() {
		// The activity is removed from the application's list before finishing, and
		// overridePendingTransition(0, 0) suppresses the exit animation.
		mApplication.removeActivity(this);
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			if (url.endsWith("user/editUserPayPwd")) {
				dismissLoading();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
				} else if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					ToastView.makeText(
							PayPwdActivity.this, mEntity.getMsg()).show();
					// Only these two StateCode values close the screen; any other code leaves the
					// user on it after the toast.
					if (mEntity.getStatusCode() == StateCode.PHONE_USER_UPDATE_PAY_PWD_OK
							|| mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_PAY_PWD_OK) {
						onBackPressed();
					}
				}
			} else if (url.endsWith("user/validateUserPayPwd")) {
				dismissLoading();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
				} else if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					// Status 806 or 808 ends the screen with result code 101 for the caller. Any
					// other code shows the message and clears the input so the user can retry.
					if (mEntity.getStatusCode() == 806
							|| mEntity.getStatusCode() == 808) {
						setResult(101);
						finish();
					} else {
						ToastView.makeText(
								PayPwdActivity.this, mEntity.getMsg()).show();
						clear();
					}
				}
			}
		} catch (Exception e) {
			// If handling throws, the same null and Entity checks run again, but a success here
			// leaves through onBackPressed rather than finish.
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				ToastView.makeText(
						PayPwdActivity.this, mEntity.getMsg()).show();
				if (mEntity.getStatusCode() == 806
						|| mEntity.getStatusCode() == 808) {
					setResult(101);
					onBackPressed();
				}
			}
		}
	}
}
