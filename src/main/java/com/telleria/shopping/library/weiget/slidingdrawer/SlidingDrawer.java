/*
 * Positions the handle, and the content below it, from one value: mTop, the handle's top edge.
 * mTop is 0 when open and the view height minus the handle height when closed. A touch that starts
 * on the handle is intercepted and either drags mTop or, without movement past the slop, toggles
 * the drawer on release. Either way, a Scroller animates mTop to the chosen end, computeScroll
 * relays each step, and the open or close listener fires when the animation finishes. close snaps
 * shut without animation.
 */
package com.telleria.shopping.library.weiget.slidingdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A drawer that slides up from the bottom: the first child is the handle, the second the content under it.
 * Tapping or dragging the handle opens and closes it.
 */
public class SlidingDrawer extends ViewGroup {

	private View mHandle, mContent;
	/**
	 * mTracking is true from a down on the handle until the gesture ends; mMoved records that the
	 * drag passed the touch slop.
	 */
	private boolean mExpanded, mTracking, mMoved;
	/**
	 * mDownTop is mTop when the gesture began; a drag adds the finger's travel to it.
	 */
	private int mTop, mDownTop;
	private float mDownY;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private OnDrawerOpenListener mOpenListener;
	private OnDrawerCloseListener mCloseListener;
	private OnDrawerScrollListener mScrollListener;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mCloseListener = listener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = getChildAt(0);
		mContent = getChildAt(1);
	}

	/**
	 * For a 600px drawer with a 60px handle, the closed top is 540.
	 */
	private int closedTop() {
		return getHeight() - mHandle.getHeight();
	}

	public void close() {
		mScroller.abortAnimation();
		mTop = closedTop();
		requestLayout();
		// Listeners hear only a real change, so closing an already closed drawer fires nothing.
		finish(false);
	}

	private void finish(boolean expanded) {
		boolean changed = expanded != mExpanded;
		mExpanded = expanded;
		if (changed && expanded && mOpenListener != null) {
			mOpenListener.onDrawerOpened();
		} else if (changed && !expanded && mCloseListener != null) {
			mCloseListener.onDrawerClosed();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		mHandle = getChildAt(0);
		mContent = getChildAt(1);
		setMeasuredDimension(w, h);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, h - mHandle.getMeasuredHeight()), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int hh = mHandle.getMeasuredHeight(), hw = mHandle.getMeasuredWidth();
		// While dragging or animating, mTop is kept as touch or the Scroller set it; otherwise it
		// snaps to the open or closed end.
		if (!mTracking && mScroller.isFinished()) {
			mTop = mExpanded ? 0 : b - t - hh;
		}
		// The handle is centred horizontally; the content spans the full width.
		int left = (r - l - hw) / 2;
		mHandle.layout(left, mTop, left + hw, mTop + hh);
		mContent.layout(0, mTop + hh, r - l, mTop + hh + mContent.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			// Only a down inside the handle's bounds starts tracking; other touches pass on to the
			// children.
			if (x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop() && y < mHandle.getBottom()) {
				mTracking = true;
				mMoved = false;
				mScroller.abortAnimation();
				mDownY = ev.getY();
				mDownTop = mTop;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.abs(dy) > mTouchSlop) {
				mMoved = true;
				if (mScrollListener != null) {
					mScrollListener.onScrollStarted();
				}
			}
			if (mMoved) {
				mTop = Math.max(0, Math.min(closedTop(), mDownTop + (int) dy));
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			// After a drag, any upward movement from the start opens the drawer and a downward one
			// closes it; a tap toggles the current state.
			boolean open = mMoved ? dy < 0 : !mExpanded;
			if (mMoved && mScrollListener != null) {
				mScrollListener.onScrollEnded();
			}
			mScroller.startScroll(0, mTop, 0, (open ? 0 : closedTop()) - mTop);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mTop = mScroller.getCurrY();
			requestLayout();
			if (mScroller.isFinished()) {
				// Finishing at 0 counts as open; any other final y counts as closed.
				finish(mScroller.getFinalY() == 0);
			} else {
				postInvalidate();
			}
		}
	}
}
