/*
 * Presents a bottom sheet with take-photo and pick-photo buttons for an AccountActivity. show
 * opens a translucent dimming Dialog first and places the sheet over it once that dialog is
 * visible. Releasing a touch above the sheet's pop_layout closes the sheet. On dismiss, a
 * background thread waits 200 ms and then asks the handler to close the dialog, so the dim layer
 * outlasts the sheet by that delay.
 */
package com.telleria.shopping.widget.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.AccountActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.ToolsPhoto;

/**
 * 选择照片
 */
public class PopupWindowPhone extends PopupWindow {
    /**
     * Set by show. When the sheet is shown some other way it stays null, and the delayed close is
     * skipped.
     */
    private Dialog dialog;

    /**
     * Created without a Looper, so it runs on the thread that constructs the popup. It acts only
     * on message 0, which closes the dialog on that thread rather than on the sleeping one.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dialog.dismiss();
            }
        }
    };

    private AccountActivity mActivity;

    @SuppressLint("InflateParams")
    private void init(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View mMenuView = inflater.inflate(R.layout.view_camera, null);
        mMenuView.findViewById(R.id.btn_take_photo)
                .setOnClickListener(mOnClickListener);
        mMenuView.findViewById(R.id.btn_pick_photo)
                .setOnClickListener(mOnClickListener);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top is measured in the content view's coordinates, the same space
                // as event.getY, so any release over the transparent area above the sheet counts
                // as outside.
                int popTop = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popTop) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including the ones that
                // do not dismiss.
                return true;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dialog != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // If the thread is interrupted during the wait, the dialog is
                                // never closed, and the exception is rethrown wrapped on this
                                // background thread.
                                Thread.sleep(200);
                                mHandler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                throw new ChannelProgramException(mActivity, e);
                            }
                        }
                    }.start();

                }
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The path returned by ToolsPhoto.takePicture is kept on the activity. Neither
                    // button dismisses the sheet.
                    mActivity.mCameraImagePath = ToolsPhoto.takePicture(mActivity);
                    break;
                case R.id.btn_pick_photo:
                    ToolsPhoto.selectPhoto(mActivity);
                    break;
            }
        }
    };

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
                showAtLocation(emptyDialog, Gravity.LEFT | Gravity.TOP, 0, 0);

            }
        });
        dialog.show();
    }

    public PopupWindowPhone(Activity context) {
        super(context);
        init(context);
        // The cast throws ClassCastException for any Activity other than AccountActivity. init
        // runs before it, but it only stores listeners that read mActivity later.
        mActivity = (AccountActivity) context;
    }
}
