/*
 * Builds the order payment-options screen from the order model held by the host activity. It fills
 * three lists: the account balance row, the order's goods, and the pay methods the order offers.
 * As the user toggles the balance or picks a method, it keeps the activity's chosen balance entry,
 * chosen pay method and footer amounts in step. accountChang and payChang both change the shared
 * pay-method list in place and write the result back to mActivity fields. onAttach must run before
 * onCreateView, because setup reads mActivity.mShopAlipayModel.
 */
package com.telleria.shopping.fragment.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.adapter.pay.OptionAccountInfoAdapter;
import com.telleria.shopping.adapter.pay.PayAdapter;
import com.telleria.shopping.adapter.pay.PayListAdapter;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.model.AlipayModel;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.OptionAccountInfoModel;
import com.telleria.shopping.model.PayModel;
import com.telleria.shopping.model.PhoneUserConsumeModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopTemp;
import com.telleria.shopping.model.UnionpayModel;
import com.telleria.shopping.model.WeixinpayModel;

import java.util.ArrayList;
import java.util.List;

public class OptionPayFragment extends FragmentSupport {
	
	/**
	 * Set in onAttach by a cast, so a host that is not an OptionPayActivity throws
	 * ClassCastException there.
	 */
	private OptionPayActivity mActivity;
	
	@ViewInject(R.id.pay_info_list)
	private NoScrollListView mOptionPriceListView;
	
	@ViewInject(R.id.paylist)
	private NoScrollListView mOptionPayListView;
	
	@ViewInject(R.id.pay_shoplist)
	private NoScrollListView mShopPayListView;
	
	@ViewInject(R.id.view_pay_online)
	private LinearLayout mPayOnlineLinearLayout;
	
	/**
	 * Backs the balance list; accountInfoList adds its only row.
	 */
	private List<OptionAccountInfoModel> mOptionAccountInfos;
	
	private OptionAccountInfoAdapter mOptionAccountInfoAdapter;
	
	/**
	 * Pay-method rows built in initWithData, with ids 2, 3, 1 and 0. A status of 1 marks the
	 * selected row, and the other methods set it to 0 to clear it.
	 */
	private List<BaseModel> list;
	
	private PayListAdapter mPayListAdapter;
	
	/**
	 * Copied from the activity in initWithWidget; initWithData later reads its offline flag from
	 * this field, so it must be assigned first.
	 */
	ShopAlipayModel mShopAlipayModel;
	
	
	/**
	 * The argument is stored in the inherited object field only while that field is still null on
	 * the new fragment.
	 */
	public static FragmentSupport newInstance(Object object) {
		OptionPayFragment fragment = new OptionPayFragment();
		if (fragment.object == null) {
			fragment.object = object;
		}
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (OptionPayActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.option_pay_fragmnet, container,
				false);
		ViewUtils.inject(this, view);
		initWithWidget();
		return view;
	}
	
	/**
	 * Both backing lists are created before the adapters, so each adapter holds the same list
	 * instance that later steps fill and change in place. If the activity has no order model, both
	 * lists stay empty.
	 */
	private void initWithWidget() {
		list = new ArrayList<BaseModel>();
		mOptionAccountInfos  = new ArrayList<OptionAccountInfoModel>();
		//创建自定义 adapter
		mOptionAccountInfoAdapter = new OptionAccountInfoAdapter(mActivity, this, mOptionAccountInfos);
		//设置adapter
		mOptionPriceListView.setAdapter(mOptionAccountInfoAdapter);
		//创建自定义 支付 adapter
		mPayListAdapter = new PayListAdapter(mActivity, list);
		//设置adapter
		mOptionPayListView.setAdapter(mPayListAdapter);
		//获取 ShopAlipayModel 对象
		mShopAlipayModel = mActivity.mShopAlipayModel;
		if (mShopAlipayModel != null) {
			//商品列表赋值
			List<ShopTemp> mShopModels = mShopAlipayModel.getShopList();
			// The goods list gets an adapter only when the order has goods; otherwise it is left
			// without one.
			if (! ToolsKit.isEmpty(mShopModels)) {
				PayAdapter mPayAdapter = new PayAdapter(mActivity, mShopModels);
				mShopPayListView.setAdapter(mPayAdapter);
			}
			//赋值 余额
			accountInfoList(mShopAlipayModel);
			//支付方式列表赋值
			PayModel payModel = mShopAlipayModel.getPayModel();
			// Runs after accountInfoList; both read the same order model.
			initWithData(payModel);
		}
	}

