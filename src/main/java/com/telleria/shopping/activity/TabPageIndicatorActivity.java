/*
 * Base screen that inflates a layout holding a ViewPager and a TabPageIndicator and keeps both in
 * protected fields. initData does nothing here, so subclasses attach an adapter and bind the
 * indicator themselves.
 */
package com.telleria.shopping.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.library.viewpage.TabPageIndicator;

/**
 * ViewPagerIndicator
 */
public class TabPageIndicatorActivity extends ActivityFragmentSupport{
	
	protected ViewPager mViewPager;
	
	protected TabPageIndicator mTabPageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabpage_indicator);
		initWidget();
		initData();
	}
	
	@Override
	public void initWidget() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator)findViewById(R.id.page_indicator);
	}

	@Override
	public void initData() {
		
	}
	
	

}
