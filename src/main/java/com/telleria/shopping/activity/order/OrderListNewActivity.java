/*
 * Order list that swaps a single TabOrderFragment into R.id.login_root instead of paging. Six tab
 * views map to indexes 0 through 5. tabNum remembers the index being shown, so tapping the current
 * tab does nothing. Each switch creates a new fragment with TabOrderFragment.newInstance and
 * commits it in its own transaction.
 */
package com.telleria.shopping.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.order.TabOrderFragment;
import com.telleria.shopping.library.weiget.HandyTextView;

public class OrderListNewActivity extends ActivityFragmentSupport {
	
	/**
	 * Index of the tab fragment being shown. It starts at 0, the all-orders tab.
	 */
	int tabNum = 0;
	FragmentManager fragmentManager;
	/**
	 * Overwritten on every replace call, which starts the transaction it actually commits.
	 */
	FragmentTransaction fragmentTransaction;
	
	/** 中部标题 */	
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	
	@ViewInject(R.id.tab_all)View mAll;
	@ViewInject(R.id.tab_nopay)View mNopay;
	@ViewInject(R.id.tab_nosend)View mNoSend;
	@ViewInject(R.id.tab_issend)View mIsSend;
	@ViewInject(R.id.tab_noeva)View mNoEva;
	@ViewInject(R.id.tab_refund)View mRefund;
	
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
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Shows tab 0 on first launch.
		replace(tabNum);
	}
	
	private void replace(int tabNo){
		// A new fragment is built on every switch, so the previous tab's fragment is not reused.
		Fragment fragment = TabOrderFragment.newInstance(tabNo);
		// 每次切换都需要新的事务，已提交的事务不能再次提交
		fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment is in the container before adding the new one.
		fragmentTransaction.replace(R.id.login_root, fragment);
		fragmentTransaction.commit();
	}
	
	private void bindListener() {
	}
	
	@OnClick({ R.id.bar_left_back ,R.id.tab_all,R.id.tab_nopay,
		R.id.tab_nosend,R.id.tab_issend,R.id.tab_noeva,R.id.tab_refund})
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:	
			// 后退
			closeInput();
			onBackPressed();
			break;
		case R.id.tab_all:
			// Each tab rebuilds the fragment only when its index differs from tabNum. Tapping the
			// active tab twice causes no reload.
			if(tabNum != 0){
				tabNum = 0;
				replace(tabNum);
			}
			break;
		case R.id.tab_nopay:
			if(tabNum != 1){
				tabNum = 1;
				replace(tabNum);
			}
			break;
		case R.id.tab_nosend:
			if(tabNum != 2){
				tabNum = 2;
				replace(tabNum);
			}
			break;
		case R.id.tab_issend:
			if(tabNum != 3){				
				tabNum = 3;
				replace(tabNum);
			}
			break;
		case R.id.tab_noeva:
			if(tabNum != 4){
				tabNum = 4;
				replace(tabNum);
			}
			break;
		case R.id.tab_refund:
			if(tabNum != 5){
				tabNum = 5;
				replace(tabNum);
			}
			break;
		}
	}


}
