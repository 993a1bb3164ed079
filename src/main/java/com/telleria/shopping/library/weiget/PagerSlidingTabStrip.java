/*
 * Builds one clickable TextView tab per ViewPager page inside a horizontally scrolling
 * LinearLayout, then draws an underline, a moving indicator and dividers over the tabs.
 * setViewPager creates the tabs and attaches an internal page listener. That listener records the
 * current page and scroll fraction for onDraw, restyles the tabs and centres the new tab when a
 * page is selected, and then forwards each callback to the listener given through
 * setOnPageChangeListener. Styling setters store a value and then either restyle the tabs through
 * updateTabs or only redraw.
 */
package com.telleria.shopping.library.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs titled from the pager adapter's page titles, with a line under the selected one.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabs;
	private ViewPager mPager;
	/**
	 * Receives each page event after the strip has updated its own state.
	 */
	private ViewPager.OnPageChangeListener mDelegate;
	private final Paint mPaint = new Paint();
	/**
	 * mCurrent is the page at the left edge of the current scroll, and mOffset is the fraction
	 * (0..1) scrolled towards the next page; onDraw interpolates the indicator between the two.
	 */
	private int mCurrent;
	private float mOffset;
	private boolean mShouldExpand;
	private int mIndicatorColor = 0xff666666, mUnderlineColor = 0x1a000000, mDividerColor = 0x1a000000;
	private int mTextColor = 0xff666666, mSelectedTextColor = 0xff666666;
	private int mIndicatorHeight, mUnderlineHeight, mTextSize, mTabPadding, mTabBackground;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrent = position;
			mOffset = positionOffset;
			invalidate();
			if (mDelegate != null) {
				mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrent = position;
			mOffset = 0;
			updateTabs();
			View tab = mTabs.getChildAt(position);
			if (tab != null) {
				// Scrolls so that the selected tab is centred; e.g. a tab at left 400 with width
				// 100 in a 300px strip scrolls to 400 - (300 - 100) / 2 = 300.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			if (mDelegate != null) {
				mDelegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegate != null) {
				mDelegate.onPageScrollStateChanged(state);
			}
		}
	};

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the tab row stretch when it is narrower than the strip.
		// setWillNotDraw(false) is needed because onDraw paints the indicator, and a ViewGroup
		// skips drawing by default.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		// Default sizes are given in dp or sp and converted to pixels with the display density.
		float d = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * d);
		mUnderlineHeight = (int) (2 * d);
		mTabPadding = (int) (12 * d);
		mTextSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Removing before adding keeps the listener from being registered twice when the same
		// pager is set again.
		pager.removeOnPageChangeListener(mPageListener);
		pager.addOnPageChangeListener(mPageListener);
		mCurrent = pager.getCurrentItem();
		mTabs.removeAllViews();
		// A pager without an adapter yields no tabs.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// index is a final copy of the loop counter, so each click handler selects its own
			// tab's page.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			mTabs.addView(tab);
		}
		// updateTabs must run after the tabs exist, since it applies layout params, padding, text
		// size, colours and background to each child.
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			// With expand on, each tab gets equal weight and shares the width; otherwise it is as
			// wide as its text and padding.
			tab.setLayoutParams(mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == mCurrent ? mSelectedTextColor : mTextColor);
			// A zero resource id leaves the tab's default background.
			if (mTabBackground != 0) {
				tab.setBackgroundResource(mTabBackground);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabs.getChildCount();
		if (count == 0) {
			return;
		}
		int h = getHeight();
		mPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, h - mUnderlineHeight, mTabs.getWidth(), h, mPaint);
		// The min keeps the index valid if mCurrent is beyond the last tab.
		View tab = mTabs.getChildAt(Math.min(mCurrent, count - 1));
		float left = tab.getLeft(), right = tab.getRight();
		// During a scroll, both indicator edges move linearly towards the next tab; e.g. from left
		// 0 towards a next left of 100 at offset 0.25, left becomes 25.
		if (mOffset > 0 && mCurrent < count - 1) {
			View next = mTabs.getChildAt(mCurrent + 1);
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, h - mIndicatorHeight, right, h, mPaint);
		mPaint.setColor(mDividerColor);
		// Dividers sit at the right edge of every tab but the last, spanning the middle half of
		// the height.
		for (int i = 0; i < count - 1; i++) {
			int x = mTabs.getChildAt(i).getRight();
			canvas.drawLine(x, h / 4, x, h * 3 / 4, mPaint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabs();
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		mUnderlineHeight = px;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		mIndicatorHeight = px;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		mTextSize = px;
		updateTabs();
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabs();
	}

	public void setTabBackground(int resId) {
		mTabBackground = resId;
		updateTabs();
	}
}
