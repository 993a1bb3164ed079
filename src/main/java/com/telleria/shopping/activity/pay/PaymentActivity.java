/*
 * Confirms an order: it reads the order model from the starting intent, shows it through a
 * PaymentFragment and drives a two-step submission to the server. Pressing the footer button while
 * it carries tag 101 saves each shop's total into mSubmitTotals, adds coupon discounts and
 * shipping into every shop total, switches the tag to 102 and asks the order protocol whether the
 * shops are open. OnMessageResponse handles that check and then the order submission. On failure
 * it restores tag 101 and calls shopTotalPrice to put the saved totals back. On success it clears
 * the bought cart rows on a background thread and opens the payment-option screen, while
 * onActivityResult routes coupon, cart and address results back to the fragment.
 */
package com.telleria.shopping.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.pay.PaymentFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

import org.json.JSONException;

/******************************************************************************************************************
 *
 *         文件描述： 此类用于确认定单
 * <p>
 *
 *******************************************************************************************************************
 */
public class PaymentActivity extends ActivityFragmentSupport implements BusinessResponse {


	/**
	 * Address returned by the picker; submission is refused while it or its id is null.
	 */
	public UserAddressModel userAddressClick;
	/**
	 * Result code 12, by which the coupon screen returns a CouponModel under "COUPON"; it is
	 * checked before RESULT_OK in onActivityResult.
	 */
	public static final int COUPON_RESULT_CODE = 0x0C;
	@ViewInject(R.id.bar_left_text_layout_title)
	public HandyTextView mLeftTextView;
	@ViewInject(R.id.view_load)
	public View mLoadView;
	@ViewInject(R.id.balace_footer)
	private View mRelativeLayout;
	@ViewInject(R.id.title_price_layout)
	private LinearLayout mFooterLinearLayout;
	@ViewInject(R.id.checkout_num)
	private HandyTextView mFooterShopNumTextView;// 总计商品数量
	@ViewInject(R.id.checkout_total)
	private HandyTextView mFooterTotalTextView;// 总计价格
	@ViewInject(R.id.cart_shopping_btn)
	private TextView mFooterButton;// 结算按钮 (tag 101: 可结算, 102: 提交中)
	/**
	 * Order read from the ORDER_INFO extra; the footer, submission and cart-clearing steps all
	 * read their shop list from here.
	 */
	private ShopOderModel mShopOderModel;
	private OrderProtocol mOrderProtocol;
	private PaymentFragment fragment;
	/**
	 * Per-shop totals saved before coupons and shipping are applied, index-aligned with
	 * getVsiList(); null until a submission starts and again after shopTotalPrice restores them.
	 */
	private float[] mSubmitTotals;

