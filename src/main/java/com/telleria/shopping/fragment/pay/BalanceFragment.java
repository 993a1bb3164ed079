/*
 * Runs the checkout screen for the order held by BalanceActivity: it shows the delivery address
 * and lets the user choose online (1) or offline (2) payment. The choice and the address id are
 * written back into the activity's shared ShopOderModel. onCreateView reads the model, sets both
 * radio images and their Boolean tags, then fills the address. Address picks go through
 * AddressActivity started on the host activity, and the result returns through onActivityCallBack.
 * The tags hold each option's selected state and must be set before any click reads them.
 */
package com.telleria.shopping.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.BalanceActivity;
import com.telleria.shopping.activity.user.AddressActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.UserAddressModel;

/**
 * 结算
 */
public class BalanceFragment extends FragmentSupport {

	/**
	 * The host must be a BalanceActivity; it owns the ShopOderModel that this fragment reads and
	 * updates.
	 */
	private BalanceActivity mActivity;

	public static FragmentSupport newInstance(Object obj) {
		BalanceFragment mFragment = new BalanceFragment();
		if (mFragment.object == null) {
			mFragment.object = obj;
		}
		return mFragment;
	}

	@ViewInject(R.id.checkout_no_address_view)
	private LinearLayout mLoadingAddressLinearLayout;
	@ViewInject(R.id.rl_address)
	private RelativeLayout mAddressRelativeLayout;
	@ViewInject(R.id.et_name)
	private HandyTextView mAddreeNameTextView;
	@ViewInject(R.id.et_mobile)
	private HandyTextView mAddreePhoneTextView;
	@ViewInject(R.id.et_address)
	private HandyTextView mAddreeTextView;

	@ViewInject(R.id.paytype_online)
	private ImageView mOnLineImageView;
	@ViewInject(R.id.paytype_offline)
	private ImageView mOffLineImageView;

	private ShopOderModel mShopOderModel;

