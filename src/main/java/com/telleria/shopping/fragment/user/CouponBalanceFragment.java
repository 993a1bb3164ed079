/*
 * Shows a ready-made list of coupons passed to newInstance and lets the user pick one to pay with.
 * No request is made: initData fills CouponListAdapter from the list and hides the loading view
 * straight away. A tap compares the host intent's "price" extra with the coupon's user price. If
 * the price is high enough, the coupon, tagged with the "shopId" extra, is returned to the caller.
 * Otherwise a message shows how much is missing.
 */
package com.telleria.shopping.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.adapter.user.CouponListAdapter;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

public class CouponBalanceFragment extends FragmentSupport {

	private ActivityFragmentSupport mActivity;
	@ViewInject(R.id.group_list)
	private SuperListview mListView;
	private CouponListAdapter mAdapter;
	@ViewInject(R.id.view_null)
	private View mNullView;
	@ViewInject(R.id.view_load)
	private View mLoadView;

	/**
	 * obj is expected to be a List<CouponModel> or null; initData casts it without checking.
	 */
	public static FragmentSupport newInstance(Object obj) {
		CouponBalanceFragment fragment = new CouponBalanceFragment();

		if (fragment.object == null) {
			fragment.object = obj;
		}
		
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ActivityFragmentSupport) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_coupon, container, false);
		ViewUtils.inject(this, view);
		
		initWithWidget();
		initData();

		return view;
	}

	private void initWithWidget() {}

	private void initData() {
		// The adapter gets its own list, so a null or empty input simply yields an empty adapter.
		List<CouponModel> mEntity = new ArrayList<CouponModel>();
		List<CouponModel> coupons = (List<CouponModel>) object;
		
		// Null and empty both show view_null; the adapter is still attached so the list renders
		// empty.
		if (ToolsKit.isEmpty(coupons)) {
			mNullView.setVisibility(View.VISIBLE);
		} else {
			mNullView.setVisibility(View.GONE);
			mEntity.addAll(coupons);
		}
		
		mAdapter = new CouponListAdapter(getActivity(), mEntity);
		
		mListView.setAdapter(mAdapter);
		
		mLoadView.setVisibility(View.GONE);
	}

	@OnItemClick(R.id.group_list)
	public void bindListener(AdapterView<?> parent, View view, int position, long id) {
		
		// Missing extras default to 0, so with no "price" only coupons whose user price is 0 or
		// less can be chosen.
		int shopId = mActivity.getIntent().getIntExtra("shopId", 0);
		float price = mActivity.getIntent().getFloatExtra("price", 0);
		CouponModel mCouponModel = (CouponModel) parent.getItemAtPosition(position);
		float userPrice = mCouponModel.getUserPrice();
		
		// Example: price 50 and user price 60 fail with a shortfall of 10. Equal values pass.
		if (price >= userPrice) {
			// 符合购买条件
			Intent intentClick = new Intent(mActivity, PaymentActivity.class);
			mCouponModel.setShopId(shopId);
			intentClick.putExtra("COUPON", mCouponModel);
			// The result is set before onBackPressed so the caller receives it when this activity
			// closes.
			mActivity.setResult(PaymentActivity.COUPON_RESULT_CODE, intentClick);
			mActivity.onBackPressed();
		} else {
			// 不符合购买条件
			float uPrice = userPrice - price;
			// The shortfall is formatted by ToolsKit.stringPrice and wrapped between the prefix
			// and suffix strings.
			String _uPrice = ToolsKit.stringPrice(uPrice);
			String prefix = mActivity.getResources().getString(R.string.coupon_poor_price_prefix);
			String suffix = mActivity.getResources().getString(R.string.coupon_poor_price_suffix);
			mActivity.msg(new StringBuilder(prefix).append(_uPrice).append(suffix).toString());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
