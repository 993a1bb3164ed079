/*
 * Runs the payment screen for an order: it sends the order's deduction flags and pay type to the
 * server, then routes the payer according to the reply. onCreate inflates the layout, injects the
 * views, reads PAY_STATUS and the ShopAlipayModel from the launching Intent, and adds an
 * OptionPayFragment to balance_info_root. The public fields mOptionAccountInfo and mBaseModel are
 * never assigned in this class. The submit button reads them, orderEditPay calls
 * OrderProtocol.requestOrderEditPayInfo, and OnMessageResponse passes the resulting PayDoneModel
 * to payDone. payDone either opens PayDoneActivity or starts the UPpay, Alipay or WXAPIPay flow,
 * and onActivityResult handles results that come back from an external pay screen.
 */
package com.telleria.shopping.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderListActivity;
import com.telleria.shopping.activity.pay.alipay.Alipay;
import com.telleria.shopping.activity.pay.alipay.UPpay;
import com.telleria.shopping.activity.pay.alipay.WXAPIPay;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.fragment.pay.OptionPayFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.OptionAccountInfoModel;
import com.telleria.shopping.model.PayDoneModel;
import com.telleria.shopping.model.PhoneUserConsumeModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import org.json.JSONException;

/**
 * 功能:账户余额支付
 */