	private int mPayType = 1;//支付方式  1线上支付  2线下支付

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BalanceActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.fragment_balance, container, false);
		ViewUtils.inject(this, mRoot);
		initWithWidget();
		initWithData();
		bindListener();
		return mRoot;
	}

	/**
	 * Every branch sets both tags to Booleans, because viewClick casts them. A null model shows
	 * neither option selected. An unknown type such as 0 falls back to online and writes 1 back
	 * into the model.
	 */
	private void initWithWidget() {
		this.mShopOderModel = this.mActivity.getShopOderModel();
		if (this.mShopOderModel == null) {
			this.mOnLineImageView.setTag(false);
			this.mOffLineImageView.setTag(false);
			this.mOnLineImageView.setImageResource(R.drawable.radio_unfocus);
			this.mOffLineImageView.setImageResource(R.drawable.radio_unfocus);

		} else {
			int payType = this.mShopOderModel.getPayType();

			if (payType == 1) {//线上支付
				this.mPayType = 1;

				this.mOnLineImageView.setTag(true);
				this.mOffLineImageView.setTag(false);

				this.mOnLineImageView.setImageResource(R.drawable.radio_focus);
				this.mOffLineImageView.setImageResource(R.drawable.radio_unfocus);

			} else if (payType == 2) {//线下支付
				this.mPayType = 2;

				this.mOnLineImageView.setTag(false);
				this.mOffLineImageView.setTag(true);

				this.mOnLineImageView.setImageResource(R.drawable.radio_unfocus);
				this.mOffLineImageView.setImageResource(R.drawable.radio_focus);
			} else {
				this.mPayType = 1;

				this.mOnLineImageView.setTag(true);
				this.mOffLineImageView.setTag(false);

				this.mShopOderModel.setPayType(this.mPayType);
				this.mOnLineImageView.setImageResource(R.drawable.radio_focus);
				this.mOffLineImageView.setImageResource(R.drawable.radio_unfocus);

			}

		}

	}

	private void initWithData() {
		// Without a model the address is null, so the no-address prompt is shown.
		UserAddressModel mUserAddress = this.mShopOderModel == null ? null : this.mShopOderModel.getUserAddress();
		fillUserAddress(mUserAddress);
	}

	/**
	 * 填充地址
	 * @param mUserAddress
	 */
	public void fillUserAddress(UserAddressModel mUserAddress) {
		if (mUserAddress != null) {
			this.mLoadingAddressLinearLayout.setVisibility(View.GONE);
			this.mAddressRelativeLayout.setVisibility(View.VISIBLE);
			this.mAddreeNameTextView.setText(mUserAddress.getUserName());
			this.mAddreePhoneTextView.setText(mUserAddress.getTel());
			this.mAddreeTextView.setText(mUserAddress.getAddress());
			this.mShopOderModel.setUserAddressId(mUserAddress.getAddressId());
		} else {
			this.mLoadingAddressLinearLayout.setVisibility(View.VISIBLE);
			this.mAddressRelativeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCallBack(Object obj) {
		if(obj==null){
			fillUserAddress(null);
		}else{
			UserAddressModel mUserAddress = (UserAddressModel) obj;
			fillUserAddress(mUserAddress);
		}
		
	}

	private void bindListener() {

	}

	@OnClick({ R.id.checkout_no_address_view, R.id.rl_address, R.id.checkout_payoffl_view, R.id.checkout_payol_view })
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.checkout_no_address_view: // 无地址
			case R.id.rl_address: // 选择地址
				Intent intent = new Intent(this.mActivity, AddressActivity.class);
				// Started on the activity with request code 11 so that BalanceActivity gets the
				// result; the extra tells AddressActivity which screen opened it.
				intent.putExtra("ADDRESS_RESULT_CODE", BalanceActivity.ADDRESS_RESULT_CODE);//用于区分地址页面跳转的页面
				this.mActivity.startActivityForResult(intent, 11);
				break;
			case R.id.checkout_payol_view: // 线上支付
				boolean isOnLine = true;
				// Tapping online flips its own tag. When it was unselected, offline is cleared and
				// the images swap. Either way mPayType ends at 1: for example, tag true becomes
				// false, the images stay as they were, and the type is still 1.
				boolean tag = (Boolean) this.mOnLineImageView.getTag();

				this.mOnLineImageView.setTag(!tag);

				if (tag) {
					isOnLine = false;
				}

				if (isOnLine) {//如果是线上支付
					this.mOffLineImageView.setTag(false);
					this.mOffLineImageView.setImageResource(R.drawable.radio_unfocus);
					this.mOnLineImageView.setImageResource(R.drawable.radio_focus);
					this.mPayType = 1;
				} else {//不是线上支付
					this.mPayType = 1;
				}
				if (this.mShopOderModel != null) {
					this.mShopOderModel.setPayType(this.mPayType); //类型 1 线上支付  2 线下支付
				}
				break;
			case R.id.checkout_payoffl_view: // 线下支付
				boolean isOffLine = true;
				// Selecting offline clears the online tag and sets type 2; tapping offline again
				// flips its tag back and keeps type 2.
				boolean offTag = (Boolean) this.mOffLineImageView.getTag();
				this.mOffLineImageView.setTag(!offTag);

				if (offTag) {
					isOffLine = false;
				}

				if (isOffLine) {//如果是线下支付
					this.mOnLineImageView.setTag(false);
					this.mOnLineImageView.setImageResource(R.drawable.radio_unfocus);
					this.mOffLineImageView.setImageResource(R.drawable.radio_focus);
					this.mPayType = 2;
				} else {//不是线下支付
					this.mPayType = 2;

				}
				// With no model the choice lives only in mPayType.
				if (this.mShopOderModel != null) {
					this.mShopOderModel.setPayType(this.mPayType); //类型 1 线上支付  2 线下支付
				}
				break;

		}
	}
}
