/*
 * Drop-down menu shown over a ShopNewActivity with four items: shop details, broadcasts, reviews
 * and the home screen. The constructor stores the host activity. init then inflates the layout,
 * wires every item to the one shared click listener through viewClick and sets up the popup
 * window. Each click reads shop data from the host activity at that moment, starts the matching
 * activity and then closes the menu.
 */
package com.telleria.shopping.widget.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.BroadcastActivity;
import com.telleria.shopping.activity.shop.EvaluateListActivity;
import com.telleria.shopping.activity.shop.ShopDetailActivity;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;

public class PopuWindowShopMore extends PopupWindow {

	/**
	 * The context must be a ShopNewActivity, because it is cast without a check; any other
	 * activity throws ClassCastException here. mActivity has to be set before init runs, since
	 * init reads resources through it.
	 */
	public PopuWindowShopMore(Activity context) {
		super(context);
		mActivity = (ShopNewActivity)context;
		init(context);
	}

	private ShopNewActivity mActivity;
	public View shopInfo;

	@SuppressLint("InflateParams")
	private void init(Activity context) {
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.view_shop_more, null);
		// viewClick can attach mOnClickListener here because field initializers run right after
		// super(context), before the rest of the constructor calls init.
		viewClick(mMenuView);
		setContentView(mMenuView);
		// The width is a fixed size taken from a dimension resource, while the height wraps the
		// inflated content.
		int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.vcode_top_height);
		setWidth(width);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(0);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent));
		setBackgroundDrawable(dw);
		update();
		// A touch that reaches the root view's own listener closes the menu, for example one on a
		// part of the menu that no item handles; returning true consumes it.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();			
				return true;
			}
		});
	}
	
	public void viewClick(View v){
		
		// The shop-info view is also kept in the public shopInfo field; the other three items are
		// only given the listener.
		shopInfo=v.findViewById(R.id.shopinfo);
		shopInfo.setOnClickListener(mOnClickListener);
		v.findViewById(R.id.broadcast).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.evaluate).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.home).setOnClickListener(mOnClickListener);
		
	}
	
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shopinfo:
				// The shop-info, broadcast and review items do nothing until the host has loaded
				// mShopDetailModel, but the menu still closes through the dismiss below.
				if(mActivity.mShopDetailModel != null){
					Intent shopInfoIntent=new Intent(mActivity,ShopDetailActivity.class);
					shopInfoIntent.putExtra("shopInfo", mActivity.mShopDetailModel);
					shopInfoIntent.putExtra("shopId", mActivity.shopId);
					shopInfoIntent.putExtra("shopName", mActivity.mShopDetailModel.getName());
					shopInfoIntent.putExtra("openTime", mActivity.openTime);
					// Started for a result with request code 0, so the host activity's
					// onActivityResult receives what ShopDetailActivity returns.
					mActivity.startActivityForResult(shopInfoIntent,0);
				}
				break;
			case R.id.broadcast:
				if(mActivity.mShopDetailModel != null){
					Intent broadcastIntent = new Intent(mActivity,BroadcastActivity.class);
					broadcastIntent.putExtra("shopId",mActivity.shopId);
					broadcastIntent.putExtra("img", mActivity.mShopDetailModel.getLogo());
					broadcastIntent.putExtra("shopName", mActivity.mShopDetailModel.getName());
					mActivity.startActivity(broadcastIntent);
				}
				break;
			case R.id.evaluate:
				if(mActivity.mShopDetailModel != null){
					Intent evaluateIntent = new Intent(mActivity,EvaluateListActivity.class);	
					evaluateIntent.putExtra("shopId",mActivity.shopId);
					mActivity.startActivity(evaluateIntent);
				}
				break;
			// Home needs no shop data, so it is the one item not gated on the model.
			case R.id.home:
				Intent homeIntent = new Intent(mActivity,HomeActivity.class);
				mActivity.startActivity(homeIntent);
				break;
			default:
				break;
			}
			// Runs after every branch, including unmatched ids, so any tap on an item closes the
			// menu.
			dismiss();
		}
	};
}
