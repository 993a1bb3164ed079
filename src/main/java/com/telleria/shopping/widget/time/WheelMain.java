/*
 * Uses the first four WheelViews found depth-first under the given view as the year, month, day
 * and hour wheels. Each wheel index maps to a value by an offset: year = 1990 + index, month =
 * index (0-based), day = index + 1, hour = index. initDateTimePicker must run before getTime,
 * because it assigns the wheels. Later changes to year or month rebuild the day wheel to that
 * month's length.
 */
package com.telleria.shopping.widget.time;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A date and hour picker made of year, month, day and hour wheels inside the given view.
 * The wheels are the view's WheelViews, in that order.
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;
	/**
	 * Set by the caller before initDateTimePicker. Text is 3 px per whole 100 px, e.g. 850 gives
	 * 24 px, and 0 leaves WheelView at its 18sp default.
	 */
	public int screenheight;
	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format("%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}

	private static void findWheels(View v, List<WheelView> out) {
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findWheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 avoids a month rollover while computing the length; the month index is already
		// Calendar's 0-based month. E.g. index 20 (2010) and month 1 give February 2010, so 28
		// days.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// Pulls a day past the new month's end back to its last day, e.g. index 30 (31st) becomes
		// 29 when switching to April.
		if (wv_day.getCurrentItem() >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	/** month is 0-based; an hour of 24 rolls over to the next day. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Going through Calendar normalises the input: h = 24 on 31 Dec 2020 becomes 1 Jan 2021,
		// hour 0, and the wheels show that. Minutes are dropped.
		c.set(year, month, day, h, 0);
		List<WheelView> wheels = new ArrayList<WheelView>();
		findWheels(view, wheels);
		wv_year = wheels.get(0);
		wv_month = wheels.get(1);
		wv_day = wheels.get(2);
		wv_hours = wheels.get(3);
		int textSize = screenheight / 100 * 3;
		for (WheelView wheel : wheels) {
			wheel.textSize = textSize;
		}
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		wv_year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(c.get(Calendar.MONTH));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day adapter must exist before the day index is set, since setCurrentItem does
		// nothing without one.
		updateDays();
		wv_day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Attached last, so the setCurrentItem calls above don't trigger updateDays.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/** The picked time as "yyyy-MM-dd HH", or "yyyy-MM-dd" without the hour wheel. */
	public String getTime() {
		String date = String.format("%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
		return hasSelectTime ? date + String.format(" %02d", wv_hours.getCurrentItem()) : date;
	}
}
