/*
 * Drives XListView with a real touch sequence and footer clicks, counting listener calls. A
 * downward pull must call onRefresh once. A footer click must call onLoadMore once, and no more
 * calls may come after showLoadEnd.
 */
package com.telleria.shopping.library.xlistview.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * Counters bumped by the listener; both start at 0 in each test instance.
	 */
	private int refreshes, loads;

	private void touch(XListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event's down and event time are the current uptime; x stays at 50 and only y
		// changes.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	@Test
	public void pullRefreshesAndFooterLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Three items plus two views the list adds itself.
		assertEquals(5, list.getCount());

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Drags from y=10 to y=400 in 30 px steps, far enough that releasing triggers a refresh.
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 400);
		assertEquals(1, refreshes);
		list.stopRefresh();
		// Idling lets the header's hide run before the footer is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		list.getChildAt(list.getChildCount() - 1).performClick();
		assertEquals(1, loads);
		list.showLoadEnd();
		list.getChildAt(list.getChildCount() - 1).performClick();
		assertEquals(1, loads);
		// Clicking the footer never triggers a refresh.
		assertEquals(1, refreshes);
	}
}
