/*
 * Hosts the evaluation tabs: a ViewPager fed by EvaluateFragmentAdapter, with a
 * PagerSlidingTabStrip bound to it and styled in setTabsValue. The shop id from the intent is kept
 * in a public field.
 */
package com.telleria.shopping.activity.shop;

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
import com.telleria.shopping.adapter.order.EvaluateFragmentAdapter;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.PagerSlidingTabStrip;

public class EvaluateListActivity extends ActivityFragmentSupport {
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.page_indicator)
	protected PagerSlidingTabStrip mTabPageIndicator;
	private EvaluateFragmentAdapter mPageAdapter;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	/**
	 * Set from the "shopId" intent extra, defaulting to 0 when absent.
	 */
	public int mShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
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

		mTitle.setText(getResources().getString(R.string.evaluate));
		mPageAdapter = new EvaluateFragmentAdapter(this);
		mViewPager.setAdapter(mPageAdapter);
		// The strip builds its tabs from the pager's adapter, so the adapter has to be set on the
		// pager first.
		mTabPageIndicator.setViewPager(mViewPager);
		setTabsValue();
	}

	private void bindListener() {
	}

	/**
	 * Every size here is given in dp and converted to pixels using the current display metrics, so
	 * the tab strip scales with screen density.
	 */
	private void setTabsValue() {
		// 获取屏幕大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 设置Tab是自动填充满屏幕的
		mTabPageIndicator.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabPageIndicator.setDividerColor(Color.TRANSPARENT);
		// A 0dp underline hides the full-width bottom line. applyDimension multiplies dp by
		// density and the cast truncates, so the 4dp indicator below becomes 8px at density 2.0
		// and 5px at density 1.5.
		mTabPageIndicator.setUnderlineHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						0, dm));
		// 设置Tab底部线的高度
		mTabPageIndicator.setIndicatorHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						4, dm));
		// 设置Tab Title文字的大小
		mTabPageIndicator.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 14, dm));
		// 设置Tab Indicator的颜色
		mTabPageIndicator.setIndicatorColor(getResources().getColor(R.color.red));
		// 设置Tab标题文字的颜色
		mTabPageIndicator.setSelectedTextColor(getResources().getColor(R.color.red));
		// 设置点击某个Tab时的背景色
		mTabPageIndicator.setTabBackground(R.drawable.subnav_bg);
	}

	@OnClick(R.id.bar_left_back)
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back: {
			// Called before leaving the screen, ahead of onBackPressed.
			closeInput();
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}

}
