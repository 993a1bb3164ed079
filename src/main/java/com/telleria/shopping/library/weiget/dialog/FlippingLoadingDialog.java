/*
 * Shows an indeterminate ProgressBar beside a line of text in a padded row, in a dialog without a
 * window title; setMessage replaces the text at any time.
 */
package com.telleria.shopping.library.weiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: 转动的进度图标和一行文字
 */
public class FlippingLoadingDialog extends Dialog {

	private final TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// Must be requested before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		root.addView(mText);
		setContentView(root);
		setMessage(text);
	}

	public void setMessage(String text) {
		mText.setText(text);
	}
}
