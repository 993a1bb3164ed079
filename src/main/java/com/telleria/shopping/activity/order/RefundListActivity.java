/*
 * Shows refund orders by putting a TabOrderFragment into the login_root container of the
 * activity_login layout. initWidget registers this activity as the protocol listener, sets the
 * title and requests the first page of ten orders for the order type taken from the intent. It
 * then swaps in the fragment for that same type. OnMessageResponse is empty, so the list response
 * is not handled here.
 */
package com.telleria.shopping.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.order.TabOrderFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import org.json.JSONException;

/**
 * 退款
 *
 */
public class RefundListActivity extends ActivityFragmentSupport implements BusinessResponse{

	private FragmentSupport fragment;
	private OrderProtocol mOrderProtocol;
	/**
	 * Never changed here, so only page 1 is requested.
	 */
	private int page = 1;
	@ViewInject(R.id.bar_left_text_layout_title)
	public HandyTextView mLeftTextView;
	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightBarLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		mLeftTextView.setText(getResources().getString(R.string.refund));
		// Falls back to 5 when the extra is missing; the same value goes to both the request and
		// the fragment.
		int orderType = getIntent().getIntExtra("orderPayPosition", 5);
		 int userId = getLoginConfig();
		 mOrderProtocol.requestOrderList(userId,orderType, page,10);
		 replaceRefund(orderType);
	}
	
	public void replaceRefund(int orderType){
	
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction transaction = fm
				.beginTransaction();
		fragment = TabOrderFragment.newInstance(orderType);
		// replace rather than add, so calling this again swaps out the earlier fragment instead of
		// stacking a second one.
		transaction.replace(R.id.login_root,fragment);
		transaction.commit();
	}

	/**
	 * Clicks on bar_right_btn reach this method but match no case, so only back has an effect.
	 */
	@OnClick({R.id.bar_left_back,R.id.bar_right_btn})
	public void viewClick(View view) {
		new Intent();
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		}
	}
	

	/**
	 * Every response, whatever its URL, is ignored.
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
	
	}
}
