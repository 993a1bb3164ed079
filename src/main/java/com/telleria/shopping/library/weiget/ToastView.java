/*
 * Wraps a single short-duration Toast created in makeText; setGravity returns this for chaining,
 * and show and cancel act on that same Toast.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastView {

	private final Toast mToast;

	private ToastView(Context context, String text) {
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static ToastView makeText(Context context, String text) {
		return new ToastView(context, text);
	}

	public ToastView setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
		return this;
	}

	public void show() {
		mToast.show();
	}

	public void cancel() {
		mToast.cancel();
	}
}
