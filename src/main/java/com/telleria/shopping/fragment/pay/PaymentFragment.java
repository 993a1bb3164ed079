/*
 * Shows the order confirmation for PaymentActivity. A list header holds the delivery address, and
 * the rows below show each shop's items through BalancePayAdapter. Results from other screens
 * arrive in onActivityCallBack and are routed by type: a CouponModel sets a shop's coupon and the
 * per-shop couponSet, a ShopModel copies a delivery choice onto the matching shop, and a
 * UserAddressModel refills the header. payTotalInfo adds up each shop's price minus its coupon,
 * plus the express fee, and sends the total and item count to the activity footer. couponList
 * exports the chosen coupon ids. The callbacks and payTotalInfo read the object passed to
 * newInstance, while initWithData reads the activity's order model.
 */
package com.telleria.shopping.fragment.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.BalanceActivity;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.activity.user.AddressActivity;
import com.telleria.shopping.adapter.pay.BalancePayAdapter;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentFragment extends FragmentSupport {
	/**
	 * Set in onAttach, which also asks the activity to switch its footer before any view exists.
	 */
	private PaymentActivity mActivity;
	private ListView mListView;
	private ShopOderModel mShopOderModel;
	/**
	 * couponCallBack keeps one entry per shop id in this set, and couponList turns it into the
	 * coupon ids sent with the order.
	 */
	private Set<CouponModel> couponSet = new HashSet<CouponModel>();
	@ViewInject(R.id.et_name)
	private HandyTextView mAddreeNameTextView;
	@ViewInject(R.id.et_mobile)
	private HandyTextView mAddreePhoneTextView;
	@ViewInject(R.id.et_address)
	private HandyTextView mAddreeTextView;
	@ViewInject(R.id.checkout_no_address_view)
	private LinearLayout mLoadingAddressLinearLayout;
	@ViewInject(R.id.rl_address)
	private RelativeLayout mAddressRelativeLayout;
	public BalancePayAdapter mBalanceAdapter;

	public static FragmentSupport newInstance(Object object) {
		FragmentSupport fragment = new PaymentFragment();
		if (fragment.object == null) {
			fragment.object = object;
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (PaymentActivity) activity;
		mActivity.payInfoFooterViewChanage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_balance_order,
				container, false);
		mListView = (ListView) view.findViewById(R.id.order_info_list);
		// The header is inflated on its own and injected, so the @ViewInject fields bind to header
		// views. It is added before setAdapter is called on the ListView.
		View headerView = inflater.inflate(R.layout.fragment_balance, null);
		mListView.addHeaderView(headerView);
		ViewUtils.inject(this, headerView);
		initWithWidget();
		initWithData();
		bindListener();
		return view;
	}

	private void initWithWidget() {
		mShopOderModel = mActivity.getShopOderModel();
	}

	private void initWithData() {
		if (mShopOderModel != null) {
			// Kept on the activity so viewClick can pass the current address id to the address
			// screen.
			mActivity.userAddressClick = mShopOderModel.getUserAddress();
			fillUserAddress(mActivity.userAddressClick);
			List<ShopModel> shopModel = mShopOderModel.getVsiList();
			mBalanceAdapter = new BalancePayAdapter(this, shopModel, mListView);
			mListView.setAdapter(mBalanceAdapter);
		}
	}

	/**
	 * A null address shows the no-address prompt. A non-null one fills the header and copies its
	 * id onto the order model. The address line is the area text followed by the street address.
	 */
	public void fillUserAddress(UserAddressModel mUserAddress) {
		if (mUserAddress != null) {
			mLoadingAddressLinearLayout.setVisibility(View.GONE);
			mAddressRelativeLayout.setVisibility(View.VISIBLE);
			mAddreeNameTextView.setText(mUserAddress.getUserName());
			mAddreePhoneTextView.setText(mUserAddress.getTel());
			mAddreeTextView.setText(new StringBuilder(String
					.valueOf(Util.getAddressArea(mUserAddress))).append(
					mUserAddress.getAddress()).toString());
			mShopOderModel.setUserAddressId(mUserAddress.getAddressId());
		} else {
			mLoadingAddressLinearLayout.setVisibility(View.VISIBLE);
			mAddressRelativeLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onActivityCallBack(Object object) {
		super.onActivityCallBack(object);
		if (object instanceof CouponModel) {
			couponCallBack(object);
		} else if (object instanceof ShopModel) {
			expressCallBack(object);
		} else if (object instanceof UserAddressModel) {
			UserAddressModel mUserAddress = (UserAddressModel) object;
			// An address without an id is treated as no address and brings back the prompt.
			if (mUserAddress.getAddressId() != null) {
				fillUserAddress(mUserAddress);
			} else {
				fillUserAddress(null);
			}
		}
	}

	/**
	 * Updates only the first shop whose id matches, then returns. Missing values become an empty
	 * string or 0. The express price is kept only when the shop's express-price flag is above 0,
	 * e.g. a price of 8 with flag 0 is stored as 0.
	 */
	private void expressCallBack(Object object) {
		ShopModel mShopModel = (ShopModel) object;
		ShopOderModel mShopOder = (ShopOderModel) this.object;
		if (mShopOder != null) {
			List<ShopModel> shopModels = mShopOder.getVsiList();
			for (ShopModel shop : shopModels) {
				if (shop.getShopId() == mShopModel.getShopId()) {
					String takeTime = mShopModel.getTakeTime();
					String expressName = mShopModel.getExpressName();
					int expressId = mShopModel.getExpressId();
					float expressPrice = mShopModel.getExpressPrice();
					if (!ToolsKit.isEmpty(takeTime)) {
						shop.setTakeTime(takeTime);
					} else {
						shop.setTakeTime("");
					}
					if (!ToolsKit.isEmpty(expressName)) {
						shop.setExpressName(expressName);
					} else {
						shop.setExpressName("");
					}
					if (expressId > 0) {
						shop.setExpressId(expressId);
					} else {
						shop.setExpressId(0);
					}
					if (expressPrice > 0 && shop.getIsHaveExpriessPrice() > 0) {
						shop.setExpressPrice(expressPrice);
					} else {
						shop.setExpressPrice(0);
					}
					mBalanceAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * A null coupon changes nothing. The first shop with the coupon's shop id gets the coupon, and
	 * couponSet then either updates that shop's entry or gains a new entry holding the shop id and
	 * coupon id.
	 */
	private void couponCallBack(Object object) {
		CouponModel mCouponModel = (CouponModel) object;
		ShopOderModel mShopOder = (ShopOderModel) this.object;
		if (mShopOder != null) {
			List<ShopModel> shopModel = mShopOder.getVsiList();
			for (ShopModel shop : shopModel) {
				if (mCouponModel != null) {
					if (mCouponModel.getShopId() == shop.getShopId()) {
						shop.setCouponModel(mCouponModel);
						if (!ToolsKit.isEmpty(couponSet)) {
							CouponModel mCoupon = findCoupon(shop.getShopId());
							if (mCoupon != null) {
								couponSet.remove(mCoupon);
								mCoupon.setCouponId(mCouponModel.getCouponId());
								couponSet.add(mCoupon);
							} else {
								CouponModel newCoupon = new CouponModel();
								newCoupon.setShopId(shop.getShopId());
								newCoupon.setCouponId(mCouponModel.getCouponId());
								couponSet.add(newCoupon);
							}
						} else {
							CouponModel mCoupon = new CouponModel();
							mCoupon.setShopId(shop.getShopId());
							mCoupon.setCouponId(mCouponModel.getCouponId());
							couponSet.add(mCoupon);
						}
						mBalanceAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * Linear scan that returns the first entry with the given shop id, or null.
	 */
	private CouponModel findCoupon(int shopId) {
		CouponModel coupon = null;
		if (!ToolsKit.isEmpty(couponSet)) {
			for (CouponModel couponModel : couponSet) {
				int couponShopId = couponModel.getShopId();
				if (couponShopId == shopId) {
					coupon = couponModel;
					break;
				}
			}
		}
		return coupon;
	}

	/**
	 * Gives one id per set entry, in HashSet iteration order, and an empty list when no coupon was
	 * chosen.
	 */
	public ArrayList<Integer> couponList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (!ToolsKit.isEmpty(couponSet)) {
			for (CouponModel couponModel : couponSet) {
				list.add(couponModel.getCouponId());
			}
			return list;
		}
		return list;
	}

	/**
	 * Example: a shop total of 50 with a coupon of 10, express id 3, express price 6 and the flag
	 * set gives 46. Without a matching object this returns and leaves the footer unchanged.
	 */
	public void payTotalInfo() {
		float totalPrice = 0f;
		int totalNum = 0;
		ShopOderModel mShopOder = (ShopOderModel) object;
		if (mShopOder != null) {
			List<ShopModel> shopModel = mShopOder.getVsiList();
			for (ShopModel shop : shopModel) {
				totalNum += shop.getAllCount();
				float shopPrice = 0f;
				shopPrice += shop.getTotalPrice();
				CouponModel mCouponModel = shop.getCouponModel();
				if (mCouponModel != null && mCouponModel.getPrice() != null) {
					// intValue drops the fraction, so a coupon price of 9.5 takes off 9.
					float price = mCouponModel.getPrice().intValue();
					shopPrice -= price;
					// The clamp applies to one shop, not to the running total across shops. Shop A
					// at 20 plus shop B at 5 with an 8 coupon gives 20 + 0 = 20.
					if (shopPrice <= 0) {
						shopPrice = 0;
					}
				}
				totalPrice += shopPrice;
				float expressPrice = shop.getExpressPrice();
				int expressId = shop.getExpressId();
				// The express fee is added after the coupon clamp, so a coupon never lowers it: a
				// shop at 5 with an 8 coupon and a 6 fee adds 0 + 6 = 6.
				if (expressId > 0 && expressPrice > 0f
						&& shop.getIsHaveExpriessPrice() != 0) {
					totalPrice += expressPrice;
				}
			}
		} else {
			return;
		}
		mActivity.payInfoFooterShop(ToolsKit.stringPrice(totalPrice), totalNum);
	}

	private void bindListener() {
	}

	@OnClick({ R.id.rl_address, R.id.checkout_no_address_view })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address:
		case R.id.checkout_no_address_view:
			Intent intent = new Intent(mActivity, AddressActivity.class);
			// ADDRESS_ID is added only when an address is already known. The result is requested
			// with code 11.
			intent.putExtra("ADDRESS_RESULT_CODE", BalanceActivity.ADDRESS_RESULT_CODE);
			UserAddressModel userAddress = mActivity.userAddressClick;
			if (userAddress != null) {
				intent.putExtra("ADDRESS_ID", userAddress.getAddressId());
			}
			mActivity.startActivityForResult(intent, 11);
			break;
		}
	}
}
