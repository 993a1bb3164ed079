/*
 * Draws one dot per page of the attached pager's adapter, the current item opaque white and the
 * rest semi-transparent. setViewPager makes page selection trigger a redraw and adapter data
 * changes trigger a re-measure, so the dot count follows the adapter. Only an adapter already set
 * on the pager when setViewPager runs is observed.
 */
package com.telleria.shopping.library.viewpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per pager page, the current page's dot filled; follows the pager's page changes.
 */
public class CirclePageIndicator extends View {

	private ViewPager mPager;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius of 3 dp, converted to pixels.
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		if (pager.getAdapter() != null) {
			pager.getAdapter().registerDataSetObserver(mObserver);
		}
		invalidate();
	}

	private int count() {
		return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a cell four radii wide, e.g. 5 pages at radius 6 px need 120 px plus
		// padding; the height is one diameter plus padding plus 1.
		int w = (int) (count() * mRadius * 4 + getPaddingLeft() + getPaddingRight());
		int h = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float step = mRadius * 4, cy = getHeight() / 2f;
		// Centers the row of cells in the view and places the first dot in the middle of its cell.
		float x = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++, x += step) {
			mPaint.setColor(i == mPager.getCurrentItem() ? 0xffffffff : 0x88ffffff);
			canvas.drawCircle(x, cy, mRadius, mPaint);
		}
	}
}
