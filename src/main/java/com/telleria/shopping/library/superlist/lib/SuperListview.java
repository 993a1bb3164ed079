/*
 * A ListView inside a SwipeRefreshLayout, with a ProgressBar overlaid at the bottom center.
 * Scrolling to the last item shows the progress bar and asks the OnMoreListener for more once.
 * mLoadingMore then blocks further requests until hideMoreProgress runs, either called directly or
 * triggered by an adapter data change. A data change also ends a refresh, and pull-to-refresh
 * stays off until a refresh listener is set.
 */
package com.telleria.shopping.library.superlist.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView inside a swipe-to-refresh layout, with a progress view shown while more items are asked for.
 * A data change of the adapter ends both the refresh and the "more" progress.
 */
public class SuperListview extends FrameLayout {

	/**
	 * Rows allowed below the visible window. With 1, more is asked only once the last item is
	 * visible.
	 */
	private static final int ITEMS_BEFORE_MORE = 1;
	private final SwipeRefreshLayout mSwipe;
	private final ListView mList;
	private final ProgressBar mMore;
	private OnMoreListener mOnMoreListener;
	/**
	 * True from an onMoreAsked call until the next hideMoreProgress, so repeated scroll events at
	 * the end ask only once.
	 */
	private boolean mLoadingMore;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mSwipe.setRefreshing(false);
			hideMoreProgress();
		}
	};

	public SuperListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		mSwipe = new SwipeRefreshLayout(context);
		mSwipe.addView(mList);
		// Off until setRefreshListener supplies a listener, so a pull without one does nothing.
		mSwipe.setEnabled(false);
		addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMore = new ProgressBar(context);
		mMore.setVisibility(GONE);
		addView(mMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// total > visible skips lists that fit on screen. E.g. total 20, first 12, visible
				// 8 leaves 0 rows below, which is under 1, so more is asked with currentItemPos
				// 19.
				if (mOnMoreListener != null && !mLoadingMore && total > visible && total - first - visible < ITEMS_BEFORE_MORE) {
					mLoadingMore = true;
					mMore.setVisibility(VISIBLE);
					mOnMoreListener.onMoreAsked(total, ITEMS_BEFORE_MORE, first + visible - 1);
				}
			}
		});
	}

	public ListView getList() {
		return mList;
	}

	/**
	 * Moves the observer from the old adapter to the new one, so only the current adapter's
	 * changes end the refresh and the progress.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mList.getAdapter() != null) {
			mList.getAdapter().unregisterDataSetObserver(mObserver);
		}
		mList.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnMoreListener(OnMoreListener listener) {
		mOnMoreListener = listener;
	}

	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		mSwipe.setOnRefreshListener(listener);
		mSwipe.setEnabled(listener != null);
	}

	public void setRefreshingColor(int color1, int color2, int color3, int color4) {
		mSwipe.setColorSchemeResources(color1, color2, color3, color4);
	}

	public void hideMoreProgress() {
		mLoadingMore = false;
		mMore.setVisibility(GONE);
	}
}
