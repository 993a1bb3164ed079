/*
 * Shows the payment step for the order held in the host PayActivity's mShopAlipayModel. It lists
 * the shop items and the user's balance, red packet and score, then shows either the online
 * payment-method list or the offline cash-on-delivery option, depending on the pay type. onAttach
 * must run before onCreateView, because initWithWidget reads the model from the activity. The
 * three deduction switches share one listener. It records each switch's state (1 on, 2 off) and
 * deductionCount on the activity, then sends the original total and the remaining amount to the
 * activity's footer. Tapping a method row marks it as the only selection and stores it on the
 * activity. Choosing cash on delivery turns the balance switch off, and turning balance on clears
 * a cash-on-delivery choice.
 */
package com.telleria.shopping.fragment.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.PayActivity;
import com.telleria.shopping.adapter.pay.PayAdapter;
import com.telleria.shopping.adapter.pay.PayListAdapter;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.library.weiget.WiperSwitch;
import com.telleria.shopping.model.AlipayModel;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.PayModel;
import com.telleria.shopping.model.PhoneUserConsumeModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopTemp;
import com.telleria.shopping.model.UnionpayModel;
import com.telleria.shopping.model.WeixinpayModel;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends FragmentSupport {
	/**
	 * Set in onAttach. It supplies mShopAlipayModel and holds the selected method, the deduction
	 * states and deductionCount that this fragment reads and writes.
	 */
	private PayActivity mActivity;
	/**
	 * 库存列表
	 */
	@ViewInject(R.id.pay_shoplist)
	private NoScrollListView mNoScrollListView;
	/**
	 * 线上支付
	 */
	@ViewInject(R.id.view_pay_online)
	private LinearLayout mPayOnlineLinearLayout;
	/**
	 * 线下支付
	 */
	@ViewInject(R.id.view_pay_offline)
	private LinearLayout mPayOfflineLinearLayout;
	/**
	 * 支付方式
	 */
	@ViewInject(R.id.paylist)
	private NoScrollListView mPayNoScrollListView;
	private PayListAdapter mPayListAdapter;
	/**
	 * Backs mPayListAdapter and is filled by initWithData in a fixed order: Alipay, WeChat Pay,
	 * UnionPay, then cash on delivery. The balance listener relies on cash on delivery being the
	 * last element.
	 */
	private List<BaseModel> list;
	/**
	 * 余额开关
	 */
	@ViewInject(R.id.surplus_img)
	private WiperSwitch mSurplusWiperSwitch;
	/**
	 * 余额文字
	 */
	@ViewInject(R.id.pay_surplus)
	private HandyTextView mSurplusHandyTextView;
	/**
	 * 红包开关
	 */
	@ViewInject(R.id.red_packet_img)
	private WiperSwitch mRedpacketWiperSwitch;
	/**
	 * 红包文字
	 */
	@ViewInject(R.id.pay_redpacket)
	private HandyTextView mRedpacketHandyTextView;
	/**
	 * 蕃薯兑分开关
	 */
	@ViewInject(R.id.score_img)
	private WiperSwitch mScoreWiperSwitch;
	/**
	 * 蕃薯兑分文字
	 */
	@ViewInject(R.id.pay_score)
	private HandyTextView mScoreHandyTextView;
	/**
	 * 蕃薯兑分抵扣金额
	 */
	@ViewInject(R.id.score_price)
	private TextView mScorePriceTextView;
	/**
	 * 线下付款(货到付现)
	 */
	@ViewInject(R.id.pay_offl_img)
	private ImageView mOfflineImageView;
	/**
	 * Divisor that turns score into money, e.g. a score of 250 gives a deduction of 2.5.
	 */
	private static final int SCORE_VAL = 100;

	/**
	 * Stores the argument in the fragment's object field. PayFragment itself reads its data from
	 * the activity instead.
	 */
	public static FragmentSupport newInstance(Object object) {
		FragmentSupport fragment = new PayFragment();
		if (fragment.object == null) {
			fragment.object = object;
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a PayActivity.
		mActivity = (PayActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = inflater.inflate(R.layout.include_pay_info, container,
				false);
		// Must come before initWithWidget, since the @ViewInject fields stay null until injection
		// binds them to this view.
		ViewUtils.inject(this, view);
		initWithWidget();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initWithWidget() {
		list = new ArrayList<BaseModel>();
		mPayListAdapter = new PayListAdapter(mActivity, list);
		mPayNoScrollListView.setAdapter(mPayListAdapter);
		ShopAlipayModel mShopAlipayModel = mActivity.mShopAlipayModel;
		String money = this.getResources().getString(R.string.money);
		// One listener serves all three switches and tells them apart by view id.
		mSurplusWiperSwitch.setOnChangedListener(mOnChangedListener);
		mRedpacketWiperSwitch.setOnChangedListener(mOnChangedListener);
		mScoreWiperSwitch.setOnChangedListener(mOnChangedListener);
		if (mShopAlipayModel != null) {
			List<ShopTemp> mShopModels = mShopAlipayModel.getShopList();
			// The item list only gets an adapter when there are shops to show.
			if (!ToolsKit.isEmpty(mShopModels)) {
				PayAdapter mPayAdapter = new PayAdapter(mActivity, mShopModels);
				mNoScrollListView.setAdapter(mPayAdapter);
			}
			PhoneUserConsumeModel mPhoneUserConsume = mShopAlipayModel
					.getPhoneUserConsume();
			if (mPhoneUserConsume != null) {
				float balance = mPhoneUserConsume.getBalance();
				// The text is the currency prefix followed by the raw float, e.g. prefix plus
				// "12.5".
				mSurplusHandyTextView.setText(new StringBuilder(String
						.valueOf(money)).append(balance).toString());
				float redPrice = mPhoneUserConsume.getRedPrice();
				mRedpacketHandyTextView.setText(new StringBuilder(String
						.valueOf(money)).append(redPrice).toString());
				float score = mPhoneUserConsume.getScore();
				// Score is shown without the currency prefix, e.g. "300.0".
				mScoreHandyTextView.setText(score+"");
			}
			// Pay type 1 shows the online method list. Pay type 2 shows the offline section with
			// its radio image set to selected. Any other value shows the offline section without
			// changing that image.
			int payTyep = mShopAlipayModel.getPayType();
			if (payTyep == 1) {
				mPayOfflineLinearLayout.setVisibility(View.GONE);
				mPayOnlineLinearLayout.setVisibility(View.VISIBLE);
				PayModel payModel = mShopAlipayModel.getPayModel();
				initWithData(payModel);
			} else if (payTyep == 2) {
				mPayOfflineLinearLayout.setVisibility(View.VISIBLE);
				mPayOnlineLinearLayout.setVisibility(View.GONE);
				mOfflineImageView.setImageResource(R.drawable.radio_focus);
			} else {
				mPayOfflineLinearLayout.setVisibility(View.VISIBLE);
				mPayOnlineLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 填充在线支付方式
	 */
	private void initWithData(PayModel payModel) {
		if (payModel != null) {
			// Rows are appended to list, the same instance passed to the adapter, and the
			// notifyDataSetChanged call at the end refreshes the view.
			mPayListAdapter.clear();
			AlipayModel alipayModel = payModel.getAlipayModel();
			UnionpayModel unionpayModel = payModel.getUnionpayModel();
			WeixinpayModel weixinpayModel = payModel.getWeixinpayModel();
			if (alipayModel != null) {
				// Row ids are 2 for Alipay, 3 for WeChat Pay, 1 for UnionPay and 0 for cash on
				// delivery. The switch listener and itemViewClick both test for id 0.
				BaseModel mAlipayModel = new BaseModel(2,
						mActivity.getResources().getString(R.string.pay_alipay),
						R.drawable.zf_zhifubao);
				list.add(mAlipayModel);
			}
			if (weixinpayModel != null) {
				BaseModel mWeiPayModel = new BaseModel(3,
						mActivity.getResources().getString(R.string.pay_wxpay),
						R.drawable.zf_weixin);
				list.add(mWeiPayModel);
			}
			if (unionpayModel != null) {
				BaseModel unionPayItem = new BaseModel(1,
						mActivity.getResources().getString(R.string.pay_unionpay),
						R.drawable.zf_yinlian);
				list.add(unionPayItem);
			}
			// Added whenever payModel is non-null, even with no online models, so a non-null
			// payModel always yields at least this one row.
			BaseModel cashOnDeliveryItem = new BaseModel(0,
					mActivity.getResources().getString(R.string.pay_send),
					R.drawable.huodaofukuan);
			list.add(cashOnDeliveryItem);
			mPayListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 判断余额是否足够支付
	 */
	public boolean isBalance() {
		// Returns true only when the balance covers the whole order total. For a total of 80 and a
		// balance of 100 it returns true. A null model or consume record gives false.
		boolean flag = false;
		ShopAlipayModel mShopAlipayModel = mActivity.mShopAlipayModel;
		if (mShopAlipayModel == null) {
			return flag;
		}
		PhoneUserConsumeModel mPhoneUserConsume = mShopAlipayModel.getPhoneUserConsume();
		if (mPhoneUserConsume != null) {
			float balance = mPhoneUserConsume.getBalance();
			float totalPrice = mShopAlipayModel.getTotalPrice();
			if(totalPrice <= balance){
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * price collects only the amount of the switch that just changed. It stays 0 when that switch
	 * is turned off or has nothing to deduct.
	 */
	WiperSwitch.OnChangedListener mOnChangedListener = new WiperSwitch.OnChangedListener() {
		@Override
		public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
			ShopAlipayModel mShopAlipayModel = mActivity.mShopAlipayModel;
			if (mShopAlipayModel != null) {
				PhoneUserConsumeModel mPhoneUserConsume = mShopAlipayModel.getPhoneUserConsume();
				if (mPhoneUserConsume == null) {
					return;
				}
				float price = 0.0f;
				switch (wiperSwitch.getId()) {
				case R.id.surplus_img:// 余额开关
					float balance = mPhoneUserConsume.getBalance();
					// With no positive balance the switch is reset to off and no state is
					// recorded, so the footer shows the full total.
					if (balance <= 0) {
						mSurplusWiperSwitch.setCheckedChange(false);
						break;
					}
					boolean isFlag = isBalance();
					if (checkState) {
						// Turning balance on while cash on delivery (id 0) is selected unmarks the
						// last row and clears the activity's selected method.
						if (mActivity.getBaseModel() != null && mActivity.getBaseModel().getId() == 0) {
							list.get(list.size()-1).setStatus(0);
							mPayListAdapter.notifyDataSetChanged();
							mActivity.setBaseModel(null);
						}
						mActivity.setBalance(1);
						// deductionCount counts the deductions turned on; choosing cash on delivery sets it
						// to -1.
						mActivity.deductionCount++;
						price += balance;
						// When the balance alone covers the total, both payment sections are
						// hidden because no other method is needed.
						if(isFlag){
							mPayOfflineLinearLayout.setVisibility(View.GONE);
							mPayOnlineLinearLayout.setVisibility(View.GONE);
						}
					} else {
						int bal = mActivity.getBalance();
						if (bal == 1) {
							price -= 0;
						}
						// Turning balance off restores the sections by pay type, using the same
						// rules as initWithWidget.
						int payTyep = mShopAlipayModel.getPayType();
						if (payTyep == 1) {
							mPayOfflineLinearLayout.setVisibility(View.GONE);
							mPayOnlineLinearLayout.setVisibility(View.VISIBLE);
						} else if (payTyep == 2) {
							mPayOfflineLinearLayout.setVisibility(View.VISIBLE);
							mPayOnlineLinearLayout.setVisibility(View.GONE);
						} else {
							mPayOfflineLinearLayout.setVisibility(View.VISIBLE);
							mPayOnlineLinearLayout.setVisibility(View.GONE);
						}
						mActivity.setBalance(2);
						mActivity.deductionCount--;
					}
					break;
				case R.id.red_packet_img:// 红包开关
					float redPrice = mPhoneUserConsume.getRedPrice();
					if (redPrice <= 0) {
						mRedpacketWiperSwitch.setChecked(false);
						break;
					}
					if (checkState) {
						mActivity.setRedPrice(1);
						mActivity.deductionCount++;
						price += redPrice;
					} else {
						int red = mActivity.getRedPrice();
						if (red == 1) {
							price -= 0;
						}
						mActivity.setRedPrice(2);
						mActivity.deductionCount--;
					}
					break;
				case R.id.score_img:// 金币抵扣开关
					float score = mPhoneUserConsume.getScore();
					if (score <= 0) {
						mScoreWiperSwitch.setChecked(false);
						break;
					}
					if (checkState) {
						mActivity.setScore(1);
						mActivity.deductionCount++;
						// For example, a score of 250 deducts 2.5, and the label shows the
						// pay_dikou text followed by 2.5.
						float unit = score / SCORE_VAL;
						price += unit;
						mScorePriceTextView.setVisibility(View.VISIBLE);
						String pay = getResources().getString(R.string.pay_dikou);
						mScorePriceTextView.setText(new StringBuilder(String.valueOf(pay)).append(unit).toString());
					} else {
						int scor = mActivity.getScore();
						if (scor == 1) {
							float unit= score / SCORE_VAL;
							price -= 0;
						}
						mActivity.setScore(2);
						mActivity.deductionCount--;
						mScorePriceTextView.setVisibility(View.GONE);
					}
					break;
				}
				// Footer example: a total of 30 with a balance of 12 just turned on shows 30 and
				// 18. If the deduction exceeds the total, the remaining amount is shown as 0.
				float totalPrice = mShopAlipayModel.getTotalPrice();
				String money = getResources().getString(R.string.money);
				float moneyPrice = totalPrice - price;
				if(moneyPrice > 0){
					mActivity.setFooterVal(money+ToolsKit.stringPrice(totalPrice), money+ToolsKit.stringPrice(moneyPrice));
				}else{
					mActivity.setFooterVal(money+ToolsKit.stringPrice(totalPrice), money+ToolsKit.stringPrice(0.0f));
				}
			}
		}
	};

	@OnItemClick({ R.id.paylist })
	public void itemViewClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.paylist:// 在线支付方式选择
			// Clearing every status first leaves only the tapped row marked.
			if (!ToolsKit.isEmpty(list)) {
				for (BaseModel payModel : list) {
					payModel.setStatus(0);
				}
			}
			BaseModel mPayModel = (BaseModel) parent.getItemAtPosition(position);
			// 选择货到付款*时取消余额支付
			if(mPayModel.getId() == 0 && mActivity.deductionCount >= 0){
				mSurplusWiperSwitch.setChecked(false);
				mActivity.deductionCount = -1;
			}
			mPayModel.setStatus(1);
			mPayListAdapter.notifyDataSetChanged();
			// The activity keeps the chosen row, and the balance listener reads it back through
			// getBaseModel.
			mActivity.setBaseModel(mPayModel);
			break;
		}
	}
}
