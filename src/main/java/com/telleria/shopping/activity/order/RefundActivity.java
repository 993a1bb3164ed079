/*
 * Lets the user pick a reason and submit a cancel/refund request for one order. onCreate runs
 * initData first, which builds the reason popup and the order protocol and shows the popup at
 * once. initWidget then reads the order and its caller key from the intent and shows the total
 * price. The chosen reason lives in the title view; submit reads it, and OnMessageResponse closes
 * the screen when the server answers with status 510.
 */
package com.telleria.shopping.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.order.TabOrderFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;
import com.telleria.shopping.widget.user.PopupWindowRefund;

import org.json.JSONException;

public class RefundActivity extends ActivitySupport implements BusinessResponse {
	@ViewInject(R.id.view_load)
	public View mLoadView;
	@ViewInject(R.id.refund_money)
	private HandyTextView mHandyTextView;
	private PayOrderStateModel payOrderStateModel;
	@ViewInject(R.id.edit_refund_reason)
	private EditText mEditText;
	@ViewInject(R.id.refund_title)
	private TextView mTextView;
	private PopupWindowRefund mPopupWindowRefund;
	private OrderProtocol mOrderProtocol;
	/**
	 * Caller key from the "orderKey" extra; compared with TabOrderFragment.ORDER_LIST to decide
	 * whether a result is set before finishing.
	 */
	private int orderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		ViewUtils.inject(this);
		initData(); // 数据初始化
		initWidget(); // 组件渲染
	}

	@Override
	public void initData() {
		super.initData();
		mLoadView.setVisibility(View.GONE);
		mPopupWindowRefund = new PopupWindowRefund(this);
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		mPopupWindowRefund.show();
	}

	/**
	 * Writes the same view that submit reads as the reason, so whatever text is set here is what
	 * gets sent.
	 */
	public void setTitleRefund(String title) {
		mTextView.setText(title);
	}

	/**
	 * 界面渲染
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		// Defaults to 0 when the extra is absent.
		orderList = getIntent().getIntExtra("orderKey", 0);
		payOrderStateModel = (PayOrderStateModel) getIntent()
				.getSerializableExtra("PAY_ORDER_DTAIL");
		// Concatenating with "" turns the numeric total into display text.
		mHandyTextView.setText(payOrderStateModel.getTotalPrice() + "");
	}

	/**
	 * 触发事件
	 */
	@OnClick({ R.id.bar_left_back, R.id.refund_reason_select, R.id.submit })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.refund_reason_select:
			mPopupWindowRefund.show();
			break;
		case R.id.submit:
			int userId = getLoginConfig();
			String msg = mEditText.getText().toString();
			String reason = mTextView.getText().toString();
			int orderId = payOrderStateModel.getId();
			// If the title still shows the placeholder prompt, no reason was chosen; that prompt
			// is shown as a toast and no request is sent.
			if (reason.equals(getString(R.string.refund_reason_select))) {
				ToastView
						.makeText(this, getString(R.string.refund_reason_select))
						.show();
			} else {
				// The loading overlay stays visible until OnMessageResponse hides it.
				mLoadView.setVisibility(View.VISIBLE);
				mOrderProtocol.requestOrderUpdateCancel(orderId, userId, reason,
						msg);
			}
			break;
		}

	}

	/**
	 * 接受数据返回
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Hidden for every response, whatever its URL or outcome.
		mLoadView.setVisibility(View.GONE);
		if (url.endsWith("order/updateCancelOrder")) {
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				// Only status 510 closes the screen; any other status leaves it open with no
				// message.
				if(mEntity.getStatusCode()==510){
					// Opened from the order list, it finishes without a result; otherwise it
					// returns ORDER_DTAIL_RESULT_CODE so the detail screen can react.
					if(orderList != TabOrderFragment.ORDER_LIST){
						Intent intentClick = new Intent(this,OrderDtailActivity.class);
						setResult(OrderDtailActivity.ORDER_DTAIL_RESULT_CODE,intentClick);
					}
					finish();

				}
			}
		}
	}
}
