/*
 * Lays adapter items out left to right, shifted left by a scroll offset that horizontal drags
 * change. Each layout pass recycles the attached children, then obtains and measures every adapter
 * item in turn. Items that overlap the visible width are attached; the rest go back to a recycle
 * pool keyed by view type, which obtainView draws from. Touch interception takes the gesture once
 * the finger passes the touch slop. After that, onTouchEvent moves the offset and requests a
 * layout, and onLayout recomputes the offset's upper bound.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list scrolled sideways; only the visible rows are attached, the others are recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final SparseArray<List<View>> mRecycled = new SparseArray<List<View>>();
	/**
	 * mOffset is the scroll distance in pixels, kept within 0..mMaxOffset. mFirst is the adapter
	 * position of the leftmost attached child, which onLayout uses to map children back to
	 * positions when recycling them.
	 */
	private int mOffset, mMaxOffset, mFirst;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	/**
	 * Any data change just triggers a relayout, since onLayout rebuilds the children from the
	 * adapter each time.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Resets the scroll and drops attached and pooled views, so no view made for the old
		// adapter is handed to the new one.
		mOffset = 0;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	private View obtainView(int position) {
		List<View> list = mRecycled.get(mAdapter.getItemViewType(position));
		// Passes the most recently pooled view of this position's type as convertView, or null
		// when that pool is missing or empty.
		View child = mAdapter.getView(position, list == null || list.isEmpty() ? null : list.remove(list.size() - 1), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			// Children without layout params get wrap width and full height; measureItem reads
			// these params, so they must be set.
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		child.setLayoutParams(lp);
		return child;
	}

	private void recycle(View child, int position) {
		int type = mAdapter.getItemViewType(position);
		if (mRecycled.get(type) == null) {
			mRecycled.put(type, new ArrayList<View>());
		}
		mRecycled.get(type).add(child);
	}

	private void measureItem(View child, int height) {
		LayoutParams lp = child.getLayoutParams();
		// A fixed layout width is measured exactly; wrap or match width is unconstrained, so items
		// take their natural width. A negative height argument likewise means unconstrained
		// height.
		int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = height < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		child.measure(w, h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// When the height is not exact, item 0 is measured at its natural height plus vertical
		// padding and capped by an AT_MOST limit. For example, a 40px item with 8px padding on
		// each side under AT_MOST 50 gives min(56, 50) = 50. The measuring view then goes back to
		// the pool.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View child = obtainView(0);
			measureItem(child, -1);
			int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
			recycle(child, 0);
		}
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			// Maps each attached child back to its position counting from mFirst; the min keeps
			// positions in range after the adapter has shrunk.
			recycle(getChildAt(i), Math.min(mFirst + i, mAdapter.getCount() - 1));
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int width = right - left, height = bottom - top - getPaddingTop() - getPaddingBottom();
		// x starts left of the padding by the offset, so items scrolled off to the left still
		// advance x by their width.
		int x = getPaddingLeft() - mOffset;
		mFirst = -1;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = obtainView(i);
			measureItem(child, height);
			int cw = child.getMeasuredWidth();
			// An item is attached only if it overlaps 0..width. For example, with an item at
			// x=-150 of width 100, it ends at -50 and is recycled, while the next item at x=-50 is
			// attached.
			if (x + cw > 0 && x < width) {
				if (mFirst < 0) {
					mFirst = i;
				}
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				child.layout(x, getPaddingTop(), x + cw, getPaddingTop() + child.getMeasuredHeight());
			} else {
				recycle(child, i);
			}
			x += cw;
		}
		// mFirst is still -1 when no item was visible, so it is floored at 0.
		mFirst = Math.max(mFirst, 0);
		// After the loop, x + mOffset is the left padding plus the total item width. Adding the
		// right padding and subtracting the view width gives the furthest scroll, e.g. 10 + 500 +
		// 10 - 300 = 220.
		mMaxOffset = Math.max(0, x + mOffset + getPaddingRight() - width);
		// If the content shrank below the current offset, the offset is clamped and a second
		// layout lines the items up with the new bound.
		if (mOffset > mMaxOffset) {
			mOffset = mMaxOffset;
			requestLayout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
			// Reached once horizontal travel since ACTION_DOWN exceeds the touch slop; the gesture
			// is then taken and the parent is told not to intercept it.
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving the finger left increases the offset, clamped to 0..mMaxOffset. mLastX is
			// updated after every event, so each move applies only its own delta.
			mOffset = Math.max(0, Math.min(mMaxOffset, mOffset + (int) (mLastX - ev.getX())));
			requestLayout();
		}
		mLastX = ev.getX();
		return true;
	}
}
