package com.telleria.shopping.widget.time;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelMainTest {

	@Test
	public void givesPickedDateAndHour() {
		LinearLayout view = new LinearLayout(RuntimeEnvironment.getApplication());
		WheelMain wheelMain = new WheelMain(view, true);
		wheelMain.screenheight = 800;
		// Month is 0-based, and an hour of 24 rolls over to the next day.
		wheelMain.initDateTimePicker(2024, 0, 31, 24, 10);
		assertEquals("2024-02-01 00", wheelMain.getTime());

		wheelMain.initDateTimePicker(2024, 0, 31, 15, 10);
		assertEquals("2024-01-31 15", wheelMain.getTime());
		List<WheelView> wheels = new ArrayList<WheelView>();
		for (int i = 0; i < ((LinearLayout) view.getChildAt(0)).getChildCount(); i++) {
			wheels.add((WheelView) ((LinearLayout) view.getChildAt(0)).getChildAt(i));
		}
		// Turning the month wheel to February keeps the day within the month.
		wheels.get(1).setCurrentItem(1);
		wheels.get(3).setCurrentItem(9);
		assertEquals("2024-02-29 09", wheelMain.getTime());
	}
}
