/*
 * Hosts the tabbed order list: a ViewPager filled by OrderFragmentAdapter, with a
 * PagerSlidingTabStrip bound to it. The starting tab comes from the "orderPayPosition" extra
 * (EvaluateActivity passes 4 after a review). Each page change writes the new index back into the
 * same extra on this activity's intent. setTabsValue styles the strip after it has been bound to
 * the pager.
 */
package com.telleria.shopping.activity.order;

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
import com.telleria.shopping.adapter.order.OrderFragmentAdapter;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.PagerSlidingTabStrip;

public class OrderListActivity extends ActivityFragmentSupport{
	
	/** 中部标题 */	
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	
	
	@ViewInject(R.id.pager)private ViewPager mViewPager;
	@ViewInject(R.id.page_indicator) protected PagerSlidingTabStrip mTabPageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		
		ViewUtils.inject(this); // 注入view和事件
		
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
		
		mTitle.setText(getResources().getString(R.string.order));
		

		OrderFragmentAdapter mPageAdapter = new OrderFragmentAdapter(this);
		mViewPager.setAdapter(mPageAdapter);//添加适配器
		// Keeps up to five pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		mViewPager.setOffscreenPageLimit(5);
		// Binding must follow setAdapter, because the strip builds its tabs from the pager's
		// adapter.
		mTabPageIndicator.setViewPager(mViewPager);
		
		// Defaults to 0, the first tab, when the extra is absent.
		int position = getIntent().getIntExtra("orderPayPosition", 0);
		mViewPager.setCurrentItem(position);
		
		
		setTabsValue();
	}
	
	private void bindListener() {
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Stores the selection in the activity's own intent, so later reads of getIntent
				// see the current tab.
				getIntent().putExtra("orderPayPosition", position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	
	/**
	 * Index of the page currently shown by the pager.
	 */
	public int getCurrentPage() {
		return mViewPager.getCurrentItem();
	}
	private void setTabsValue() {  
        // 获取屏幕的分辨率  
        DisplayMetrics dm = getResources().getDisplayMetrics();  
        // Stretches the tabs to share the full strip width.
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
        mTabPageIndicator.setIndicatorColor(getResources().getColor(R.color.red));  
        // 设置选中Tab文字的颜色  
        mTabPageIndicator.setSelectedTextColor(getResources().getColor(R.color.red));
        
        // 设置Tab的背景  
        mTabPageIndicator.setTabBackground(R.drawable.subnav_bg);  
    }
	
	
	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:	
			// 后退
			closeInput();
			onBackPressed();
			break;

		}
	}


}
