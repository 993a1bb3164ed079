/*
 * Shows the payment-completed screen and hands it the delivery address for the order. onCreate
 * runs initWidget, which creates the OrderProtocol and registers this activity as its listener,
 * before initData, which may send a request through it. If the intent carries an address, the
 * fragment is built from it directly. Otherwise a loading indicator is shown and the order's pay
 * status is requested. OnMessageResponse then forwards the resulting address, or null on failure,
 * to the fragment.
 */
package com.telleria.shopping.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.pay.PayDoneFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import org.json.JSONException;

public class PayDoneActivity extends ActivityFragmentSupport implements
		BusinessResponse {

	@ViewInject(R.id.bar_left_back)
	private LinearLayout mLinearLayout;
	@ViewInject(R.id.bar_left_logo_icon)
	private ImageView mLeftImageView;
	@ViewInject(R.id.bar_left_text_layout_title)
	public HandyTextView mLeftTextView;
	
	@ViewInject(R.id.bar_left_arrows_icon)
	private ImageView mLeftArrowsImageView;
	
	private FragmentSupport fragmentSupport;

	/**
	 * Created in initWidget; initData relies on it already existing when no address was passed in.
	 */
	private OrderProtocol mOrderProtocol;

	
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
		mLeftImageView.setImageResource(R.drawable.nav_shouye);
		mLeftArrowsImageView.setVisibility(View.GONE);
		mLeftTextView.setText(getResources().getString(R.string.home_info));
		int padding = (int) getResources().getDimension(R.dimen.padding_normal);
		mLinearLayout.setPadding(0, 0, 0, 0);
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Extras are looked up by these exact key strings, so the launching screen must use the
		// same spellings or the values come back null.
		String orderNo = getIntent().getStringExtra("ORDERNO");
		String payType = getIntent().getStringExtra("PAY_TYPY");
		UserAddressModel userAddress = (UserAddressModel) getIntent()
				.getSerializableExtra("PAY_ADDRESS");
		// Choosing the branch: an address extra means no network round trip is needed; without
		// one, the fragment starts empty and waits for onActivityCallBack from OnMessageResponse.
		if (userAddress != null) {
			fragmentSupport = PayDoneFragment.newInstance(userAddress);
		} else {
			showLoading();
			fragmentSupport = PayDoneFragment.newInstance("");
			mOrderProtocol.requestOrderIsPay(orderNo, payType, "");
		}
		// The fragment goes into the login_root container of the inflated layout.
		fragmentTransaction.add(R.id.login_root, fragmentSupport);
		fragmentTransaction.commit();

	}

	@OnClick({R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * <br>方法说明：点击返回按钮触发事件
	 */
	@Override
	public void onBackPressed() {
		// CLEAR_TOP together with SINGLE_TOP finishes every activity above an existing
		// HomeActivity and reuses that instance instead of creating a new one.
		Intent intent = new Intent(PayDoneActivity.this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Loading is dismissed for every response, although it was shown only in the no-address
		// branch.
		dismissLoading();
		if (url.endsWith("order/updateOrderIsPay")) {
			// The fragment is called back in every branch; null means no usable address, and only
			// a non-Entity result is cast to UserAddressModel.
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
				fragmentSupport.onActivityCallBack(null);
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
				fragmentSupport.onActivityCallBack(null);
			} else {
				UserAddressModel userAddree = (UserAddressModel) jo;
				fragmentSupport.onActivityCallBack(userAddree);
			}
		}
	}
}
