/*
 * Shows a small menu popup for HomeActivity with two entries: a message entry that opens
 * MsgContentActivity and a scan entry that only closes the menu. Opening the menu with
 * showAsDropDown dims the host window to alpha 0.5, and every dismissal sets alpha back to 1
 * through the listener installed in init.
 */
package com.telleria.shopping.widget.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.MsgContentActivity;
import com.telleria.shopping.library.utils.ToolsKit;

/**
 * 点击菜单
 */
public class PopupWindowMore extends PopupWindow {
    HomeActivity mActivity;

    public PopupWindowMore(HomeActivity context) {
        super(context);
        init(context);
        // Assigned only after init returns. The listeners set up in init read mActivity when they
        // fire, not when they are created, so any code moved into init that reads it directly
        // would see null.
        mActivity = context;
    }

    @SuppressLint("InflateParams")
    private void init(final Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View conentView = inflater.inflate(R.layout.view_home_more, null);
        viewClick(conentView);
        setContentView(conentView);
        // 设置弹出窗体的宽
        int width = ToolsKit.dip2px(context, 132f);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationFade);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
    }

    public void viewClick(View v) {
        v.findViewById(R.id.msg).setOnClickListener(mOnClickListener);
        v.findViewById(R.id.scan).setOnClickListener(mOnClickListener);
    }

    android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.msg:
                    intent = new Intent(mActivity, MsgContentActivity.class);
                    mActivity.startActivity(intent);
                    dismiss();
                    break;

                case R.id.scan:
                    // Scan closes the menu and does nothing else here.
                    dismiss();
                    break;
            }
        }
    };
}
