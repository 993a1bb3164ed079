/*
 * Draws a red bar that ends where the percentage text starts, followed by a grey remainder; setMax
 * and setProgress clamp their values and redraw.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with the percentage written at the progress point.
 */
public class NumberProgressBar extends View {

	private int mMax = 100, mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		// A non-positive max becomes 1 so onDraw never divides by zero, and the progress is pulled
		// down to the new max.
		mMax = max > 0 ? max : 1;
		mProgress = Math.min(mProgress, mMax);
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				resolveSize((int) (mPaint.getTextSize() * 1.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Multiplies as a long before dividing, so large progress values cannot overflow int; e.g.
		// 37 of 200 gives 3700 / 200 = 18%.
		String text = mProgress * 100L / mMax + "%";
		float textWidth = mPaint.measureText(text), cy = getHeight() / 2f, bar = cy / 3;
		// The text width is taken out of the track, so at full progress the text ends at the right
		// padding.
		float avail = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
		float x = getPaddingLeft() + avail * mProgress / mMax;
		mPaint.setColor(0xffff3d3d);
		canvas.drawRect(getPaddingLeft(), cy - bar, x, cy + bar, mPaint);
		// Subtracting half of descent plus ascent centres the text's glyphs vertically on cy.
		canvas.drawText(text, x, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		mPaint.setColor(0xffcccccc);
		canvas.drawRect(x + textWidth, cy - bar, getWidth() - getPaddingRight(), cy + bar, mPaint);
	}
}
