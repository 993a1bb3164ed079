/*
 * Shows one order's detail screen. A footer holds the total, the item count and up to two action
 * buttons, whose labels and click actions depend on the order's numeric state and pay type, and an
 * OrderDtailFragment in balance_info_root shows the rest. The order model comes either with the
 * Intent or from an OrderProtocol detail request by id; in the second case OnMessageResponse
 * stores the reply and then runs initWidget and initData. Footer clicks in viewClick switch on the
 * same state numbers that orderState() uses for the labels. They open the refund or evaluation
 * screens, or ask OrderProtocol to pay again, cancel, delete or confirm receipt. The replies come
 * back through OnMessageResponse, which restyles the footer and tells the fragment to refresh.
 */
package com.telleria.shopping.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.order.OrderDtailFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import org.json.JSONException;

/**
 * 订单详情
 */

public class OrderDtailActivity extends ActivityFragmentSupport implements
		BusinessResponse {

	/**
	 * Loading overlay; it is hidden in initWidget and on every protocol reply, and shown while the
	 * pay-again, confirm-receipt or dialog cancel requests are pending.
	 */
	@ViewInject(R.id.view_load)
	public View mLoadView;
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mBarTitleHandyTextView;
	@ViewInject(R.id.title_price_layout)
	protected LinearLayout mFooterLeftRootLinearLayout;
	@ViewInject(R.id.cart_shopping_btn)
	protected TextView mFooterRightButton;
	@ViewInject(R.id.cart_shopping_btn_left)
	protected TextView mFooterRightLeftButton;
	@ViewInject(R.id.checkout_total)
	private TextView mFooterLeftValTitleHandyTextView;
	@ViewInject(R.id.checkout_num_key)
	private TextView mFooterLeftKeyPriceTextView;
	@ViewInject(R.id.checkout_num)
	private TextView mFooterLeftValPriceHandyTextView;
	@ViewInject(R.id.item_shopping_cart_total_title)
	private TextView mFooterLeftKeyTitleTextView;
	@ViewInject(R.id.balace_footer)
	protected View mFooterInclutRelativeLayout;

	/**
	 * These codes do double duty: ORDER_DTAIL_RESULT_CODE and ORDER_EVALUATE_RESULT_CODE are
	 * request codes for startActivityForResult, result codes checked in onActivityResult, and
	 * arguments to fragment.onActivityCallBack; ORDER_OK_PAY_RESULT_CODE and ORDER_STATE_CLOSE
	 * only go to the fragment.
	 */
	public static final int ORDER_DTAIL_RESULT_CODE = 0xC9;//申请退款成功
	public static final int ORDER_EVALUATE_RESULT_CODE = 0xCA;//评价完成
	public static final int ORDER_OK_PAY_RESULT_CODE = 0xCB;//已收货OK
	public static final int ORDER_STATE_CLOSE = 0xCC;//关闭该订单

	/**
	 * Created in initData, so it stays null until the order model is known; the reply handlers
	 * that call onActivityCallBack rely on initData having run first.
	 */
	private FragmentSupport fragment;
	/**
	 * Shared by every click handler and reply handler; footerBtn and footerBgImgBtn overwrite its
	 * order state, so later clicks follow the footer's new label.
	 */
	public PayOrderStateModel payOrderStateModel;
	/**
	 * Read from resources in initWidget and used by setFooterVal as the prefix of the formatted
	 * total, so it must be set before the first setFooterVal call.
	 */
	public String mMoneyUnit;
	/**
	 * getIntExtra defaults to 0, so 0 means no id was passed and the model must come from the
	 * Intent instead.
	 */
	public int orderId;
	/**
	 * This activity registers itself as the listener, so every request made through this object
	 * answers in OnMessageResponse.
	 */
	private OrderProtocol mOrderProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_info);
		// Injection must follow setContentView so that the annotated ids resolve against the
		// inflated layout.
		ViewUtils.inject(this);
		Intent mIntent = this.getIntent();
		orderId = mIntent.getIntExtra("orderId", 0);
		mOrderProtocol = new OrderProtocol(this);
		// The listener is added before any request is sent, so the detail reply cannot be missed.
		mOrderProtocol.addResponseListener(this);
		// With an id, the screen stays unbuilt until the findOrderDetial reply arrives; without
		// one, it is built at once from the serialized model.
		if (orderId != 0) {
			mOrderProtocol.requestOrderDetail(orderId);// 请求订单信息
		} else {
			// initWidget reads this model directly, so this path needs the PAY_ORDER_DTAIL extra
			// to be present.
			payOrderStateModel = (PayOrderStateModel) mIntent.getSerializableExtra("PAY_ORDER_DTAIL");
			initWidget();
			initData();
		}
	}

	@Override
	public void initWidget() {
		// Set first because setFooterVal, called at the end of this method, formats the total with
		// it.
		mMoneyUnit = this.getResources().getString(R.string.money);
		super.initWidget();
		// 加载动画
		mLoadView.setVisibility(View.GONE);
		// 标题
		mBarTitleHandyTextView.setText(this.getResources().getString(
				R.string.order_des));

		if (payOrderStateModel != null) {
			// Pay type 2 labels the sum with order_pay; any other pay type uses order_total.
			if (payOrderStateModel.getPayType() == 2) {
				mFooterLeftKeyTitleTextView.setText(this.getResources()
						.getString(R.string.order_pay));
			} else {
				mFooterLeftKeyTitleTextView.setText(this.getResources()
						.getString(R.string.order_total));
			}
		}
		mFooterLeftKeyPriceTextView.setText(this.getResources().getString(
				R.string.order_num));
		// Resets the right button's colour, size and typeface before orderState() styles it; the
		// refund group there sets these again.
		mFooterRightButton.setTextColor(this.getResources().getColor(
				R.color.text_color_a));
		mFooterRightButton.setTextSize(14);
		mFooterRightButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		// 订单状态
		orderState(payOrderStateModel, mFooterRightButton);
		// The count is passed as text; setFooterVal shows it only when the total is above zero.
		setFooterVal(payOrderStateModel.getTotalPrice(), payOrderStateModel
				.getTotalCount() + "");
	}

	@Override
	public void initData() {
		super.initData();
		// Each call adds a new fragment to balance_info_root; initData runs once per model load,
		// in onCreate or after the detail reply.
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		fragment = OrderDtailFragment.newInstance("");
		mTransaction.add(R.id.balance_info_root, fragment);
		// The detail reply can arrive after the activity's state is saved, and a plain commit
		// would throw IllegalStateException there; this variant commits anyway.
		mTransaction.commitAllowingStateLoss();
	}

	// 价格计算
	public void setFooterVal(float titleVal, String priceVal) {
		// Example: a total of 12.5 with count "3" shows "3" and the money unit plus "12.50"; a
		// total of 0 or below shows the count as "0" whatever was passed.
		if (titleVal > 0) {
			mFooterLeftValPriceHandyTextView.setText(priceVal + "");
		} else {
			mFooterLeftValPriceHandyTextView.setText("0");
		}
		// String.format here uses the default locale, so the decimal separator follows the device
		// settings.
		mFooterLeftValTitleHandyTextView.setText(mMoneyUnit
				+ String.format("%.2f", titleVal));
	}

	public void setOrderClickState() {
		// Sets the "orderState" flag in the logged-in user's preferences; commit writes it
		// synchronously before the action continues.
		SharedPreferences.Editor sharedata = getLoginUserSharedPre().edit();
		sharedata.putBoolean("orderState", true);
		sharedata.commit();
	}

	/**
	 * xUtils routes the back button and both footer buttons to this one handler.
	 */
	@OnClick({ R.id.bar_left_back, R.id.cart_shopping_btn,R.id.cart_shopping_btn_left })
	public void viewClick(View v) {
		// Both values are read before the switch, even for the back button. While payOrderStateModel
		// is still null they default to 0, which matches no footer action.
		int orderState = payOrderStateModel == null ? 0 : payOrderStateModel.getOrderState();
		int type = payOrderStateModel == null ? 0 : payOrderStateModel.getPayType();
		switch (v.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;

		case R.id.cart_shopping_btn_left: {// 取消订单或申请退款

			final Resources mResources = this.getResources();

			String title = mResources
					.getString(R.string.account_cancel_hint);
			String ok = mResources.getString(R.string.ok);
			String cancel = mResources.getString(R.string.cancel);
			String message;
			// These state groups must stay in step with the left-button labels chosen in the
			// second switch of orderState(), or the button will show one action and run another.
			switch (orderState) {
			// The left-button refund path uses startActivity with orderKey 110, so no
			// onActivityResult follows; the right-button refund paths use startActivityForResult
			// instead.
			case 10:
			case 23:
			case 22:
			case 8:
				/* 申请退款 */
				Intent tIntent = new Intent(OrderDtailActivity.this,
						RefundActivity.class);
				tIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				tIntent.putExtra("orderKey", 110);
				startActivity(tIntent);
				break;
			// Delete asks for confirmation first; the reply is handled in the deleteOrderInfoById
			// branch of OnMessageResponse, which leaves the screen on success.
			case 14:
			case 17:
				message = mResources.getString(
							R.string.order_state_delete_hint);
				BaseDialog.getDialog(OrderDtailActivity.this, title, message, ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								int id = payOrderStateModel
										.getId();
								mOrderProtocol.requestOrderDelete(id);// 请求删除
							}
						}, cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).show();
				break;
			// Cancel asks for confirmation, then sends the order id and the id from getLoginConfig
			// with two null arguments; showLoading is undone by dismissLoading in
			// OnMessageResponse.
			case 2:
			case 21:
			case 24:
			case 4: // 待付款
			case 26:
			case 1:

				message = mResources
						.getString(R.string.order_state_cancel_hint);
				BaseDialog.getDialog(OrderDtailActivity.this, title, message, ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								int id = payOrderStateModel
										.getId();
								int userId = getLoginConfig();
								mOrderProtocol
										.requestOrderUpdateCancel(id,userId
												, null, null);// 请求取消
								showLoading();
							}
						}, cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).show();
				break;
			case 6:
			case 5:
			case 7:
			case 25:
			case 13:
				// For these states the pay type picks the action, matching the type == 1 test in
				// orderState(): e.g. state 5 with pay type 2 asks to cancel and breaks here, while
				// state 5 with pay type 1 skips this block and opens the refund screen below.
				if (type != 1) {
					message = mResources
							.getString(R.string.order_state_cancel_hint);
					BaseDialog.getDialog(OrderDtailActivity.this, title, message,
							ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									int id = payOrderStateModel.getId();
									int userId = getLoginConfig();
									mOrderProtocol
											.requestOrderUpdateCancel(id,userId
													, null, null);
									showLoading();
								}
							}, cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
					break;
				}
				/* 申请退款 */
				Intent refundIntent = new Intent(OrderDtailActivity.this,
						RefundActivity.class);
				refundIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				refundIntent.putExtra("orderKey", 110);
				startActivity(refundIntent);
				break;
			case 9:
			case 3:
			case 12:
			case 15:
			case 20:
				message = mResources
						.getString(R.string.order_state_delete_hint);

				BaseDialog.getDialog(OrderDtailActivity.this, title, message, ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								int id = payOrderStateModel
										.getId();
								mOrderProtocol.requestOrderDelete(id);// 请求删除
							}
						}, cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			// States with no case here, such as 11 and 18, do nothing; orderState() hides the left
			// button for them.
			default:
				break;
			}
			break;
		}
		case R.id.cart_shopping_btn: {// 得到点击事件
			// 首先从订单状态入手查找
			if (orderState == 4) { // 待付款直接去支付
				setOrderClickState();
				mLoadView.setVisibility(View.VISIBLE);
				mOrderProtocol.requestOrderNo(payOrderStateModel
						.getOrderNo());// 请求重新支付订单
			} else if (orderState == 10) {
				setOrderClickState();
				// 申请退款
				Intent mIntent = new Intent(OrderDtailActivity.this,
						RefundActivity.class);
				mIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				// The refund screen must return ORDER_DTAIL_RESULT_CODE as its result code,
				// because onActivityResult tests resultCode, not requestCode.
				startActivityForResult(mIntent, ORDER_DTAIL_RESULT_CODE);

			} else if (orderState == 8 || orderState == 13 || orderState == 25) {
				/* 点击则确定收货 */
				setOrderClickState();
				final Resources mResources = this.getResources();
				String title = mResources
						.getString(R.string.account_cancel_hint);
				// 清除需要提示用户
				String message = mResources
						.getString(R.string.pay_ok_cargo);
				String ok = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				BaseDialog.getDialog(OrderDtailActivity.this, title, message, ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mLoadView.setVisibility(View.VISIBLE);
								int id = payOrderStateModel.getId();
								// A reply with status 1 in the updateOrderaffirm branch moves the
								// footer to state 14, the evaluation action.
								mOrderProtocol
										.requestOrderAffirmCancel(id);// 确认收货
							}
						}, cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			} else if (orderState == 22 || orderState == 23) {
				// States 22 and 23 reach the same refund screen as state 10, but only after the
				// extra confirmation in dialogRefund.
				dialogRefund();// 弹出退款确认框
			} else if (orderState == 14 || orderState == 17) {
				// 跳转到评价
				setOrderClickState();
				Intent mIntent = new Intent(OrderDtailActivity.this,
						EvaluateActivity.class);
				mIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				// A result of ORDER_EVALUATE_RESULT_CODE moves the footer to state 15 in
				// onActivityResult.
				startActivityForResult(mIntent, ORDER_EVALUATE_RESULT_CODE);

			} else if (orderState == 21||orderState == 24) {
				
				// Unlike the confirm-receipt path, this one writes the preference flag only when
				// the user confirms.
				final Resources mResources = this.getResources();
				String title = mResources
				.getString(R.string.account_cancel_hint);
				String message = mResources
					.getString(R.string.order_state_cancel_hint);
				// 清除需要提示用户
				String ok = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				BaseDialog.getDialog(OrderDtailActivity.this, title, message
						,ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								setOrderClickState();
								mLoadView.setVisibility(View.VISIBLE);
								int id = payOrderStateModel.getId();
								int userId = getLoginConfig();
								mOrderProtocol.requestOrderUpdateCancel(id,userId
										, null, null);// 请求取消订单
								showLoading();
							}
						}, cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}).show();
			}

			break;
		}

		default:
			break;
		}
	}

	private void dialogRefund() {
		// 对退款再次确认说明
		Resources mResources = this.getContext().getResources();
		String title = mResources.getString(R.string.account_cancel_hint);
		String message = mResources.getString(R.string.order_cancel);
		String ok = mResources.getString(R.string.ok);
		String cancel = mResources.getString(R.string.cancel);
		BaseDialog mBaseDialog = BaseDialog.getDialog(getContext(), title,
				message, ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setOrderClickState();
						Intent mIntent = new Intent(context,
								RefundActivity.class);
						mIntent.putExtra("PAY_ORDER_DTAIL",
								payOrderStateModel);
						startActivityForResult(mIntent,
								ORDER_DTAIL_RESULT_CODE);
					}
				}, cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mBaseDialog.show();
	}

	/**
	 * 处理无论如何要显示的订单信息
	 * 
	 * @param payOrderStateModel
	 * @param mOrderStateTextView
	 *            订单状态
	 */
	private void orderState(PayOrderStateModel payOrderStateModel,
			TextView mOrderStateTextView) {
		// Two passes style the footer: the first switch styles the passed right button and its
		// text, and the second picks the left button's label. The left button is hidden first, so
		// states that match no left-button case keep it hidden.
		int type = payOrderStateModel.getPayType();
		mFooterRightLeftButton.setVisibility(View.GONE);
		// Dimensions are converted to whole pixels by truncation for the layout params below.
		int btn_width = (int) getResources().getDimension(
				R.dimen.btn_width);
		int btn_height = (int) getResources().getDimension(
				R.dimen.btn_height);
		int left = (int) getResources()
				.getDimension(R.dimen.indicator_right_padding);

		// Fixed button size with no margins, used when the right button is drawn as a standalone
		// button.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				btn_width, btn_height);

		int orderState = payOrderStateModel.getOrderState();
		// Gravity, background and text colour are reset so that styling from an earlier call does
		// not carry over to the new state.
		mOrderStateTextView.setGravity(Gravity.CENTER);
		mOrderStateTextView.setBackgroundResource(0);
		mOrderStateTextView.setTextColor(this.getResources().getColor(
				R.color.text_color_a));

		int topMargin = (int)getResources().getDimension(
				R.dimen.padding_small);
		int margin = (int)getResources().getDimension(
				R.dimen.padding_more);
		// The left button gets only top and bottom margins; layoutParams adds a left margin of
		// padding_more to the right button to separate the pair.
		LinearLayout.LayoutParams lettLayoutParams = new LinearLayout.LayoutParams(
				btn_width, btn_height);
		lettLayoutParams.setMargins(0, topMargin, 0, topMargin);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				btn_width, btn_height);
		layoutParams.setMargins(margin, topMargin, 0, topMargin);

		// Text-only states get right-aligned text with left padding and no background; action
		// states get a fixed-size button with a drawable.
		switch (orderState) {
		case 2:
		case 6:
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_stockout));
			break;
		case 26:
		case 1:
		case 5:
		case 7:
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_stock_up));
			break;
		case 4: // 待付款
			mOrderStateTextView.setLayoutParams(mLayoutParams);
			mOrderStateTextView.setBackgroundResource(R.drawable.ddxq_nobutton_item);
			mOrderStateTextView.setText(this.getResources().getString(
					R.string.order_state_obligation));
			mOrderStateTextView.setTextColor(this.getResources().getColor(
					R.color.white));
			break;
		case 25:
		case 13:
		case 8:

			mOrderStateTextView.setLayoutParams(mLayoutParams);
			mOrderStateTextView.setBackgroundResource(R.drawable.ddxq_nobutton_item);
			mOrderStateTextView.setText(this.getResources().getString(
					R.string.order_state_ok_take));
			mOrderStateTextView.setTextColor(this.getResources().getColor(
					R.color.white));

			break;
		case 17:
		case 14:
			mOrderStateTextView.setLayoutParams(mLayoutParams);
			mOrderStateTextView
					.setBackgroundResource(R.drawable.btn_gray);

			mOrderStateTextView.setText(this.getResources().getString(
					R.string.evaluate));
			break;
		case 21:
		case 22:
		case 23:
		case 24:
			// For all four states the second switch below sets the left button's text, background,
			// colour, padding, size, typeface and layout params again, so only the right button's
			// styling from this case lasts.
			mOrderStateTextView.setText(this.getResources().getString(
					R.string.order_state_refund_refuse));
			mFooterRightLeftButton.setVisibility(View.VISIBLE);
			mFooterRightLeftButton.setText(this.getResources().getString(
					R.string.order_state_refund_agree));
			mFooterRightButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setBackgroundResource(R.drawable.ddxq_yesbutton_item);
			mFooterRightButton.setBackgroundResource(R.drawable.ddxq_nobutton_item);
			mFooterRightButton.setTextColor(getResources().getColor(R.color.white));
			mFooterRightLeftButton.setTextColor(getResources().getColor(R.color.white));
			mFooterRightButton.setTextSize(14);
			mFooterRightLeftButton.setTextSize(14);
			mFooterRightButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mFooterRightButton.setLayoutParams(layoutParams);
			mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
			break;
		case 11: // 退款中
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_refunding));
			break;
		case 15:
		case 20:
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_success));
			break;
		case 3:
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_close));
			break;
		case 18: // 待审核
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_audit));
			break;
		case 9:
		case 12:
			mOrderStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mOrderStateTextView.setPadding(left, 0, 0, 0);
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_close));
			break;
		case 10:
			// State 10 uses the gray button background, as states 14 and 17 do.
			mOrderStateTextView.setText(getResources().getString(
					R.string.order_state_apply_refund));
			mOrderStateTextView.setLayoutParams(mLayoutParams);
			mOrderStateTextView
					.setBackgroundResource(R.drawable.btn_gray);
			break;
		default:
			break;
		}

		// 左侧按钮
		switch (orderState) {
		case 2:
		case 21:
		case 24:
		case 4: // 待付款
		case 1:
		case 26:
			// 取消订单
			mFooterRightLeftButton.setVisibility(View.VISIBLE);
			mFooterRightLeftButton.setText(this.getResources().getString(
					R.string.order_state_cancel));
			mFooterRightLeftButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setBackgroundResource(R.drawable.btn_cart_shopping);
			mFooterRightLeftButton.setTextColor(this.getResources().getColor(
					R.color.text_color_a));
			mFooterRightLeftButton.setTextSize(14);
			mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
			mFooterRightButton.setLayoutParams(layoutParams);

			break;
		case 10:
		case 22:
		case 23:
		case 8:
			// 申请退款
			mFooterRightLeftButton.setVisibility(View.VISIBLE);
			mFooterRightLeftButton.setText(this.getResources().getString(
					R.string.order_state_apply_refund));
			mFooterRightLeftButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setBackgroundResource(R.drawable.btn_cart_shopping);
			mFooterRightLeftButton.setTextColor(this.getResources().getColor(
					R.color.text_color_a));
			mFooterRightLeftButton.setTextSize(14);
			mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
			mFooterRightButton.setLayoutParams(layoutParams);
			
			break;
		case 3:
		case 9:
		case 12:
			// 删除订单
			mFooterRightLeftButton.setVisibility(View.VISIBLE);
			mFooterRightLeftButton.setText(this.getResources().getString(
					R.string.order_state_delete));
			mFooterRightLeftButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setBackgroundResource(R.drawable.btn_cart_shopping);
			mFooterRightLeftButton.setTextColor(this.getResources().getColor(
					R.color.text_color_a));
			mFooterRightLeftButton.setTextSize(14);
			mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
			mFooterRightButton.setLayoutParams(layoutParams);

			break;
		case 5:
		case 6:
		case 25:
		case 7:
		case 13:
			// Pay type 1 offers a refund for these states and any other type offers cancel;
			// viewClick tests type != 1 the same way.
			if (type == 1) {
				// 申请退款
				mFooterRightLeftButton.setVisibility(View.VISIBLE);
				mFooterRightLeftButton
						.setText(this
								.getResources()
								.getString(R.string.order_state_apply_refund));
				mFooterRightLeftButton.setPadding(left, 0, left, 0);
				mFooterRightLeftButton
						.setBackgroundResource(R.drawable.btn_cart_shopping);
				mFooterRightLeftButton.setTextColor(this.getResources()
						.getColor(R.color.text_color_a));
				mFooterRightLeftButton.setTextSize(14);
				mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
				mFooterRightButton.setLayoutParams(layoutParams);
			} else {
				// 取消订单
				mFooterRightLeftButton.setVisibility(View.VISIBLE);
				mFooterRightLeftButton.setText(this.getResources().getString(
						R.string.order_state_cancel));
				mFooterRightLeftButton.setPadding(left, 0, left, 0);
				mFooterRightLeftButton
						.setBackgroundResource(R.drawable.btn_cart_shopping);
				mFooterRightLeftButton.setTextColor(this.getResources()
						.getColor(R.color.text_color_a));
				mFooterRightLeftButton.setTextSize(14);
				mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
				mFooterRightButton.setLayoutParams(layoutParams);
			}
			break;
		case 11: // 退款中
			// The left button was already hidden at the start of this method; states 11 and 18 set
			// it again explicitly.
			mFooterRightLeftButton.setVisibility(View.GONE);
			break;
		case 14:
		case 17:
			mFooterRightLeftButton.setVisibility(View.VISIBLE);
			mFooterRightLeftButton.setText(this.getResources().getString(
					R.string.order_state_delete));
			mFooterRightLeftButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setBackgroundResource(R.drawable.btn_cart_shopping);
			mFooterRightLeftButton.setTextColor(this.getResources().getColor(
					R.color.text_color_a));
			mFooterRightLeftButton.setTextSize(14);
			mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
			mFooterRightButton.setLayoutParams(layoutParams);
			break;
		
		case 15:
		case 20:
			mFooterRightLeftButton.setVisibility(View.VISIBLE);
			mFooterRightLeftButton.setText(this.getResources().getString(
					R.string.order_state_delete));
			mFooterRightLeftButton.setPadding(left, 0, left, 0);
			mFooterRightLeftButton.setBackgroundResource(R.drawable.btn_cart_shopping);
			mFooterRightLeftButton.setTextColor(this.getResources().getColor(
					R.color.text_color_a));
			mFooterRightLeftButton.setTextSize(14);
			mFooterRightLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			mFooterRightLeftButton.setLayoutParams(lettLayoutParams);
			mFooterRightButton.setLayoutParams(layoutParams);
			break;
		case 18: // 待审核
			mFooterRightLeftButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		Entity mEntity;
		int code;
		// Both loading indicators are cleared before anything else, so they go away on null
		// replies and on thrown errors too.
		mLoadView.setVisibility(View.GONE);
		dismissLoading();
		// A null reply only shows the generic error message; no branch below runs.
		if (jo == null) {
			msg(getString(R.string.rquest_data_exception));
		} else {
			try {
				// Replies are routed by the ending of the request URL; a URL that matches no
				// branch is ignored.
				if (url.endsWith("order/getOrderInfoByOrderNo")) {
					// 重新支付
					if (jo instanceof Entity) {
						mEntity = (Entity) jo;
						msg(mEntity.getMsg());
					}
					if (jo instanceof ShopAlipayModel) {
						ShopAlipayModel mShopAlipayModel = (ShopAlipayModel) jo;
						Intent intent = new Intent(OrderDtailActivity.this,
								OptionPayActivity.class);
						intent.putExtra("PAY_STATUS", OptionPayActivity.PAY_ORDER);
						intent.putExtra("PAY_ALIPAY", mShopAlipayModel);
						startActivity(intent);

					}
				} else if (url.endsWith("order/updateOrderaffirm")) {
					if (jo instanceof Entity) {
						mEntity = (Entity) jo;
						code = mEntity.getStatusCode();
						// Status 1 turns the right button into the evaluate button with state 14
						// and the left label into delete, the same pair orderState() gives state
						// 14.
						if (code == 1) {
							footerBgImgBtn(this.getResources().getString(
									R.string.evaluate),
									14);
							mFooterRightLeftButton.setText(this
									.getString(R.string.order_state_delete));
							// 负责刷新操作
							fragment.onActivityCallBack(ORDER_OK_PAY_RESULT_CODE);
						}
					}
				} else if (url
						.endsWith("order/updateOrderIsChange")) {
					if (jo instanceof Entity) {
						mEntity = (Entity) jo;
						code = mEntity.getStatusCode();
						if (code == 1) {
							// CLEAR_TOP returns to an order list already in the back stack at
							// position 2, and finish closes this screen.
							Intent intent = new Intent(OrderDtailActivity.this,OrderListActivity.class);
							intent.putExtra("orderPayPosition", 2);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				} else if (url
						.endsWith("order/updateCancelOrder")) {
					/* 取消订单 */
					if (jo instanceof Entity) {
						mEntity = (Entity) jo;
						// The server message is always shown, but only status 507 relabels the
						// left button to delete and asks the fragment to refresh with
						// ORDER_STATE_CLOSE.
						msg(mEntity.getMsg());
						code = mEntity.getStatusCode();
						if (code == 507) {
							mFooterRightLeftButton.setText(this
									.getString(R.string.order_state_delete));
							fragment.onActivityCallBack(ORDER_STATE_CLOSE);

						}
					}

				} else if (url.endsWith("order/findOrderDetial")) {
					// 重新加载
					if (jo instanceof PayOrderStateModel) {
						// This is the reply to the request sent in onCreate with an order id; only
						// here is the screen built on that path.
						payOrderStateModel = (PayOrderStateModel) jo;
						initWidget();
						initData();
					}
				} else if (url.endsWith("order/deleteOrderInfoById")) {
					if (jo instanceof Entity) {
						mEntity = (Entity) jo;
						msg(mEntity.getMsg());
						// Only getSuccess() == 1 leaves the screen; otherwise the message is shown
						// and the footer stays as it was.
						if (mEntity.getSuccess() == 1) {
							onBackPressed();
						}
					}
				}
			} catch (Exception e) {
				// Any failure while handling a reply is wrapped with this activity and rethrown,
				// not swallowed.
				throw new ChannelProgramException(this, e);
			}
		}
	}

	/**
	 * Turns the right button into right-aligned plain text and stores the new state in the model,
	 * so later clicks follow it; e.g. state 11 after a refund makes the right button do nothing.
	 */
	public void footerBtn(String btnMsg, int orderState) {
		mFooterRightButton.setText(btnMsg);
		mFooterRightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		int left = (int) getResources()
				.getDimension(R.dimen.indicator_right_padding);
		mFooterRightButton.setPadding(left, 0, 0, 0);
		mFooterRightButton.setBackgroundColor(getResources().getColor(
				R.color.common_bar_bottom_bg));

		mFooterRightButton.setBackgroundResource(0);
		payOrderStateModel.setOrderState(orderState);
	}

	/**
	 * Turns the right button into a centered gray button and stores the new state, as done after
	 * receipt is confirmed.
	 */
	public void footerBgImgBtn(String btnMsg, int orderState) {
		mFooterRightButton.setText(btnMsg);
		mFooterRightButton.setGravity(Gravity.CENTER);
		mFooterRightButton.setBackgroundResource(R.drawable.btn_gray);
		payOrderStateModel.setOrderState(orderState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on resultCode: a refund result gives state 11 with the refunding label,
		// hides the left button and tells the fragment to refresh.
		if (resultCode == ORDER_DTAIL_RESULT_CODE) {
			footerBtn(this.getResources().getString(
					R.string.order_state_refunding),
					11);// 申请退款
			mFooterRightLeftButton.setVisibility(View.GONE);
			// 负责刷新操作
			fragment.onActivityCallBack(ORDER_DTAIL_RESULT_CODE);
		}
		// An evaluation result gives state 15 with the success label; the left button keeps its
		// delete label, which orderState() also gives state 15.
		if (resultCode == ORDER_EVALUATE_RESULT_CODE) {
			footerBtn(this.getResources().getString(
					R.string.order_state_success),
					15);// 评价完成
			// 负责刷新操作
			fragment.onActivityCallBack(ORDER_EVALUATE_RESULT_CODE);
		}
	}

	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent(this, OrderListActivity.class);
		// The position comes from the Intent that opened this screen, defaulting to 0 when absent.
		int position = ((Activity) this.getContext()).getIntent().getIntExtra(
				"orderPayPosition",0);
		// 从退款列表进入时返回退款列表
		if(position == 5){
			super.onBackPressed();
			mIntent = new Intent(this, RefundListActivity.class);
		}
		mIntent.putExtra("orderPayPosition", position);
		// CLEAR_TOP reuses an existing list activity and clears the screens above it, and finish
		// closes this one.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}
}
