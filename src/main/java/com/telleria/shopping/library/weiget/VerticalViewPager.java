/*
 * Stacks pages vertically, placing each at its position times the view height, and moves between
 * them by scrolling the view itself. populate keeps adapter items only for the current position
 * and one on each side, with instantiate and destroy calls bracketed by startUpdate and
 * finishUpdate. Drags scroll freely. On release, a Scroller settles on the current page, or on the
 * adjacent page when the drag passed a quarter of the height, and computeScroll applies each
 * animation step. dataSetChanged moves kept items to their new positions through getItemPosition.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pager that pages up and down, driven by a support PagerAdapter; it keeps the current page and its neighbours.
 */
public class VerticalViewPager extends ViewGroup {

	/**
	 * Pairs an object returned by instantiateItem with the position it was created for; onLayout
	 * uses that position to place the matching child.
	 */
	private static class ItemInfo {
		Object object;
		int position;
	}

	private final List<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private final Scroller mScroller;
	private PagerAdapter mAdapter;
	private int mCurItem;
	/**
	 * mDownY is where the current touch began and decides the page on release; mLastY is the
	 * previous event's y, used for per-move scrolling.
	 */
	private float mDownY, mLastY;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			// The old adapter's items are destroyed inside one update pass before the new adapter
			// is attached.
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		scrollTo(0, 0);
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || item == mCurItem || item < 0 || item >= mAdapter.getCount()) {
			return;
		}
		// Only a move to an adjacent page is animated; jumps of more than one page scroll there at
		// once.
		boolean smooth = Math.abs(item - mCurItem) == 1;
		mCurItem = item;
		populate();
		// Page n sits at n times the view height; e.g. page 2 in an 800px view is at scrollY 1600.
		int y = item * getHeight();
		if (smooth) {
			mScroller.startScroll(0, getScrollY(), 0, y - getScrollY());
			invalidate();
		} else {
			mScroller.abortAnimation();
			scrollTo(0, y);
		}
	}

	private void dataSetChanged() {
		mAdapter.startUpdate(this);
		for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
			ItemInfo ii = it.next();
			int pos = mAdapter.getItemPosition(ii.object);
			// Items the adapter no longer has are destroyed; moved items take their new position,
			// and unchanged ones keep theirs.
			if (pos == PagerAdapter.POSITION_NONE) {
				mAdapter.destroyItem(this, ii.position, ii.object);
				it.remove();
			} else if (pos != PagerAdapter.POSITION_UNCHANGED) {
				ii.position = pos;
			}
		}
		mAdapter.finishUpdate(this);
		// Clamps the current page into the new count; with an empty adapter it becomes 0.
		mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
		populate();
		scrollTo(0, mCurItem * getHeight());
	}

	private ItemInfo infoFor(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private void populate() {
		int count = mAdapter.getCount();
		mAdapter.startUpdate(this);
		for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
			ItemInfo ii = it.next();
			// Drops items outside the current position plus or minus one, or past the end of the
			// adapter.
			if (ii.position < mCurItem - 1 || ii.position > mCurItem + 1 || ii.position >= count) {
				mAdapter.destroyItem(this, ii.position, ii.object);
				it.remove();
			}
		}
		// Creates whichever of the current page and its neighbours is missing; e.g. at item 0 of
		// 5, only positions 0 and 1 are kept.
		for (int p = Math.max(0, mCurItem - 1); p <= Math.min(count - 1, mCurItem + 1); p++) {
			if (infoFor(p) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = p;
				ii.object = mAdapter.instantiateItem(this, p);
				mItems.add(ii);
			}
		}
		ItemInfo cur = infoFor(mCurItem);
		// Tells the adapter which of its kept items is the page being shown.
		if (cur != null) {
			mAdapter.setPrimaryItem(this, mCurItem, cur.object);
		}
		mAdapter.finishUpdate(this);
		// A layout is requested so onLayout positions the children for the new set of items.
		requestLayout();
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			// Children are matched to items through isViewFromObject, because the object from
			// instantiateItem need not be the view itself.
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		// Every child is measured to exactly the padded inner size, so each page fills the pager.
		int cw = MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int ch = MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cw, ch);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children with no matching item are not laid out again.
			ItemInfo ii = mAdapter == null ? null : infoForChild(child);
			if (ii != null) {
				int top = ii.position * h + getPaddingTop();
				child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
		// When no animation runs, the scroll snaps to the current page, so a size change keeps the
		// page aligned.
		if (mScroller.isFinished()) {
			scrollTo(0, mCurItem * h);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || getHeight() == 0) {
			return false;
		}
		int h = getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = getScrollY() + (int) (mLastY - ev.getY());
			// Dragging up scrolls down, clamped between the first and last page.
			scrollTo(0, Math.max(0, Math.min(y, (mAdapter.getCount() - 1) * h)));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dy = mDownY - ev.getY();
			// A drag of more than a quarter of the height moves one page in its direction. For
			// example, in an 800px view, dragging up 250px (dy 250 > 200) goes to the next page,
			// while 150px settles back.
			int target = mCurItem + (dy > h / 4 ? 1 : dy < -h / 4 ? -1 : 0);
			target = Math.max(0, Math.min(target, mAdapter.getCount() - 1));
			if (target != mCurItem) {
				mCurItem = target;
				populate();
			}
			// Animates from wherever the drag left the scroll to the target page.
			mScroller.startScroll(0, getScrollY(), 0, target * h - getScrollY());
			invalidate();
			break;
		}
		return true;
	}
}
