/*
 * Runs the payment screen for an order with selectable points, voucher and balance deductions: it
 * submits the chosen flags and pay type to the server and routes the payer by the reply. onCreate
 * inflates the layout, injects the views, reads PAY_STATUS and the ShopAlipayModel from the
 * Intent, and adds a PayFragment to balance_info_root. Other code can change the deduction flags,
 * deductionCount and the selected BaseModel through public setters and fields. The submit button
 * reads this state, orderEditPay sends requestOrderEditPayInfo, and OnMessageResponse passes the
 * PayDoneModel to payDone. onBackPressed returns to ShopNewActivity or HomeActivity depending on
 * the application's shop-intent flag.
 */
package com.telleria.shopping.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.fragment.pay.PayFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.PayDoneModel;
import com.telleria.shopping.model.PhoneUserConsumeModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import org.json.JSONException;

/**
 * 功能:支付
 */
public class PayActivity extends ActivityFragmentSupport implements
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

	// 支付入参
	public ShopAlipayModel mShopAlipayModel;

	// 定制银行类型BaseModel
	private BaseModel mBaseModel;

	/**
	 * Created in initWidget with this activity as its listener, so replies to the order edit
	 * request arrive in OnMessageResponse.
	 */
	private OrderProtocol mOrderProtocol;
	// 积分 抵价 ,代金券 抵价 ，余额抵价 是否选中
	private int score = 2;// 1积分抵扣 2不抵扣
	/**
	 * Changed through setRedPrice, as score and balance are through their own setters. Each flag
	 * is sent unchanged in requestOrderEditPayInfo, and balance also decides isBalance.
	 */
	private int redPrice = 2;// 1代金券抵扣 2不抵扣
	private int balance = 2;// 1余额抵扣 2不抵扣

	// 订单提交 提交状态 或提交方式
	private int payStatus;

	/**
	 * Public count read by the submit button: a value above 0 selects the pay-password branch.
	 * This class never changes it from 0.
	 */
	public int deductionCount = 0;

	private String paypwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_info);
		// Binds the @ViewInject fields and the @OnClick handler. initWidget uses those views, so
		// it must come after this call.
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mLoadView.setVisibility(View.GONE);

		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);

		// 来自订单直接支付

		payStatus = getIntent().getIntExtra("PAY_STATUS", 0);

		// When the Intent lacks PAY_ALIPAY this is null, and the footer total below is left unset.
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
			// Both footer views receive the money resource followed by ToolsKit.stringPrice's
			// formatting of the total.
			setFooterVal(money + price, money + price);
		}

	}

	@Override
	public void initData() {
		super.initData();

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// The balance fragment fills balance_info_root and is added only when none is there yet.
		if (mFragmentManager.findFragmentById(R.id.balance_info_root) == null) {
			Fragment mFragment = PayFragment.newInstance("");// 余额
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
	 * 判断是否余额支付
	 * */
	public boolean isBalance() {

		// True only when balance deduction is on and the consumer's balance covers the whole
		// total. Example: balance 100 and total 80 gives true, while balance 50 gives false.
		// Without a PhoneUserConsumeModel the result is always false.
		boolean isFlag = false;
		PhoneUserConsumeModel mPhoneUserConsume = mShopAlipayModel
				.getPhoneUserConsume();

		if (mPhoneUserConsume != null) {
			float balaPrice = mPhoneUserConsume.getBalance();
			float totalPrice = mShopAlipayModel.getTotalPrice();
			if (balance == 1 && totalPrice <= balaPrice) {
				isFlag = true;
			}

		}

		return isFlag;

	}

	@OnClick({ R.id.bar_left_back, R.id.cart_shopping_btn })
	public void viewClick(View v) {
		switch (v.getId()) {

		case R.id.bar_left_back:// 返回

			// The back arrow calls onBackPressed directly, with no confirmation dialog.
			onBackPressed();
			break;
		case R.id.cart_shopping_btn:// 提交
			// A covering balance submits at once. Otherwise, with deductionCount above 0 and no pay
			// password (2), payType 1 still needs a method; with a password it submits directly.
			// With deductionCount 0 the same method check applies, and the button is disabled before
			// submitting.
			boolean isFlag = isBalance();
			if (isFlag) {
				orderEditPay();
			} else if (deductionCount > 0) {

				if (mShopAlipayModel.getIsHavePayPwd() == 2) {// 没有支付密码
					int payType = mShopAlipayModel.getPayType();
					if (payType == 1
							&& mBaseModel == null) {// 选择第三方支付

						msg(getResources().getString(R.string.please_pay));
					} else {
						orderEditPay();
					}

				} else {

					orderEditPay();

				}

			} else {
				int payType = mShopAlipayModel.getPayType();
				if (payType == 1 && mBaseModel == null) {// 选择第三方支付

					msg(getResources().getString(R.string.please_pay));
				} else {
					// OnMessageResponse makes the button clickable again when the reply arrives.
					mFooterRightButton.setClickable(false);// 设置不被点击
					orderEditPay();
				}

			}

			break;

		default:
			break;
		}
	}

	/** 设置支付密码 */
	public void payDialog() {

		// Both buttons dismiss the dialog and submit through orderEditPay, so either choice sends
		// the request. Touching outside cannot dismiss the dialog, and the submit button is
		// disabled before it is shown.
		Resources mResources = getContext().getResources();
		final String title = mResources.getString(R.string.account_cancel_hint);
		final String message = mResources.getString(R.string.pwd_pay_hint);
		final String ok = mResources.getString(R.string.ok);
		final String cancel = mResources.getString(R.string.cancel);
		BaseDialog mBaseDialog = BaseDialog.getDialog(getContext(), title,
				message, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {// 完成
						dialog.dismiss();
						orderEditPay();
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {// 取消
						dialog.dismiss();
						orderEditPay();
					}
				});
		mBaseDialog.setCanceledOnTouchOutside(false);
		mFooterRightButton.setClickable(false);
		mBaseDialog.show();
	}

	private void orderEditPay() {

		int userId = getPayerUserId();

		mLoadView.setVisibility(View.VISIBLE);
		// A selection with id 0 switches to pay type 2. Otherwise the pay type already stored on
		// the ShopAlipayModel is sent unchanged.
		if (mBaseModel != null && mBaseModel.getId() == 0) {
			mShopAlipayModel.setPayType(2);
		}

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
			// Success shows a message and opens PayDoneActivity tagged PAY_TYPY unionpay, and this
			// screen stays open. Fail and cancel only show a message, and other values are
			// ignored.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				String msg = getResources().getString(R.string.pay_success);
				msg(msg);
				// 跳转到支付页面
				String orderNo = mShopAlipayModel.getOrderNo();
				Intent intent = new Intent(this, PayDoneActivity.class);
				intent.putExtra("ORDERNO", orderNo);
				intent.putExtra("PAY_TYPY", "unionpay");
				startActivity(intent);
			} else if (str.equalsIgnoreCase("fail")) {
				String msg = getResources().getString(R.string.pay_fail);
				msg(msg);
			} else if (str.equalsIgnoreCase("cancel")) {
				String msg = getResources().getString(R.string.pay_cancel);
				msg(msg);
			}
			// str.equalsIgnoreCase("success")为成功，str.equalsIgnoreCase("fail")为失败，
		}

	}

	/**
	 * Prefers the user id in the order's PhoneUserConsumeModel and falls back to getLoginConfig's
	 * value.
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
		// These resets run before the URL check, so the overlay and the button recover on every
		// reply.
		mLoadView.setVisibility(View.GONE);
		mFooterRightButton.setClickable(true);
		// 修改订单支付
		if (url.endsWith("order/editOrderPayInfo")) {

			if (jo == null) {
				// 请求异常
				msg(getString(R.string.rquest_data_exception));
				return;
			}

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

		final float price = mPayDoneModel.getTotalPrice();// 支付价格

		mShopAlipayModel.setPayPrice(price);

		int payType = mShopAlipayModel.getPayType();

		// For pay type 1, a covering balance opens PayDoneActivity and finishes, and with no
		// selection the user gets the please_pay message. Every other pay type opens
		// PayDoneActivity and finishes.
		if (payType == 1) {// 第三方支付

			if (isBalance() && balance == 1) {

				// 跳转到支付页面
				String orderNo = mShopAlipayModel.getOrderNo();
				Intent i = new Intent(this, PayDoneActivity.class);
				i.putExtra("ORDERNO", orderNo);
				i.putExtra("PAY_ADDRESS",
						mPayDoneModel.getUserAddressModel());
				startActivity(i);
				this.finish();

			} else if (mBaseModel == null) {
				msg(getResources().getString(R.string.please_pay));
			} else {

				// The switch on this id has only a default case, so with a selection no external
				// payer is started from here.
				final int idType = mBaseModel.getId();

				switch (idType) {

				default:
					break;

				}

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
	public void onBackPressed() {
		if (payStatus == PAY_ORDER) {// 订单直接银联支付
			finish();
		} else {
			// With a shop intent the user returns to ShopNewActivity and this screen finishes.
			// Otherwise HomeActivity is brought to the top. Both paths first ask the application
			// to finish PaymentActivity.
			boolean isShopCar = getShopApplication().isShopIntent();
			if (isShopCar) {
				Intent intent = new Intent(this, ShopNewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getShopApplication().activityFinish(PaymentActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent i = new Intent(this, HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getShopApplication().activityFinish(PaymentActivity.class);
				startActivity(i);
			}
		}
	}

	/**
	 * The flags use 1 for deduct and 2 for no deduction; setters accept any value without checking
	 * it.
	 */
	public void setRedPrice(int redPrice) {
		this.redPrice = redPrice;
	}

	public int getRedPrice() {
		return redPrice;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * 设置余额状态
	 * */
	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getBalance() {
		return balance;
	}

	/***
	 * 设置选择银行
	 * */

	public void setBaseModel(BaseModel mBaseModel) {
		// Stores the chosen payment method. While it is null, a pay type 1 submit stops with the
		// please_pay message.
		this.mBaseModel = mBaseModel;
	}

	public BaseModel getBaseModel() {
		return mBaseModel;
	}

}
