/*
 * Shows a bottom popup with take-photo and pick-photo buttons over a dimmed, translucent Dialog
 * that the caller opens through show(). The Dialog is shown first, and its show listener then
 * places the popup at the top-left of the Dialog's empty content view, so the dimming sits under
 * the popup. When the popup is dismissed, a worker thread waits 200 ms and messages mHandler,
 * which dismisses the Dialog. The constructor's context must be a HomeActivity, because the camera
 * path is written into its mCameraImagePath, and both photo requests go through the Fragment
 * passed in.
 */
package com.telleria.shopping.widget.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.ToolsPhoto;

public class PopupWindowPhoneFragment extends PopupWindow {
	private Dialog dialog;
	private HomeActivity mActivity;
	private Fragment mFragment;
	/**
	 * Created with no Looper argument, so handleMessage runs on the thread that built this popup.
	 * Message 0 from the dismiss listener's worker thread therefore closes the Dialog on that
	 * thread rather than on the worker.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
			}
		}
	};

	public PopupWindowPhoneFragment(Activity context,Fragment fragment) {
		super(context);
		init(context);
		// Throws ClassCastException for any Activity that is not a HomeActivity. init has already
		// run at this point, but mActivity is only read later, from the click and dismiss
		// callbacks.
		mActivity = (HomeActivity) context;
		mFragment = fragment;
	}
	
	/**
	 * OnClickListener 事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				mActivity.mCameraImagePath = ToolsPhoto
					.takePictureFragment (mFragment);
				break;
			case R.id.btn_pick_photo:
				ToolsPhoto.selectPhotoFragment(mFragment);
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("InflateParams")
	private void init(Activity context) {
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.view_camera, null);

		mMenuView.findViewById(R.id.btn_take_photo)
				.setOnClickListener(mOnClickListener);
		mMenuView.findViewById(R.id.btn_pick_photo)
				.setOnClickListener(mOnClickListener);

		// 设置AVLayout的View
		setContentView(mMenuView);
		// 设置AVLayout的宽度
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置AVLayout的高度
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置AVLayout可以点击
		setFocusable(true);
		// 设置AVLayout可以点击
		setOutsideTouchable(true);
		// 设置SelectPicPopupWindow弹出窗体的动画效果
		setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable();
		// 设置AVLayout的背景
		setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top edge of pop_layout counts as a tap outside the buttons:
				// with popTop 300, a release at y 120 dismisses the popup and one at y 400 does
				// nothing. Every event is consumed by returning true.
				int popTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < popTop) {
						dismiss();
					}
				}
				return true;
			}
		});
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// dialog stays null until show() runs, so dismissing a popup that was never shown
				// starts no thread.
				if(dialog!=null){
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								mHandler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								throw new ChannelProgramException(mActivity,e);
							}
						}
					}.start();
				}
			}
		});
	}
	
	public void show() {
		dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		final View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         
         dialog.setContentView(emptyDialog);
         dialog.setCanceledOnTouchOutside(true);
         dialog.setOnShowListener(new DialogInterface.OnShowListener() {
             @Override
             public void onShow(DialogInterface dialog) {
            	 PopupWindowPhoneFragment.this.showAtLocation(emptyDialog, Gravity.LEFT|
                        Gravity.TOP, 0, 0);
             }
         });
         dialog.show();

     }
	
}
