/*
 * After the list draws its rows, dispatchDraw asks the sectioned adapter for the header of the
 * section holding the first visible row, measures it to the list's inner width and paints it at
 * the top. When the next section's header row reaches the top, the pinned header is drawn shifted
 * up by the overlap, so it is pushed out. The drawn header is kept in mCurrentHeader and passed
 * back as convertView on the next draw.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of a SectionedBaseAdapter that draws the top section's header pinned over the rows.
 */
public class PinnedHeaderListView extends ListView {

	/** The header drawn pinned at the top, or null when none is. */
	public View mCurrentHeader;
	private SectionedBaseAdapter mAdapter;
	private boolean mShouldPin = true;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinHeaders(boolean shouldPin) {
		mShouldPin = shouldPin;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adapters that are not sectioned are still shown, but nothing is pinned.
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Subtracting the list's header views turns this into an adapter position; it is negative
		// while a list header view is first.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (!mShouldPin || mAdapter == null || first < 0 || first >= mAdapter.getCount()) {
			mCurrentHeader = null;
			return;
		}
		View header = mAdapter.getSectionHeaderView(mAdapter.getSectionForPosition(first), mCurrentHeader, this);
		header.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int h = header.getMeasuredHeight();
		header.layout(0, 0, header.getMeasuredWidth(), h);
		int offset = 0;
		for (int i = 1; i < getChildCount() && first + i < mAdapter.getCount(); i++) {
			if (mAdapter.isSectionHeader(first + i)) {
				// The shift is how far the next header row overlaps the pinned header, capped at
				// 0; e.g. a row top of 30 with a 50px header draws the header at -20.
				offset = Math.min(0, getChildAt(i).getTop() - h);
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		header.draw(canvas);
		canvas.restore();
		mCurrentHeader = header;
	}
}
