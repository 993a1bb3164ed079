/*
 * Underlines a TextView's current text from start (inclusive) to end (exclusive) by rewrapping it
 * in a SpannableString. Indexes outside the text make setSpan throw.
 */
package com.telleria.shopping.library.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * 文本样式
 */
public class ToolsText {

	public static void addUnderlineText(Context context, TextView textView, int start, int end) {
		SpannableString text = new SpannableString(textView.getText());
		text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
	}
}