	public ShopOderModel getShopOderModel() {
		return this.mShopOderModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_info);
		// Injection must run before initWidget, which uses the injected views such as mLoadView
		// and mFooterButton.
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mLoadView.setVisibility(View.GONE);
		// The activity registers itself, so both the shop-open check and the order submission come
		// back through OnMessageResponse.
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		mLeftTextView.setText(getResources().getString(R.string.order_detail));
		// shopTotalPrice copies the per-shop totals saved at submission back into this model
		// after a failed or cancelled submission.
		mShopOderModel = (ShopOderModel) getIntent().getSerializableExtra("ORDER_INFO");
		replaceBalanceInfo(mShopOderModel);
	}

	/**
	 * Resets the footer to its submittable state, then adds a new PaymentFragment for the given
	 * order to balance_info_root; the fragment field then points at that newest instance.
	 */
	public void replaceBalanceInfo(ShopOderModel shopOder) {
		payInfoFooterViewChanage();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment = (PaymentFragment) PaymentFragment.newInstance(shopOder);
		fragmentTransaction.add(R.id.balance_info_root, fragment);
		fragmentTransaction.commit();

	}

	/**
	 * 确认定单页面底部显示信息变化
	 */
	public void payInfoFooterViewChanage() {
		mRelativeLayout.setVisibility(View.VISIBLE);
		mFooterLinearLayout.setVisibility(View.VISIBLE);
		// Tag 101 marks the button as ready; viewClick saves totals and sends the shop check only
		// while this tag is set.
		mFooterButton.setTag(Integer.valueOf(101));
		mFooterButton.setText(getResources().getString(R.string.checkout_submit));
		mFooterButton.setBackgroundResource(R.drawable.btn_red);
		int padding = (int) getResources().getDimension(R.dimen.indicator_right_padding);
		int h = (int) getResources().getDimension(R.dimen.padding_normal);
		// Only horizontal padding is applied; top and bottom are set to zero.
		mFooterButton.setPadding(padding, 0, padding, 0);
	}

	/**
	 * 底部信息设置
	 *
	 * @param totalPrice
	 * @param totalNum
	 */
	public void payInfoFooterShop(String totalPrice, int totalNum) {
		String countStr = getResources().getString(R.string.shopping_piece_key);
		String moneyStr = getResources().getString(R.string.money);
		// For example, totalPrice "58.00" and totalNum 3 show the money prefix followed by 58.00,
		// and 3 followed by the piece unit text.
		mFooterTotalTextView.setText(moneyStr + totalPrice);
		mFooterShopNumTextView.setText(totalNum + countStr);
	}

	/**
	 * 这里主要监听主分类事件
	 *
	 * @param view
	 */
	@OnClick(value = {R.id.bar_left_back, R.id.cart_shopping_btn})
	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.bar_left_back:
				onBackPressed();
				break;
			case R.id.cart_shopping_btn:
				// Read before any check; with tag 102 (submission pending) the totals are not
				// recalculated and no request is sent, though the loader is still shown.
				int flag = (Integer) mFooterButton.getTag();
				if (mShopOderModel != null) {
					fragment.mBalanceAdapter.notifyDataSetChanged();

					if ((userAddressClick == null || userAddressClick.getAddressId() == null)) {
						msg(getResources().getString(R.string.checkout_choose_address));
					} else {
						mShopOderModel.setUserAddress(null);

						List<ShopModel> mShopModels = mShopOderModel.getVsiList();
						float totalPrice = 0;
						int expressId;
						float expressPrice;
						if (flag == 101) {
							// The snapshot is taken before the loop below changes each shop's
							// total, so shopTotalPrice can undo the coupon and shipping changes if
							// submission fails.
							mSubmitTotals = new float[mShopModels.size()];
							for (int i = 0; i < mShopModels.size(); i++)
								mSubmitTotals[i] = mShopModels.get(i).getTotalPrice();
						}
						for (ShopModel shop : mShopModels) {
							if (flag != 101)
								break;
							// Example: total 100 with a coupon price of 30.9, cut to 30 by
							// intValue, gives 70; express id 2 with price 8 and a positive
							// have-express flag then adds 8, so 78 is stored. A coupon of 120
							// clamps the total to 0 before shipping is added.
							totalPrice = shop.getTotalPrice();
							CouponModel mCouponModel = shop.getCouponModel();
							if (mCouponModel != null && mCouponModel.getPrice() != null) {
								float couponPrice = mCouponModel.getPrice().intValue();
								totalPrice = totalPrice - couponPrice;
								if (totalPrice <= 0)
									totalPrice = 0.0f;
							}
							expressPrice = shop.getExpressPrice();
							expressId = shop.getExpressId();
							// Shipping is added only when a carrier id is chosen, its price is
							// positive and the shop's have-express flag is positive.
							if (expressId > 0 && expressPrice > 0f) {
								if ((shop.getIsHaveExpriessPrice() > 0f)) {
									totalPrice += expressPrice;
								}
							}
							shop.setTotalPrice(totalPrice);
						}

						String mIds = getShopIds();
						if (flag == 101) {
							mFooterButton.setTag(Integer.valueOf(102));
							// Only the shop-open check is sent here; the order itself is submitted
							// from OnMessageResponse once that check passes.
							mOrderProtocol.isShopsClosed(mIds);
						}
						mLoadView.setVisibility(View.VISIBLE);
					}

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Joins shop ids with commas and no trailing comma, so ids 4, 9 and 15 give "4,9,15"; an empty
	 * shop list gives an empty string.
	 */
	private String getShopIds() {
		String mIds = "";
		for (int j = 0; j < mShopOderModel.getVsiList().size(); j++) {
			if (j == mShopOderModel.getVsiList().size() - 1) {

				mIds += mShopOderModel.getVsiList().get(j).getShopId();
			} else {
				mIds += mShopOderModel.getVsiList().get(j).getShopId() + ",";
			}
		}
		return mIds;
	}

	/**
	 * 根据已知数据判定是否可以做立即提货操作
	 *
	 * @return
	 */
	public boolean isExpressNull() {
		// Becomes true at the first shop that has no take time, no carrier id above zero and no
		// positive shipping price; an empty shop list gives false.
		boolean isExpress = false;
		List<ShopModel> mShopModels = mShopOderModel.getVsiList();
		String takeTime;
		int expressId;
		float expressPrice;
		for (ShopModel shopModel : mShopModels) {
			takeTime = shopModel.getTakeTime();
			expressId = shopModel.getExpressId();
			expressPrice = shopModel.getExpressPrice();
			if (ToolsKit.isEmpty(takeTime) && expressId <= 0 && expressPrice <= 0) {
				isExpress = true;
				break;
			}
		}
		return isExpress;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch goes by result code: 12 for a coupon, RESULT_OK for cart or address results, 15
		// for an address id.
		if (resultCode == COUPON_RESULT_CODE) {
			CouponModel mCouponModel = (CouponModel) data.getSerializableExtra("COUPON");
			if (mCouponModel != null) {
				fragment.onActivityCallBack(mCouponModel);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			ShopModel mShopModel = (ShopModel) data.getSerializableExtra("SHOPCAR");
			if (mShopModel != null) {
				fragment.onActivityCallBack(mShopModel);
			}

			// Only the address picker (request 11) sends "ADDRESS"; its RESULT_OK without the extra
			// leaves no address selected.
			if (requestCode == 11)
				userAddressClick = (UserAddressModel) data.getSerializableExtra("ADDRESS");
			// Runs on every RESULT_OK, so an address chosen earlier is sent to the fragment again
			// even after a cart-only result.
			if (userAddressClick != null && fragment != null) {
				fragment.onActivityCallBack(userAddressClick);
			}

		} else if (resultCode == 15) {
			int userAddressId = data.getIntExtra("addressId", 0);
			// Acts only when the reported id equals the id of the selected address; other ids are
			// ignored.
			if (userAddressClick != null && userAddressClick.getAddressId().intValue() == userAddressId) {
				if (fragment != null) {
					fragment.onActivityCallBack(null);
					mShopOderModel.setUserAddress(null);
				}
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// The loader is hidden on every response, even when the shop check passes and a second
		// request follows.
		mLoadView.setVisibility(View.GONE);
		try {
			// Order submission result: null or an Entity means failure, and restoring tag 101 and
			// the saved totals lets the user submit again; a ShopAlipayModel means the order was
			// created.
			if (url.endsWith("order/addOrder")) {
				if (jo == null) {
					mFooterButton.setTag(Integer.valueOf(101));
					msg(getString(R.string.rquest_data_exception));
					shopTotalPrice();
				} else if (jo instanceof Entity) {
					mFooterButton.setTag(Integer.valueOf(101));
					Entity mEntity = (Entity) jo;
					ToastView.makeText(this, mEntity.getMsg()).show();
					shopTotalPrice();
				} else if (jo instanceof ShopAlipayModel) {
					final ShopAlipayModel mShopAlipayModel = (ShopAlipayModel) jo;
					// Cart rows are deleted off the UI thread; the activity goes on to payment
					// without waiting, and a failure there is only logged.
					new Thread() {
						public void run() {
							super.run();
							try {
								deleteShopCar(mShopOderModel);
							} catch (Exception e) {
								NSLog.e(this, "下单成功 清除购物车失败" + e.getMessage());
							}
						}
					}.start();

					Intent intent=new Intent(this, OptionPayActivity.class);
					intent.putExtra("PAY_ALIPAY",mShopAlipayModel);
					startActivity(intent);
					mFooterButton.setTag(Integer.valueOf(101));
					finish();
					// 用于获取支付宝订单信息
				} else {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
					if (mEntity.getStatusCode() == -1) {
						shopTotalPrice();
					}
				}
			} else if (url.endsWith("order/validatShopIsOpen")) {// 订单确认时校验是否有店铺或者商品关闭
				/** 用于判断 1 有条目获取过来，2 空集合（即返回成功）,3 可能为null */
				if (jo == null) {
					mFooterButton.setTag(Integer.valueOf(101));
					msg(getString(R.string.rquest_data_exception));
					shopTotalPrice();
				} else if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					// Non-empty data is decoded and parsed as a message string; an empty message,
					// or no data at all, means nothing is closed and the order is submitted
					// directly.
					if (!ToolsKit.isEmpty(mEntity.getData())) {
						String mstr = ToolsSecret.decode(mEntity.getData());
						mstr = ToolsSecret.decode(mEntity.getData());
						String messages = ToolsJson.parseObjecta(mstr, String.class);
						if (ToolsKit.isEmpty(messages)) {
							mOrderProtocol.validateAddorder(mShopOderModel);
						} else {
							// A non-empty message is shown in a dialog: OK submits anyway, while
							// Cancel restores tag 101 and the saved totals so the order can be
							// edited.
							Resources mResources = getResources();
							String title = mResources.getString(R.string.account_cancel_hint);
							String okBtn = mResources.getString(R.string.ok);
							String cancelBtn = mResources.getString(R.string.cancel);
							BaseDialog.getDialog(this, title, messages, okBtn, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									mOrderProtocol.validateAddorder(mShopOderModel);
								}
							}, cancelBtn, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									mFooterButton.setTag(Integer.valueOf(101));
									shopTotalPrice();
									dialogInterface.dismiss();
									dismissLoading();
								}
							}).show();
						}

					} else {
						mOrderProtocol.validateAddorder(mShopOderModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结算成功，清除该结算项的购物车数据
	 */
	private void deleteShopCar(ShopOderModel mShopOderModel) throws Exception {
		// ----清除购物车数据----//
		SQLiteDataBaseHelper dbase = SQLiteDataBaseHelper.getInstance(this);
		String userid = getLoginUserSharedPre().getString("userUId", null);
		if (!ToolsKit.isEmpty(userid))
			ToolsSecret.decode(userid);
		// For each shop, its validated goods are deleted from the local database, and the shop row
		// itself is deleted once no cart rows with its id remain under sId.
		List<ShopModel> mShopModels = mShopOderModel.getVsiList();
		if (!ToolsKit.isEmpty(mShopModels)) {
			for (ShopModel shopModel : mShopModels) {
				List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
				if (!ToolsKit.isEmpty(mShopCarModels))
					dbase.deleteAll(mShopCarModels);
				List<ShopCarModel> querylist = dbase.findAll(Selector.from(ShopCarModel.class).where("sId", "=", shopModel.getId()));
				if (ToolsKit.isEmpty(querylist))
					dbase.delete(shopModel);
			}
		}
	}

	/**
	 * 再次去围城一次确认订单问题，目前主要解决店铺总计运费问题
	 */
	private void shopTotalPrice() {
		// Null means no saved totals are pending, so nothing is restored; this also makes a second
		// call after a restore do nothing.
		if (mSubmitTotals == null)
			return;
		List<ShopModel> mShopModels = mShopOderModel.getVsiList();
		// Bounded by both lengths in case the shop list changed size after the snapshot; each shop
		// gets back its total from before coupons and shipping.
		for (int i = 0; i < mShopModels.size() && i < mSubmitTotals.length; i++) {
			ShopModel shop = mShopModels.get(i);
			shop.setTotalPrice(mSubmitTotals[i]);
		}
		mSubmitTotals = null;
		// Refreshes the list so the restored totals are shown.
		fragment.mBalanceAdapter.notifyDataSetChanged();
	}

}
