/*
 * Lists a user's coupons for one shop in a view pager with a tab strip. initWidget reads the shop
 * id, user id and price from the intent and requests the user's normal coupons for that shop.
 * Nothing is shown until the response arrives. A coupon list then builds a new adapter, binds the
 * pager to the tab strip and styles the tabs, while an error entity or a null answer only shows a
 * message.
 */
package com.telleria.shopping.activity.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.user.CouponFragmentAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.PagerSlidingTabStrip;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.List;

import org.json.JSONException;

public class CouponBalanceActivity extends ActivityFragmentSupport implements
		BusinessResponse {

	@ViewInject(R.id.page_indicator)
	protected PagerSlidingTabStrip mTabPageIndicator;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	private CouponFragmentAdapter mPageAdapter;

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	/**
	 * Shop id from the "shopId" extra, 0 when absent.
	 */
	public int shopId;
	private float price;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Each missing extra falls back to 0, and price to 0.0f.
		shopId = getIntent().getIntExtra("shopId", 0);
		userId = getIntent().getIntExtra("userID", 0);
		price = getIntent().getFloatExtra("price", 0.0f);
		// Kept only as a local; registering this activity as listener is how the coupon answer
		// reaches OnMessageResponse.
		OrderProtocol mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		mOrderProtocol.requestOrderNormalCoupon(userId, shopId);
	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getResources().getString(R.string.coupon));
	}

	private void bindListener() {

	}

	/**
	 * Runs only after the pager is bound. Sizes are given in dp and turned into pixels with the
	 * display metrics, so 4 dp on a density-2 screen gives an 8 px indicator; the 0 dp underline
	 * has no height.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mTabPageIndicator.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabPageIndicator.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mTabPageIndicator.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		mTabPageIndicator.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		mTabPageIndicator.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, dm));
		// 设置Tab Indicator的颜色
		mTabPageIndicator.setIndicatorColor(getResources()
				.getColor(R.color.red));
		// 设置选中Tab文字的颜色
		mTabPageIndicator.setSelectedTextColor(getResources().getColor(
				R.color.red));
		mTabPageIndicator.setTabBackground(R.drawable.subnav_bg);
	}

	/**
	 * 触发事件
	 */
	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			closeInput();
			onBackPressed();
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Responses for any other URL are ignored.
		if (url.endsWith("order/getUserNormalCoupon")) {
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
			} else {
				// Any non-null answer that is not an Entity is cast to a coupon list without a
				// check.
				List<CouponModel> coupons = (List<CouponModel>) jo;
				// Each answer builds a new adapter that replaces the earlier one on the pager.
				mPageAdapter = new CouponFragmentAdapter(this);
				mPageAdapter.setCouponModels(coupons);
				mViewPager.setAdapter(mPageAdapter);
				mTabPageIndicator.setViewPager(mViewPager);
				// Styling comes after setViewPager, so it applies to tabs already created from the
				// adapter.
				setTabsValue();

			}
		}
	}

}
