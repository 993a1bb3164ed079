/*
 * Checkout screen for the ShopOderModel passed in as "ORDER_INFO", with BalanceFragment hosted in
 * balance_info_root. Each resume checks the login and stamps the user id onto the model. Address
 * picks come back through onActivityResult and go to both the model and the fragment. The footer
 * button checks the pay type and address, then asks the server for delivery options per shop.
 * Those options are merged into the same model, which is then passed to PaymentActivity.
 */
package com.telleria.shopping.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.pay.BalanceFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ExpressModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 结算页面
 * 
 */
public class BalanceActivity extends ActivityFragmentSupport implements
		BusinessResponse {
	public static final int ADDRESS_RESULT_CODE = 11;
	private ShopOderModel mShopOderModel;
	@ViewInject(R.id.balace_footer)
	private View mRelativeLayout;

	@ViewInject(R.id.cart_shopping_btn)
	private TextView mFooterButton;

	@ViewInject(R.id.title_price_layout)
	private LinearLayout mFooterLinearLayout;

	@ViewInject(R.id.bar_left_text_layout_title)
	public HandyTextView mLeftTextView;
	@ViewInject(R.id.view_load)
	public View mLoadView;
	private FragmentSupport fragment;
	private OrderProtocol mOrderProtocol;
	/**
	 * Last address returned with RESULT_OK; used to tell whether an address reported with result
	 * code 15 is the selected one.
	 */
	private UserAddressModel userAddressClick;
	/**
	 * Set once the login screen has been launched, so a second resume still without a login
	 * finishes the activity instead of opening login again.
	 */
	private boolean mLoginAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_info);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mLoadView.setVisibility(View.GONE);
		mLeftTextView.setText(getResources().getString(R.string.order_detail));
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		mShopOderModel = (ShopOderModel) getIntent()
				.getSerializableExtra("ORDER_INFO");
	}

	/**
	 * This runs on every resume, so a login finished in LoginActivity is stamped onto the model on
	 * return. An id of 0 or less means no user is logged in; back from the login screen without a
	 * login leaves checkout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int userId = getLoginConfig();
		if (userId <= 0 && mLoginAsked) {
			finish();
		} else if (userId <= 0) {
			mLoginAsked = true;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			mShopOderModel.setUserId(userId);
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Sets up the footer before the fragment is attached.
		payFooterViewChanage();
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction transaction = fm
				.beginTransaction();
		fragment = BalanceFragment.newInstance("");
		transaction.replace(R.id.balance_info_root, fragment);
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK carries the chosen address under "ADDRESS"; it is stored on the model and
		// pushed to the fragment.
		if (resultCode == Activity.RESULT_OK) {
			userAddressClick = (UserAddressModel) data
					.getSerializableExtra("ADDRESS");
			mShopOderModel.setUserAddress(userAddressClick);
			if (fragment != null) {
				fragment.onActivityCallBack(userAddressClick);
			}
		} else if (resultCode == 15) {
			// Defaults to 0 when the extra is missing.
			int addressId = data.getIntExtra("addressId", 0);
			if (userAddressClick != null
					&& userAddressClick.getAddressId() == addressId) {
				if (fragment != null) {
					fragment.onActivityCallBack(null);
					// The model is cleared only inside the fragment null check, so with no
					// fragment the model keeps the address.
					mShopOderModel.setUserAddress(null);
				}
			}

		}
	}

	/**
	 * 付款
	 */
	public void payFooterViewChanage() {
		// Shows the footer, hides its price row and relabels the button, with the same padding on
		// both sides.
		mRelativeLayout.setVisibility(View.VISIBLE);
		mFooterLinearLayout.setVisibility(View.INVISIBLE);
		mFooterButton.setText(getResources().getString(R.string.register_next));
		int left = (int) getResources().getDimension(
				R.dimen.indicator_right_padding);
		int i = (int) getResources().getDimension(R.dimen.padding_normal);
		mFooterButton.setPadding(left, 0, left, 0);
	}

	/**
	 * Returns the field itself, so changes made by a caller show up in the order later sent to
	 * payment.
	 */
	public ShopOderModel getShopOderModel() {
		return mShopOderModel;
	}

	/**
	 * 触发事件
	 */
	@OnClick({ R.id.bar_left_back, R.id.cart_shopping_btn })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.cart_shopping_btn:
			// With no model, the click does nothing.
			if (mShopOderModel != null) {
				UserAddressModel mUserAddress = mShopOderModel.getUserAddress();
				int payType = mShopOderModel.getPayType();
				// Pay type must be positive and is checked before the address, so with both
				// missing only the pay type message appears.
				if (payType <= 0) {
					msg(getResources().getString(R.string.checkout_pay_xz));
					return;
				}
				if (mUserAddress == null) {
					msg(getResources().getString(R.string.checkout_choose_address));
				} else {
					shopOrderAddress(mShopOderModel);
				}
			}
			break;
		}
	}

	/**
	 * 获取配送方式 地址发生变化,再次进行数据的加载
	 */
	private void shopOrderAddress(ShopOderModel mShopOderModel) {
		UserAddressModel mUserAddress = mShopOderModel.getUserAddress();
		if (mUserAddress != null) {
			int addressId = mUserAddress.getAddressId();
			// Disabled until OnMessageResponse makes it clickable again, so repeated taps cannot
			// send duplicate requests.
			mFooterButton.setClickable(false);
			// The request carries only the address id and one shop id per shop, not the full
			// order.
			ShopOderModel mShopOder = new ShopOderModel();
			mShopOder.setUserAddressId(addressId);
			List<ShopModel> mShops = mShopOderModel.getVsiList();
			// With no shops, the request's shop list stays unset.
			if (!ToolsKit.isEmpty(mShops)) {
				List<ShopModel> shopModels = new ArrayList<ShopModel>();
				for (ShopModel shopModel : mShops) {
					ShopModel mShopModel = new ShopModel();
					int shopId = shopModel.getShopId();
					mShopModel.setShopId(shopId);
					shopModels.add(mShopModel);
				}
				mShopOder.setVsiList(shopModels);
			}
			mLoadView.setVisibility(View.VISIBLE);
			mOrderProtocol.validateOrderExpress(mShopOder);
		} else {
			msg(getResources().getString(R.string.checkout_choose_address));
		}
	}

	/**
	 * 接受数据返回
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		mLoadView.setVisibility(View.GONE);
		// Re-enabled for any response, including other URLs and failures.
		mFooterButton.setClickable(true);
		if (url.endsWith("order/getShopSupportExpress")) {
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else if (jo instanceof ShopOderModel) {
				ShopOderModel mShopOder = (ShopOderModel) jo;
				List<ShopModel> mShopModels = mShopOder.getVsiList();
				List<ExpressModel> mExpressModels = null;
				// Merges by position: the i-th shop in the response gives its delivery list to the
				// i-th local shop. Example: local [A, B] with response [A', B'] gives A the list
				// of A'. The response must list shops in the same order and no more of them than
				// the local list.
				if (!ToolsKit.isEmpty(mShopModels)) {
					int size = mShopModels.size();
					for (int i = 0; i < size; i++) {
						ShopModel shopModel = mShopModels.get(i);
						mExpressModels = shopModel.getExpressList();
						List<ShopModel> shopModels = mShopOderModel.getVsiList();
						ShopModel mShopModel = shopModels.get(i);
						if (mShopModel != null) {
							mShopModel.setExpressList(mExpressModels);
						}

					}
				}
				// Passes the local model, now holding the delivery lists, not the response object.
				replaceBalanceInfo(mShopOderModel);
			} else {
				// Any other non-null answer is treated as an Entity and its message is shown.
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
			}
		}
	}

	/**
	 * 跳转活动页面
	 */
	public void replaceBalanceInfo(ShopOderModel shopOder) {
		// PaymentActivity receives the order under the same "ORDER_INFO" key this screen reads.
		Intent intent = new Intent(this, PaymentActivity.class);
		intent.putExtra("ORDER_INFO", shopOder);
		startActivity(intent);
	}

}
