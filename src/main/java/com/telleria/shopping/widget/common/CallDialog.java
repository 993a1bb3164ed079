/*
 * Builds its untitled layout in code: the number in large centred text above a row of two equal
 * buttons. Cancel only dismisses; call starts an ACTION_CALL intent for "tel:" plus the number,
 * then dismisses.
 */
package com.telleria.shopping.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a phone number and calls it when the user confirms.
 */
public class CallDialog extends Dialog {

	public CallDialog(final Context context, final String tel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp turned into px with the display density, e.g. 32 px at density 2.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(tel);
		text.setTextSize(20);
		text.setGravity(Gravity.CENTER);
		text.setPadding(pad, pad, pad, pad);
		root.addView(text);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button call = new Button(context);
		call.setText("呼叫");
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once with no dialer confirmation and needs the CALL_PHONE
				// permission; tel is appended exactly as passed in.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
				dismiss();
			}
		});
		// Zero width with weight 1 on each button splits the row evenly between them.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(call, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}
}