public class OptionPayActivity extends ActivityFragmentSupport implements
		BusinessResponse {
	// 支付状态 来自订单直接支付
	public static final int PAY_ORDER = 101;

	// 标题
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mBarTitleHandyTextView;

	// 合计
	@ViewInject(R.id.checkout_total)
	private TextView mFooterLeftValTitleHandyTextView;

	/**
	 * Shows the amount to pay. setFooterVal writes the same currency-prefixed total here and into
	 * the title view.
	 */
	@ViewInject(R.id.checkout_num)
	// 合计费用
	private TextView mFooterLeftValPriceHandyTextView;

	@ViewInject(R.id.checkout_num_key)
	private TextView mFooterLeftKeyPriceTextView;
	@ViewInject(R.id.item_shopping_cart_total_title)
	private TextView mFooterLeftKeyTitleTextView;

	// 页尾按钮div
	@ViewInject(R.id.balace_footer)
	protected View mFooterInclutRelativeLayout;

	// 页尾价格布局
	@ViewInject(R.id.title_price_layout)
	protected LinearLayout mFooterLeftRootLinearLayout;

	// 页尾按钮 提交支付
	@ViewInject(R.id.cart_shopping_btn)
	protected TextView mFooterRightButton;

	// 加载框
	@ViewInject(R.id.view_load)
	public View mLoadView;

	// 账户余额信息
	public OptionAccountInfoModel mOptionAccountInfo;

	// 支付入参
	public ShopAlipayModel mShopAlipayModel;

	// 定制银行类型BaseModel
	public BaseModel mBaseModel;

	// 是否余额支付
	private int score = 2;//	1积分抵扣 2不抵扣
	/**
	 * redPrice and score are never changed from 2 in this class, so every request sent from here
	 * asks for no voucher and no points deduction.
	 */
	private int redPrice = 2;//1代金券抵扣 2不抵扣
	/**
	 * Rewritten on each submit click: 1 when mOptionAccountInfo has status 1, and 2 otherwise or
	 * when there is no account info. It is then sent unchanged with the request.
	 */
	private int balance = 2;//1余额抵扣 2不抵扣

	/**
	 * Created in initWidget with this activity registered as its listener, so every reply arrives
	 * in OnMessageResponse.
	 */
	private OrderProtocol mOrderProtocol;

	// 订单提交 提交状态 或提交方式
	private int payStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_info);
		// Binds the @ViewInject fields and the @OnClick handler. initWidget dereferences those
		// views, so it must run after this call.
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The loading overlay stays hidden until orderEditPay makes it visible for a request.
		mLoadView.setVisibility(View.GONE);

		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);

		// 来自订单直接支付

		payStatus = getIntent().getIntExtra("PAY_STATUS", 0);

		// When the Intent carries no PAY_ALIPAY extra this is null, and the footer total below is
		// then left unset.
		mShopAlipayModel = (ShopAlipayModel) getIntent().getSerializableExtra(
				"PAY_ALIPAY");

		mBarTitleHandyTextView
				.setText(getResources().getString(R.string.checkout_paytype));

		mFooterRightButton.setText(getResources()
				.getString(R.string.pay_submit));
		mFooterRightButton.setBackgroundResource(R.drawable.btn_red);
		int paddingRight = (int) getResources().getDimension(
				R.dimen.indicator_right_padding);
		int paddingTB = (int) getResources().getDimension(
				R.dimen.padding_normal);
		// Only horizontal padding is applied; the top and bottom padding are set to 0.
		mFooterRightButton.setPadding(paddingRight, 0, paddingRight, 0);
		mFooterLeftKeyTitleTextView.setText(getResources().getString(
				R.string.order_total));
		mFooterLeftKeyPriceTextView.setText(getResources().getString(
				R.string.neet_pay));
		// 设置商品最后总价
		if (mShopAlipayModel != null) {
			String money = getResources().getString(R.string.money);

			String price = ToolsKit.stringPrice(mShopAlipayModel
					.getTotalPrice());
			// Both footer views receive the same string: the money resource followed by
			// ToolsKit.stringPrice's formatting of the total price.
			setFooterVal(money + price, money + price);
		}

	}

	@Override
	public void initData() {
		super.initData();

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// The account-balance fragment fills balance_info_root and is added only when none is restored.
		if (mFragmentManager.findFragmentById(R.id.balance_info_root) == null) {
			Fragment mFragment = OptionPayFragment.newInstance("");// 账户余额
			mFragmentTransaction.add(R.id.balance_info_root, mFragment);
			mFragmentTransaction.commit();
		}
	}

	/**
	 * 设置页尾值
	 * 
	 * @param title
	 * @param price
	 */
	public void setFooterVal(String title, String price) {
		mFooterLeftValPriceHandyTextView.setText(price);
		mFooterLeftValTitleHandyTextView.setText(title);
	}

	/**
	 * 实体返回键事件监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean stopEvent = false;

		// Reacts to any back-key action other than ACTION_UP, so the confirmation dialog opens on
		// key-down. In that case the event is not passed to super, which means the framework's own
		// back handling does not run, and false is returned.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			back();
			stopEvent = false;
		} else {
			stopEvent = super.dispatchKeyEvent(event);
		}

		return stopEvent;
	}

	// 返回
	private void back() {
		Resources mResources = getResources();
		final String title = mResources.getString(R.string.account_cancel_hint);
		final String message = mResources.getString(R.string.pay_cancel_hint);
		final String ok = mResources.getString(R.string.yes);
		final String cancel = mResources.getString(R.string.no);

		// Yes runs this class's onBackPressed, which finishes the activity. When payStatus is not
		// PAY_ORDER it then also brings OrderListActivity to the top using CLEAR_TOP and
		// SINGLE_TOP.
		BaseDialog.getDialog(this, title, message, ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// For flows not started from an order, this override starts HomeActivity
						// first, so OrderListActivity is started after it.
						OptionPayActivity.this.onBackPressed();
						if (payStatus != PAY_ORDER) {// 不是来自订单

							Intent i = new Intent(OptionPayActivity.this,
									OrderListActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						}
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No only closes the dialog and leaves the user on this screen.
						dialog.dismiss();
					}
				}).show();
	}

	@OnClick({ R.id.bar_left_back, R.id.cart_shopping_btn })
	public void viewClick(View v) {
		// isPay starts true. A balance that covers the total therefore skips the method check and
		// submits directly.
		boolean isPay = true;
		switch (v.getId()) {

		case R.id.bar_left_back:// 返回

			back();
			break;

		case R.id.cart_shopping_btn:// 提交
			if (mOptionAccountInfo != null) {
				int status = mOptionAccountInfo.getStatus();
				float price = mOptionAccountInfo
						.getPrice();
				// Example: with status 1, balance 50 and total 80, balance becomes 1 and 50 < 80,
				// so optionPay requires a chosen method. With a balance of 100 the request goes
				// out without one.
				balance = status == 1 ? 1 : 2;
				float totalPrice = mShopAlipayModel.getTotalPrice();

				if (balance == 1) {// 使用余额支付

					if (price < totalPrice) {
						isPay = optionPay();// 判断是否支付

					}

				} else {// 选择第三方支付
					isPay = optionPay();
				}
			} else {
				// Without account info the balance deduction is turned off, so a selected payment
				// method is required.
				balance = 2;
				isPay = optionPay();
			}

			if (isPay) {
				orderEditPay();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when mBaseModel exists and has status 1. Otherwise it shows the please_pay
	 * message and returns false.
	 */
	private boolean optionPay() {

		boolean isPay = true;
		if (mBaseModel != null) {
			if (mBaseModel.getStatus() != 1) {
				msg(getResources().getString(R.string.please_pay));
				isPay = false;
			}
		} else {
			msg(getResources().getString(R.string.please_pay));
			isPay = false;
		}
		return isPay;
	}

	private void orderEditPay() {

		// Resolved from the order's consumer model when present, otherwise from the login
		// configuration.
		int userId = getPayerUserId();

		mLoadView.setVisibility(View.VISIBLE);
		// A selection with id 0 and status 1 gives pay type 2. Any other selection, or none at
		// all, gives pay type 1, which payDone routes to its method switch.
		if (mBaseModel != null && mBaseModel.getId() == 0
				&& mBaseModel.getStatus() == 1) {
			mShopAlipayModel.setPayType(2);
		} else {
			mShopAlipayModel.setPayType(1);
		}
		// Blocks repeated submits while the request runs. OnMessageResponse makes the button
		// clickable again for every reply.
		mFooterRightButton.setClickable(false);// 设置不被点击
		/**
		 * 修改订单支付
		 * 
		 * @param orderNo
		 *            订单号
		 * @param score
		 *            积分扣除 1 redPrice 代金券使用 1 balance 余额抵扣 1
		 * @param balance
		 *            余额抵扣 2
		 * @param userId
		 *            用户Id
		 * @param payType
		 *            支付方式
		 * 
		 * */
		mOrderProtocol.requestOrderEditPayInfo(mShopAlipayModel.getOrderNo(),
				score, redPrice, balance, userId, mShopAlipayModel.getPayType());

	}

	/**
	 * Prefers the user id carried in the order's PhoneUserConsumeModel and falls back to
	 * getLoginConfig's value when none is attached.
	 */
	private int getPayerUserId() {

		PhoneUserConsumeModel mPhoneUserConsumeModel = mShopAlipayModel
				.getPhoneUserConsume();
		int userId = 0;

		if (mPhoneUserConsumeModel != null) {
			userId = mPhoneUserConsumeModel.getUserId();

		} else {
			userId = getLoginConfig();
		}

		return userId;
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// These resets happen before the URL check, so the overlay and the button recover on every
		// reply, failures included.
		mLoadView.setVisibility(View.GONE);
		mFooterRightButton.setClickable(true);
		// 修改订单支付
		if (url.endsWith("order/editOrderPayInfo")) {

			// A null body is treated as a failed request: the user sees the request-exception
			// message and nothing else happens.
			if (jo == null) {
				// 请求异常
				msg(getString(R.string.rquest_data_exception));
				return;
			}

			// Any other non-null result type is ignored without a message.
			if (jo instanceof PayDoneModel) {

				PayDoneModel mPayDoneModel = (PayDoneModel) jo;

				payDone(mPayDoneModel);
			}
		}
	}

	/**
	 * 
	 * 支付
	 * */
	private void payDone(PayDoneModel mPayDoneModel) {

		// The server's total replaces the pay price, so the external payers receive the amount
		// that remains after deductions.
		final float price = mPayDoneModel.getTotalPrice();// 支付价格

		mShopAlipayModel.setPayPrice(price);

		// Pay type 1 with a selection goes to the method switch. Pay type 2, or a null mBaseModel,
		// goes straight to PayDoneActivity.
		if (mShopAlipayModel.getPayType() == 1 && mBaseModel != null) {// 第三方支付

			final int idType = mBaseModel.getId();

			// A remaining price of zero or less with a status other than 0 means nothing is left
			// to charge. Example: a reply total of 0 with status 1 opens PayDoneActivity here even
			// when the id is 2.
			if (price <= 0
					&& mBaseModel.getStatus() != 0) {// 用户余额支付

				// 跳转到支付页面
				String orderNo = mShopAlipayModel.getOrderNo();
				Intent i = new Intent(this, PayDoneActivity.class);
				i.putExtra("ORDERNO", orderNo);
				i.putExtra("PAY_ADDRESS",
						mPayDoneModel.getUserAddressModel());
				startActivity(i);
				this.finish();
				return;
			}

			// Id 0 opens PayDoneActivity, 1 starts UPpay, 2 starts Alipay and 3 starts WXAPIPay.
			// Any other id does nothing, and this screen stays open.
			switch (idType) {

			case 0:
				// 跳转到支付页面
				String orderNo = mShopAlipayModel.getOrderNo();
				Intent i = new Intent(this, PayDoneActivity.class);
				i.putExtra("ORDERNO", orderNo);
				i.putExtra("PAY_ADDRESS",
						mPayDoneModel.getUserAddressModel());
				startActivity(i);
				this.finish();
				break;
			case 1:
				// 银联支付
				new UPpay(this, mShopAlipayModel).start();
				break;

			case 2:// 支付宝
				new Alipay(this, mShopAlipayModel).start();
				break;
			case 3:// 微信支付
				new WXAPIPay(this, mShopAlipayModel).start();
				break;

			}

		} else {// 订单直接支付

			// 跳转到支付页面
			String orderNo = mShopAlipayModel.getOrderNo();
			Intent i = new Intent(this, PayDoneActivity.class);
			i.putExtra("ORDERNO", orderNo);
			i.putExtra("PAY_ADDRESS",
					mPayDoneModel.getUserAddressModel());
			startActivity(i);
			this.finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code equal to PAY_ORDER resends the order edit request instead of reading a pay
		// result.
		if (resultCode == PAY_ORDER) {// 订单直接银联支付
			orderEditPay();
		} else {

			if (data == null) {
				return;
			}
			// Success shows a message, opens PayDoneActivity tagged PAY_TYPY unionpay and finishes
			// this screen. Fail and cancel only show a message, and other values are ignored.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				String msg = getResources().getString(
						R.string.pay_success);
				// 跳转到支付页面
				msg(msg);

				String orderNo = mShopAlipayModel.getOrderNo();
				Intent intent = new Intent(this, PayDoneActivity.class);
				intent.putExtra("ORDERNO", orderNo);
				intent.putExtra("PAY_TYPY", "unionpay");
				startActivity(intent);
				this.finish();
			} else if (str.equalsIgnoreCase("fail")) {
				String msg = getResources().getString(
						R.string.pay_fail);
				msg(msg);
			} else if (str.equalsIgnoreCase("cancel")) {
				String msg = getResources().getString(
						R.string.pay_cancel);
				msg(msg);
			}
			// str.equalsIgnoreCase("success")为成功，str.equalsIgnoreCase("fail")为失败，
		}

	}

	@Override
	public void onBackPressed() {

		// Payments started from an order simply close. Other flows return to an existing
		// HomeActivity, clearing the activities above it, and then finish.
		if (payStatus == PAY_ORDER) {// 订单直接支付
			 finish();
		} else {

			 Intent i = new Intent(this, HomeActivity.class);
		
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}

	}

}
