/*
 * Subclasses TextView without changing its behaviour; the three constructors only pass their
 * arguments to the matching TextView constructors.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 应用统一使用的文本控件
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
