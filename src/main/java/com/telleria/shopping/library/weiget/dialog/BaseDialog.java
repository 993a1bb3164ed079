/*
 * Builds its layout in code: a vertical column holding a title, a padded frame for the content and
 * a row of two equal-width buttons. getDialog fills each part from strings and listeners, and
 * setTitle, setDialogContentView and the button setters can change the parts afterwards. Each
 * button wraps its DialogInterface listener, which is called with this dialog and a fixed which
 * value.
 */
package com.telleria.shopping.library.weiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框: 标题, 内容 (文字或自定义视图), 两个按钮. 按钮 1 回调 which=0, 按钮 2 回调 which=1; 按钮不自动关闭对话框
 */
public class BaseDialog extends Dialog {

	private final TextView mTitle;

	private final FrameLayout mContent;

	private final Button mButton1;

	private final Button mButton2;

	public BaseDialog(Context context) {
		super(context);
		// The window title bar is removed because mTitle shows the title; this request has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		root.addView(mTitle);
		mContent = new FrameLayout(context);
		mContent.setPadding(0, pad, 0, pad);
		root.addView(mContent);
		LinearLayout buttons = new LinearLayout(context);
		mButton1 = new Button(context);
		mButton2 = new Button(context);
		// Zero width with weight 1 splits the row evenly between the two buttons.
		buttons.addView(mButton1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mButton2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		// The back key and touches outside the window both cancel the dialog.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public static BaseDialog getDialog(Context context, String title, String message, String button1Text,
			DialogInterface.OnClickListener button1Listener, String button2Text,
			DialogInterface.OnClickListener button2Listener) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		TextView text = new TextView(context);
		text.setText(message);
		dialog.setDialogContentView(text);
		dialog.setButton1(button1Text, button1Listener);
		dialog.setButton2(button2Text, button2Listener);
		return dialog;
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so the text goes into mTitle rather than the removed window title.
		mTitle.setText(title);
	}

	public void setDialogContentView(View view) {
		// Clearing first means the frame holds only the latest content view.
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		setButton(mButton1, text, listener, 0);
	}

	public void setButton2(String text, DialogInterface.OnClickListener listener) {
		setButton(mButton2, text, listener, 1);
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, a click on the button does nothing.
				if (listener != null) {
					listener.onClick(BaseDialog.this, which);
				}
			}
		});
	}
}
