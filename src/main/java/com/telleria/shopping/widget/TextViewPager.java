/*
 * Implements a vertical pager that takes every touch for itself and can advance its pages on a
 * timer: AutoFlow schedules a self-reposting runnable on a handler, and the window attach and
 * detach callbacks restart and stop that runnable using the saved interval.
 */
package com.telleria.shopping.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telleria.shopping.library.weiget.VerticalViewPager;
import com.telleria.shopping.library.xlistview.lib.XListView;

public class TextViewPager extends VerticalViewPager {

    PointF downP = new PointF();
    PointF curP = new PointF();
    XListView mList;
    boolean isAuto = true;
    OnSingleTouchListener onSingleTouchListener;
    Runnable runnable;
    private Handler mHandler = new Handler();
    private int mItemPosition = 0;
    /**
     * Interval from the last AutoFlow call, reused when the view is attached to its window again.
     */
    private long mFlowTime;
    private VerticalViewPager pager = this;

    public TextViewPager(Context context) {
        super(context);
    }

    public TextViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuperListView(XListView listView) {
        this.mList = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes this pager intercept every touch, so its child views get none.
        return true;
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    /**
     * 自动滚动
     */
    public void AutoFlow(final long time) {
        // Cancelling the previous runnable keeps only one schedule running when AutoFlow is called
        // again.
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        mFlowTime = time;
        runnable = new Runnable() {

            @Override
            public void run() {
                mItemPosition = pager.getCurrentItem();
                // Wraps around: with 3 pages, index 2 goes to 0 and any other index moves one
                // ahead; an adapter must be set before the first tick runs.
                if (mItemPosition == (pager.getAdapter().getCount() - 1)) {
                    mItemPosition = 0;
                } else {
                    mItemPosition = mItemPosition + 1;
                }
                TextViewPager.this.pager.setCurrentItem(mItemPosition);
                mHandler.postDelayed(this, time);
            }
        };
        mHandler.postDelayed(runnable, time);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting avoids a second copy of the schedule if the runnable is still
        // queued.
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, mFlowTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.onDetachedFromWindow();
    }

    public static interface OnSingleTouchListener {
        void onSingleTouch();
    }

}
