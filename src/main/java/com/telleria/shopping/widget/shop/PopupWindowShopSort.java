/*
 * Full-screen drop-down that lets the user pick one of three shop sort orders for a ShopsActivity.
 * init inflates the shared drop-down layout and hides its loading view, because the options come
 * straight from ShopsSortAdapter. It then sets up a half-transparent window that closes on touch.
 * Picking a row writes the label and sort type back into the host activity and asks it to reload.
 */
package com.telleria.shopping.widget.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopsActivity;
import com.telleria.shopping.adapter.shop.ShopsSortAdapter;
import com.telleria.shopping.library.weiget.NoScrollListView;

public class PopupWindowShopSort extends PopupWindow {

	/**
	 * The context must be a ShopsActivity; the unchecked cast throws ClassCastException for any
	 * other activity, and init needs mActivity already set.
	 */
	public PopupWindowShopSort(Activity context) {
		super(context);
		mActivity = (ShopsActivity) context;
		init(context);
	}

	private ShopsActivity mActivity;
	private ShopsSortAdapter mAdapter;

	@SuppressLint("InflateParams")
	private void init(Activity context) {
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.view_dropdown, null);
		mMenuView.findViewById(R.id.view_loading).setVisibility(View.GONE);
		NoScrollListView mListView = (NoScrollListView) mMenuView
				.findViewById(R.id.drop_menu_list);
		mAdapter = new ShopsSortAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listListener);
		setContentView(mMenuView);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(0);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
		setBackgroundDrawable(dw);
		update();
		// A touch that reaches the root view's own listener, rather than a list row, closes the
		// popup; returning true consumes it.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();			
				return true;
			}
		});
	}

	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Each row maps to sort type position + 1. For example, tapping row 1 shows that row's
			// adapter label in mSortView, stores type 2 and calls requestShopsFromSort(2). Any
			// other position changes nothing but still reaches the dismiss below.
			switch (position) {
			case 0:
				mActivity.mSortView.setText(mAdapter.getItem(position));
				mActivity.type=1;
				mActivity.requestShopsFromSort(mActivity.type);
				break;
			case 1:
				mActivity.mSortView.setText(mAdapter.getItem(position));
				mActivity.type=2;
				mActivity.requestShopsFromSort(mActivity.type);
				break;
			case 2:
				mActivity.mSortView.setText(mAdapter.getItem(position));
				mActivity.type =3;
				mActivity.requestShopsFromSort(mActivity.type);
				break;
			}
			dismiss();
		}
	};
}
