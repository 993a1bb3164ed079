/*
 * Draws a rounded track, green when checked and light grey otherwise, with a white knob at the
 * matching end. Lifting a finger calls performClick, which toggles the state and reports it to the
 * listener; setChecked and setCheckedChange only change the state and redraw.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off slide switch. Only a user's tap tells the listener; the setters do not.
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private boolean mChecked;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setCheckedChange(boolean checked) {
		setChecked(checked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Defaults to 50 by 28 dp, which resolveSize fits within the parent's limits.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Both the corner radius and the knob centre come from half the height, so the track has
		// round ends; the knob is 2px smaller to leave a border.
		float r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? 0xff4cd964 : Color.LTGRAY);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mChecked ? w - r : r, r, r - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles, wherever the finger lifts; returning true for every event keeps
		// the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.OnChanged(this, mChecked);
		}
		return true;
	}
}