	/**
	 * 余额赋值 添加到list中 刷新 adpater
	 * @param mShopAlipayModel
	 */
	private void accountInfoList(ShopAlipayModel mShopAlipayModel) {
		if (mShopAlipayModel != null) {
			// The balance falls back to 0 when the order has no consume record, so the balance row
			// is still shown.
			float balance = 0;
			PhoneUserConsumeModel mPhoneUserConsume = mShopAlipayModel.getPhoneUserConsume();
			if (mPhoneUserConsume != null) {
				balance = mPhoneUserConsume.getBalance();
			}
			
			String account = getResources().getString(R.string.pay_balance);
			OptionAccountInfoModel mOptionAccountInfoModel = new OptionAccountInfoModel(1, account , balance, -1);
			// Only one row is ever added here, because initWithWidget recreates the list and calls
			// this once.
			mOptionAccountInfos.add(mOptionAccountInfoModel);
			mOptionAccountInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * pay 列表赋值 刷新 adpater
	 */
	private void initWithData(PayModel payModel) {
		if (payModel != null) {
			mPayListAdapter.clear();
			// Rows are appended to list in this order: alipay, weixin, union, cash on delivery.
			// For a pay model with alipay and union and an offline flag of 1, list ends up with
			// ids 2, 1, 0.
			AlipayModel alipayModel = payModel.getAlipayModel();
			UnionpayModel unionpayModel = payModel.getUnionpayModel();
			WeixinpayModel weixinpayModel = payModel.getWeixinpayModel();
			int isOffline = mShopAlipayModel.getIsOffline();
			if (alipayModel != null ) {
				BaseModel mPayModel = new BaseModel(2, mActivity.getResources().getString(R.string.pay_alipay),
						R.drawable.zf_zhifubao, 1);
				list.add(mPayModel);
			}
			if (weixinpayModel != null) {
				BaseModel mWeiPayModel = new BaseModel(3, mActivity.getResources().getString(R.string.pay_wxpay), 
						R.drawable.zf_weixin, 1);
				list.add(mWeiPayModel);
			}
			if (unionpayModel != null) {
				BaseModel unionPayItem = new BaseModel(1, mActivity.getResources().getString(R.string.pay_unionpay), 
						R.drawable.zf_yinlian, 1);
				list.add(unionPayItem);
			}
			// The cash-on-delivery row, id 0, is added only when the order's offline flag equals
			// exactly 1.
			if (isOffline == 1) {
				BaseModel cashOnDeliveryItem = new BaseModel(0, mActivity.getResources().getString(R.string.pay_send), 
						R.drawable.huodaofukuan, 1);
				list.add(cashOnDeliveryItem);
		    }
			mPayListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 *使用余额 变化
	 * @param optionAccountInfo
	 */
	public void accountChang(OptionAccountInfoModel optionAccountInfo) {
		// The activity's balance entry is replaced before any branch, so turning the balance off
		// is recorded too.
		mActivity.mOptionAccountInfo = optionAccountInfo;
		int status = optionAccountInfo.getStatus();
		float price = optionAccountInfo.getPrice();
		ShopAlipayModel mShopAlipayModel= mActivity.mShopAlipayModel;
		String money = getResources().getString(R.string.money);
		// Only status 1 counts as using the balance; any other value takes the else branch.
		if (status == 1) {
			//余额>=总金额 不用线上支付
			if (mShopAlipayModel != null) {
				float totalPrice = mShopAlipayModel.getTotalPrice();
				float moneyPrice = totalPrice - price;
				// When the balance covers the total, no online payment is needed. For total 50
				// and balance 80, the footer shows 50 and 0, and every pay method is deselected.
				if (price >= totalPrice) {
					//隐藏线上支付 
					mPayOnlineLinearLayout.setVisibility(View.GONE);
					mActivity.setFooterVal(money + ToolsKit.stringPrice(totalPrice), money+ToolsKit.stringPrice(0.0F));
					//支付方式 为空 不作处理 
					if (! ToolsKit.isEmpty(list)) {
						// Every row is cleared, and mActivity.mBaseModel ends up as the last row
						// in list, not null.
						for (BaseModel payModel : list) {
							payModel.setStatus(0);
							mActivity.mBaseModel = payModel;
							mPayListAdapter.notifyDataSetChanged();
						}
					}
				}else { //余额<总金额 取消已选中的货到付款
					mPayOnlineLinearLayout.setVisibility(View.VISIBLE);
					// A smaller balance lands here. For total 50 and balance 20,
					// the footer shows 50 and 30.
					mActivity.setFooterVal(money+ToolsKit.stringPrice(totalPrice),money+ToolsKit.stringPrice(moneyPrice));
					// This message is shown on every partial-balance toggle, even when no row gets
					// deselected.
					mActivity.msg(getString(R.string.order_not_pay));
					//支付方式 为空 不作处理 
					if (! ToolsKit.isEmpty(list)) {
						for (BaseModel payModel : list) {
							// Only a selected cash-on-delivery row is cleared. The return stops
							// the loop and the method once it is found.
							if (payModel.getId() == 0 && payModel.getStatus() == 1 ) {
								payModel.setStatus(0);
								mActivity.mBaseModel = payModel;
								mPayListAdapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			}
		}else {
			//不使用余额 显示线上支付
			if (mShopAlipayModel != null) {
				float totalPrice = mShopAlipayModel.getTotalPrice();
				mActivity.setFooterVal(money+ToolsKit.stringPrice(totalPrice),money+ToolsKit.stringPrice(totalPrice));
			}
			// The online-pay block is shown even when the order model is missing and the footer is
			// left unchanged.
			mPayOnlineLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 支付方式 变换
	 * @param mPayModel
	 */
	public void payChang(BaseModel mPayModel) {
		// Selection goes by id: each row with the clicked id gets status 1 and all others get 0.
		// The activity keeps the clicked object itself.
		int id = mPayModel.getId();
		if (! ToolsKit.isEmpty(list)) {
			for (BaseModel payModel : list) {
				if (payModel.getId() == id) {
					payModel.setStatus(1);
				}else {
					payModel.setStatus(0);
				}
			}
		}
		mActivity.mBaseModel = mPayModel;
		mPayListAdapter.notifyDataSetChanged();
		// Picking cash on delivery, id 0, sets the first balance entry with id 1 to status -1. It
		// also resets both footer values to the order total; for a total of 50 both show 50.
		if (id == 0) {
			for (OptionAccountInfoModel optionAccountInfo : mOptionAccountInfos) {
				if (optionAccountInfo.getId() == 1) {
					optionAccountInfo.setStatus(-1);
					mActivity.mOptionAccountInfo = optionAccountInfo;
					//余额选择不提交
					//设置 footer val
					ShopAlipayModel mShopAlipayModel= mActivity.mShopAlipayModel;
					if (mShopAlipayModel != null) {
						String money = getResources().getString(R.string.money);
						float totalPrice = mShopAlipayModel.getTotalPrice();
						mActivity.setFooterVal(money + ToolsKit.stringPrice(totalPrice),money+ToolsKit.stringPrice(totalPrice));
					}
					mOptionAccountInfoAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}
	
	/***
	 * 拦截Adapter view item点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.paylist)
	public void itemViewClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from the pay list reach payChang; any other parent id is ignored.
		switch (parent.getId()) {
		case R.id.paylist:
			// Items come from PayListAdapter, which is backed by list, so the clicked row is the
			// same object payChang marks.
			BaseModel mPayModel = (BaseModel) parent.getItemAtPosition(position);
			payChang(mPayModel);
			break;
		default:
			break;
		}
	}
	
}
