/*
 * Draws a WheelAdapter's items centred in rows twice the text size high: the current item in black
 * with its label, between two divider lines, and neighbours in grey above and below. A touch drag
 * builds up a pixel offset that shifts the drawn rows. Each full row dragged moves the current
 * item by one, and release snaps to the nearer item. Changing listeners hear every index change
 * made through setCurrentItem; scroll listeners hear the start and end of each gesture.
 */
package com.telleria.shopping.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items; dragging it turns it and the item in the middle is the current one.
 */
public class WheelView extends View {

	/** Text size in px; 0 takes 18sp. */
	public int textSize;
	private WheelAdapter mAdapter;
	/**
	 * mOffset is the drag in px not yet turned into item steps. It is 0 between gestures and
	 * smaller than one row during a drag.
	 */
	private int mCurrentItem, mOffset;
	private final int mVisibleItems = 5;
	private boolean mCyclic;
	private String mLabel;
	private float mLastY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic wraps both ways (count 12: -1 gives 11, 12 gives 0); otherwise the index is
		// clamped to 0..count-1.
		index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int itemHeight() {
		return (int) (mPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(textSize > 0 ? textSize : 18 * getResources().getDisplayMetrics().scaledDensity);
		// Width holds the widest item plus the label plus two spare characters, each as wide as
		// the text size, e.g. year 4 + 1 + 2 = 7 × 24 = 168 px.
		int chars = (mAdapter == null ? 2 : mAdapter.getMaximumLength()) + (mLabel == null ? 0 : mLabel.length());
		int w = (int) (mPaint.getTextSize() * (chars + 2));
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(itemHeight() * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// half is 3 for five visible items, so one extra row is drawn on each side to fill the
		// edge while the offset shifts rows.
		int h = itemHeight(), count = mAdapter.getItemsCount(), half = mVisibleItems / 2 + 1;
		float cy = getHeight() / 2f, textY = -(mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (i == 0 && mLabel != null) {
				text += mLabel;
			}
			mPaint.setColor(i == 0 ? 0xff000000 : 0xff999999);
			canvas.drawText(text, getWidth() / 2f, cy + i * h + mOffset + textY, mPaint);
		}
		mPaint.setColor(0xffcccccc);
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, mPaint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += (int) (event.getY() - mLastY);
			mLastY = event.getY();
			// Division truncates toward zero and works in both directions: offset 50 with 48 px
			// rows gives one step with 2 px left, and dragging down moves to the previous item.
			int steps = mOffset / itemHeight();
			if (steps != 0) {
				mOffset -= steps * itemHeight();
				setCurrentItem(mCurrentItem - steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, more than half a row of leftover offset moves one more item in the
			// drag's direction before the offset is cleared.
			if (Math.abs(mOffset) > itemHeight() / 2) {
				setCurrentItem(mCurrentItem - Integer.signum(mOffset));
			}
			mOffset = 0;
			invalidate();
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
