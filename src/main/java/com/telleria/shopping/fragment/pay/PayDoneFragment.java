/*
 * Shows the screen after payment: the receiver's name, phone and address, plus a done button that
 * leads to the order list. The address comes from the creation argument or from a later
 * onActivityCallback, and both routes go through fillUserAddress.
 */
package com.telleria.shopping.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderListActivity;
import com.telleria.shopping.activity.pay.PayDoneActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.util.Util;

public class PayDoneFragment extends FragmentSupport {

	/**
	 * Set in onAttach by a cast, so the host must be a PayDoneActivity.
	 */
	PayDoneActivity mActivity;
	
	@ViewInject(R.id.rl_address)
	private RelativeLayout mRelativeLayout;

	@ViewInject(R.id.et_name)
	private HandyTextView mAddreeNameTextView;

	@ViewInject(R.id.et_mobile)
	private HandyTextView mAddreePhoneTextView;

	@ViewInject(R.id.et_address)
	private HandyTextView mAddreeTextView;

	/**
	 * The argument is stored only while the inherited object field is still null; initWithWidget
	 * reads it when the view is built.
	 */
	public static FragmentSupport newInstance(Object object) {
		PayDoneFragment fragment = new PayDoneFragment();
		if (fragment.object == null) {
			fragment.object = object;
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (PayDoneActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_done, container,false);
		ViewUtils.inject(this, view);
		initWithWidget();
		return view;
	}

	private void initWithWidget() {
		// Only a UserAddressModel argument fills the fields; a null or other object leaves the
		// layout's own text.
		if (object instanceof UserAddressModel) {
			UserAddressModel userAddress = (UserAddressModel) object;
			fillUserAddress(userAddress);
		}
	}

	/**
	 * 完成按钮点击 跳转到订单列表
	 * 
	 * @param view
	 */
	@OnClick(R.id.pay_done_btn)
	public void viewClick(View view) {
		switch(view.getId()){
		case R.id.pay_done_btn:
			mActivity.getShopApplication().activityPauseHome();
			// The order list opens with orderPayPosition 0 and FLAG_ACTIVITY_CLEAR_TOP, so
			// activities above an existing OrderListActivity in the task are removed; this screen
			// then finishes.
			Intent intent=new Intent(mActivity,OrderListActivity.class);
			intent.putExtra("orderPayPosition", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			mActivity.finish();
			break;
		}
	}

	@Override
	public void onActivityCallBack(Object object) {
		super.onActivityCallBack(object);
		// A null result hides the whole address block; a non-null result is cast, so any type
		// other than UserAddressModel throws ClassCastException.
		if (object == null) {
			mRelativeLayout.setVisibility(View.GONE);
		} else {
			UserAddressModel userAddree = (UserAddressModel) object;
			fillUserAddress(userAddree);
		}
	}

	/**
	 * 将收货人信息显示
	 * 
	 * @param mUserAddress
	 */
	public void fillUserAddress(UserAddressModel mUserAddress) {
		if (mUserAddress != null) {
			mAddreeNameTextView.setText(mUserAddress.getUserName());
			mAddreePhoneTextView.setText(mUserAddress.getTel());
			// The area text from Util.getAddressArea goes directly before the street address, with
			// no separator.
			mAddreeTextView.setText(String.valueOf(Util.getAddressArea(mUserAddress))
					+ mUserAddress.getAddress());
		}
	}
}
