/*
 * Works out the list's absolute vertical scroll from ListView scroll callbacks. It caches the
 * height of each row it has seen, keyed by adapter position, then sums the heights of all rows
 * above the first visible one and adds how far that row is cut off at the top. Only changes are
 * reported to the listener, with 0 for both horizontal values.
 */
package com.telleria.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports how far it is scrolled from its top, in px.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface onScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private onScrollChangedListener mListener;
	private final SparseIntArray mHeights = new SparseIntArray();
	private int mLastTop;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setOnScrollChangedListener(onScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			mHeights.put(first + i, getChildAt(i).getHeight());
		}
		int t = -child.getTop();
		// Positions never laid out read as 0 px. Example: rows 0 to 2 cached at 100 px, first = 3
		// and a child top of -40 give t = 40 + 300 = 340.
		for (int i = 0; i < first; i++) {
			t += mHeights.get(i);
		}
		if (t != mLastTop && mListener != null) {
			mListener.onScrollChanged(0, t, 0, mLastTop);
		}
		mLastTop = t;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
