/*
 * Collects free-text feedback, or a complaint about one shop when a non-zero shopId arrives in the
 * intent. It sends the text through SysProtocol along with the stored user id. initData picks the
 * title from shopId, and the response callback shows the server message and closes the screen.
 */
package com.telleria.shopping.activity.sys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.util.CollectUtil;

import org.json.JSONException;

/**
 * 设置中 - 意见反馈Activity
 */
public class OpinionsActivity extends ActivitySupport implements BusinessResponse{

	/**
	 * This is 0 when the intent has no shopId, as when OptionsActivity opens the screen. Any other
	 * value switches the title to the complaint text and is sent along with the feedback.
	 */
	private int shopId;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	@ViewInject(R.id.opinions_edit)
	EditText mEditText;
	private SysProtocol mSysProtocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinions);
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
		shopId = getIntent().getIntExtra("shopId", 0);
		if(shopId == 0)
		{
			mTitle.setText(getResources().getString(R.string.opinions));
		}else{
			mTitle.setText(getResources().getString(R.string.shop_info_complain));
		}
		mSysProtocol = new SysProtocol(this);
		// Registering this activity is what lets OnMessageResponse receive the result of
		// sendOpinion.
		mSysProtocol.addResponseListener(this);
	}

	@OnClick({ R.id.bar_left_back,R.id.opinions_submit})
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:
			closeInput();
			onBackPressed();
			break;
		case R.id.opinions_submit:
			new CollectUtil().collect();
			String content = mEditText.getText().toString().trim();
			// Blank or whitespace-only text shows a toast and sends nothing.
			if(content == null || "".equals(content)){
				msg(getResources().getString(R.string.toast));
				return;
			}
			// The user id is null when no user is stored, and it is sent that way.
			String uid = getLoginUserSharedPre().getString("userUId", null);
			mSysProtocol.sendOpinion(uid, shopId, content);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		if (jo == null) {
			msg(getString(R.string.rquest_data_exception));
		} else if (jo instanceof Entity) {
			Entity mEntity = (Entity) jo;
			ToastView.makeText(this, mEntity.getMsg()).show();
			onBackPressed();
		}
		
	}
	
	

}
