/*
 * ViewPager for use in a list header. On touch down and move it asks its parent and the attached
 * XListView not to intercept, so swipes stay with the pager, and a release near the press point
 * counts as a tap. AutoFlow advances one page per interval and wraps to the first. The schedule is
 * dropped on detach and restarted on reattach.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telleria.shopping.library.xlistview.lib.XListView;

/**
 * A banner pager inside a list header: keeps its swipes from the list, reports taps and can page by itself.
 */
public class ChildViewPager extends ViewPager {

	private final PointF downP = new PointF();
	private XListView mList;
	private OnSingleTouchListener onSingleTouchListener;
	private final Handler mHandler = new Handler();
	private Runnable mAutoFlow;
	private long mAutoFlowTime;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSuperListView(XListView listView) {
		mList = listView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downP.set(ev.getX(), ev.getY());
		// Down has no break, so it falls through and also blocks interception.
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mList != null) {
				mList.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Under 5 px of travel on both axes counts as a tap. The event still reaches the pager
			// afterwards.
			if (Math.abs(downP.x - ev.getX()) < 5 && Math.abs(downP.y - ev.getY()) < 5) {
				onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public void AutoFlow(final long time) {
		// Clears any earlier schedule, so repeated calls keep a single loop.
		mHandler.removeCallbacksAndMessages(null);
		mAutoFlowTime = time;
		mHandler.postDelayed(mAutoFlow = new Runnable() {
			@Override
			public void run() {
				if (getAdapter() != null && getAdapter().getCount() > 0) {
					int next = getCurrentItem() + 1;
					setCurrentItem(next >= getAdapter().getCount() ? 0 : next);
				}
				// Reposts itself, so the loop runs until the handler's queue is cleared.
				mHandler.postDelayed(this, time);
			}
		}, time);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow != null) {
			// Removing first prevents a second loop if the runnable is still queued.
			mHandler.removeCallbacks(mAutoFlow);
			mHandler.postDelayed(mAutoFlow, mAutoFlowTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public static interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
