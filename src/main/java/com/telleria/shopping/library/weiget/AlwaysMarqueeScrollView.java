/*
 * Single-line text view whose marquee repeats without end. Reporting itself as always focused
 * makes the marquee run even when another view holds focus.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that always scrolls its long text.
 */
public class AlwaysMarqueeScrollView extends TextView {

	public AlwaysMarqueeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
