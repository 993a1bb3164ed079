/*
 * Drives pull-to-refresh and load-more for a ListView from the list's own touch and scroll events.
 * onTouchEvent grows a zero-height header text while the list sits at its top, and on release
 * either starts a refresh through IXListViewListener.onRefresh or collapses the header. A tap on
 * the footer, or the list coming to rest on its last row, calls startLoadMore, which fires
 * onLoadMore once until stopRefresh or showLoadEnd clears mLoading. The boolean flags shared by
 * these paths keep a load from starting during a refresh, while another load is running, or after
 * the end was reached.
 */
package com.telleria.shopping.library.xlistview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-down refresh (its header is row 0) and a load-more footer that loads when
 * tapped or when the list is scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final TextView mHeaderText, mFooter;
	private final int mThreshold;
	private float mLastY = -1;
	private boolean mRefreshEnable = true, mRefreshing, mLoadEnable, mLoading, mLoadEnd;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// pad is 10 dp in pixels and the release threshold is 60 dp; at density 2.0 that is 20 px
		// padding and a 120 px threshold.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mThreshold = pad * 6;
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		// The header text starts at height 0, so the header row is collapsed until setHeaderHeight
		// changes its layout height.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Being the first header makes it position 0, which is why onTouchEvent treats
		// getFirstVisiblePosition() == 0 as being at the top.
		addHeaderView(header, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list listens to its own scroll state to spot the end; a ListView holds one scroll
		// listener, so a later outside call to setOnScrollListener would replace this one.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * The footer is removed before any add so repeated calls never attach it twice; the load and
	 * end flags reset too.
	 */
	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mLoading = false;
		mLoadEnd = false;
		mFooter.setText("查看更多");
		removeFooterView(mFooter);
		if (enable) {
			addFooterView(mFooter, null, false);
		}
	}

	/** Ends a refresh or a load-more; callers call it after every reply. */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		if (mLoading) {
			mLoading = false;
			mFooter.setText("查看更多");
		}
	}

	public void showLoadEnd() {
		mLoading = false;
		mLoadEnd = true;
		mFooter.setText("已经到底了");
	}

	private void startLoadMore() {
		// Only one load at a time, none after showLoadEnd until setPullLoadEnable resets mLoadEnd,
		// and none during a refresh.
		if (mLoadEnable && !mLoading && !mLoadEnd && !mRefreshing) {
			mLoading = true;
			mFooter.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0. With a 120 px threshold, 130 px shows the release label and
		// 100 px the pull label; refreshing overrides both.
		mHeaderText.getLayoutParams().height = Math.max(0, height);
		mHeaderText.setText(mRefreshing ? "正在刷新..." : height > mThreshold ? "松开刷新" : "下拉刷新");
		mHeaderText.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that no previous point exists yet; ACTION_UP and ACTION_CANCEL set it back.
		if (mLastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Downward moves open the header only at the top; once open, upward moves (negative
			// dy) shrink it, and the event is consumed so the list does not scroll.
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// Finger travel is damped: a 90 px drag adds 50 px of header.
				setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				// Past the threshold the header is held at exactly the threshold height while
				// refreshing; otherwise it snaps shut.
				if (mRefreshEnable && getHeaderHeight() > mThreshold) {
					mRefreshing = true;
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// The superclass then sees a cancel instead of an up, so a release that ends a
				// pull is not handled as a tap on a row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires when the last row of any
		// kind is visible as scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
