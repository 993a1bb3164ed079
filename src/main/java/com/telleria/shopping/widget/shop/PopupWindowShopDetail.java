/*
 * Side panel that shows a shop's logo, fan count, name, three scores, address and description from
 * a ShopDetailModel, with items for sharing, broadcasts, reviews and complaints. The constructor
 * stores the host ShopActivity and the model. init then fills the views, wires the clicks and sets
 * up a full-height sliding window. show() first opens a translucent, dimmed Dialog and places the
 * panel at the top-left once that dialog is on screen. When the panel is dismissed, a short-lived
 * thread waits 300 ms and then has mHandler close the dialog.
 */
package com.telleria.shopping.widget.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.BroadcastActivity;
import com.telleria.shopping.activity.shop.EvaluateListActivity;
import com.telleria.shopping.activity.shop.ShopActivity;
import com.telleria.shopping.activity.sys.OpinionsActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.widget.sys.PopupWindowShareApp;

public class PopupWindowShopDetail extends PopupWindow {
	
	/**
	 * shopDetailModel must be non-null, because initView, called from init, reads it right away.
	 * mActivity is assigned first because initView also hands it to BitmapUtils and
	 * PopupWindowShareApp.
	 */
	public PopupWindowShopDetail(ShopActivity context, ShopDetailModel shopDetailModel){
		super(context);
		mActivity = context;
		mShopDetailModel = shopDetailModel;
		init(context);
	}
	
	private ShopActivity mActivity;
	private ShopDetailModel mShopDetailModel;
	private PopupWindowShareApp mPopupWindowShareApp;
	@SuppressLint("InflateParams")
	private void init(Activity context){
		View conentView = LayoutInflater.from(context).inflate(
				R.layout.view_shop_info, null);
		initView(conentView);
		viewClick(conentView);
		setContentView(conentView);
		// The width is fixed from a dimension resource and the height fills the parent, so the
		// panel is a full-height strip.
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.shop_info_view_width));
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimationSlide);
		ColorDrawable dw = new ColorDrawable();
		setBackgroundDrawable(dw);
		update();
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// dialog is null only if show() was never called. After a show it keeps pointing
				// at the last dialog, so each dismiss schedules a close for that dialog.
				if(dialog!=null){
					// The wait runs on a separate thread so the dismissing thread is not blocked;
					// the dialog is closed through mHandler, not from this thread.
					new Thread()
					{
						public void run() {
							
							try {
								Thread.sleep(300);
								mHandler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								// If the sleep is interrupted, the exception is rethrown as
								// ChannelProgramException on the background thread, and no close
								// message is sent.
								throw new ChannelProgramException(
										mActivity, e);
								
							}
						};
					}.start();
				}
						
			}
		});
	}
	
	private void initView(View view) {
		HandyTextView fan = (HandyTextView) view.findViewById(R.id.shop_info_top_fan);
		HandyTextView name = (HandyTextView) view.findViewById(R.id.shop_name);
		ImageView shopImg = (ImageView) view.findViewById(R.id.item_home_shop_img);
		RatingBar quaRBar = (RatingBar) view.findViewById(R.id.ratingBar_quality);
		HandyTextView quaText = (HandyTextView) view.findViewById(R.id.shop_info_score_quality);
		RatingBar servRBar = (RatingBar) view.findViewById(R.id.ratingBar_service);
		HandyTextView servText = (HandyTextView) view.findViewById(R.id.shop_info_score_service);
		RatingBar speedRBar = (RatingBar) view.findViewById(R.id.ratingBar_speed);
		HandyTextView speedText = (HandyTextView) view.findViewById(R.id.shop_info_score_speed);
		HandyTextView address = (HandyTextView) view.findViewById(R.id.shop_info_detail_address);
		HandyTextView introduce = (HandyTextView) view.findViewById(R.id.shop_info_detail_introduce);
		
		// BitmapUtils loads the logo into shopImg asynchronously, caching under
		// Constant.CACHE_DIR_PATH. The loading image shows until the logo arrives, and the failure
		// image replaces it on error.
		BitmapUtils mBitmapUtils = new BitmapUtils(mActivity, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_loading);
		mBitmapUtils.display(shopImg, mShopDetailModel.getLogo());
		
		fan.setText(mShopDetailModel.getFansCount());
		name.setText(mShopDetailModel.getName());
		quaRBar.setRating(mShopDetailModel.getQualityScore());
		// Each score sets its RatingBar and is also printed with one decimal in the default
		// locale; for example, 3.46 shows as 3.5 and 4.0 as 4.0.
		quaText.setText(String.format("%.1f",mShopDetailModel.getQualityScore()));
		servRBar.setRating(mShopDetailModel.getServiceScore());
		servText.setText(String.format("%.1f",mShopDetailModel.getServiceScore()));
		speedRBar.setRating(mShopDetailModel.getExpressScore());
		speedText.setText(String.format("%.1f",mShopDetailModel.getExpressScore()));
		address.setText(mShopDetailModel.getAddress());
		introduce.setText(mShopDetailModel.getDetailDes());
		
		// The share popup is built once here and reused by every tap on the share item.
		mPopupWindowShareApp=new PopupWindowShareApp(mActivity,3);
	}
	
	/**
	 * The Handler is created during field initialization, so it binds to the looper of the thread
	 * that builds this popup. Message 0 from the dismiss thread is therefore handled, and the
	 * dialog closed, on that thread.
	 */
	Handler mHandler=new Handler(){
		
		public void handleMessage(Message msg) {
			if(msg.what==0){
				dialog.dismiss();
			}
		};
	};
	private Dialog dialog;

	/**
	 * Creates a new dialog on every call and dims everything behind it by half (dimAmount 0.5).
	 * The panel itself only appears from the dialog's onShow callback, and the dismiss logic
	 * depends on the dialog field that this method sets.
	 */
	public void show(){
		dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		final View emptyDialog=LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(emptyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Deferring to onShow matters because showAtLocation needs the anchor view
				// attached to a window, and the dialog's empty content view is attached only once
				// the dialog is displayed.
				PopupWindowShopDetail.this.showAtLocation(emptyDialog, Gravity.LEFT | Gravity.TOP, 0, 0);
			}
		});
		dialog.show();
	}
	
	public void viewClick(View v){
		v.findViewById(R.id.shop_info_complain).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.btn_evaluate).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.shop_info_broadcast).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.shop_share).setOnClickListener(mOnClickListener);
	}
	
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// None of these branches dismisses the panel, so it stays open after each action.
			switch (v.getId()) {
			case R.id.shop_share:
				mPopupWindowShareApp.show();
				break;
			case R.id.shop_info_broadcast:
				Intent intent = new Intent(mActivity,BroadcastActivity.class);
				// shopId is read from the host activity, while the logo and name come from the
				// model passed to the constructor.
				intent.putExtra("shopId",mActivity.shopId);
				intent.putExtra("img", mShopDetailModel.getLogo());
				intent.putExtra("shopName", mShopDetailModel.getName());
				mActivity.startActivity(intent);
				break;
			case R.id.btn_evaluate:
				Intent evaluateIntent = new Intent(mActivity,EvaluateListActivity.class);	
				evaluateIntent.putExtra("shopId",mActivity.shopId);
				mActivity.startActivity(evaluateIntent);
				break;
			case R.id.shop_info_complain:
				Intent complainIntent = new Intent(mActivity, OpinionsActivity.class);
				complainIntent.putExtra("shopId",mActivity.shopId);
				mActivity.startActivity(complainIntent);
				break;
			default:
				break;
			}
		}
	};
}
