/*
 * Shows coupon pages in a ViewPager with a sliding tab strip above it. initData reads the "shopId"
 * extra, builds the page adapter from this activity and attaches the strip to the pager.
 * setTabsValue then styles the strip in pixel sizes converted from dp.
 */
package com.telleria.shopping.activity.user;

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
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.PagerSlidingTabStrip;

public class CouponListActivity extends ActivityFragmentSupport {

	@ViewInject(R.id.page_indicator)
	protected PagerSlidingTabStrip mTabPageIndicator;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;

	private CouponFragmentAdapter mPageAdapter;
	/**
	 * Public, and 0 when the intent has no "shopId"; it is set before the page adapter is built.
	 */
	public int mShopId;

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
	}

	@Override
	public void initData() {
		super.initData();
		mShopId = getIntent().getIntExtra("shopId", 0);
		mTitle.setText(getResources().getString(R.string.coupon));
		mPageAdapter = new CouponFragmentAdapter(this);
		mViewPager.setAdapter(mPageAdapter);
		// Attached after the pager has its adapter, so the strip can build its tabs from it.
		mTabPageIndicator.setViewPager(mViewPager);
		setTabsValue();
	}

	private void bindListener() {

	}

	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			// Closes the input before leaving the screen.
			closeInput();
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void setTabsValue() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mTabPageIndicator.setShouldExpand(true);
		mTabPageIndicator.setDividerColor(Color.TRANSPARENT);
		// Each size is converted from dp to pixels and truncated to int. A 4 dp indicator on a
		// density-2.0 screen becomes 8 px; the 0 dp underline becomes 0 px.
		mTabPageIndicator.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		mTabPageIndicator.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		mTabPageIndicator.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, dm));
		mTabPageIndicator.setIndicatorColor(getResources()
				.getColor(R.color.red));
		mTabPageIndicator.setSelectedTextColor(getResources().getColor(
				R.color.red));
		mTabPageIndicator.setTabBackground(R.drawable.subnav_bg);
	}

}
