package com.telleria.shopping.widget.time;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telleria.shopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

	@Test
	public void givesPickedDateAndHour() {
		ViewGroup view = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
		WheelMain wheelMain = new WheelMain(view, true);
		wheelMain.screenheight = 800;
		// Month is 0-based, and an hour of 24 rolls over to the next day.
		wheelMain.initDateTimePicker(2024, 0, 31, 24, 10);
		assertEquals("2024-02-01 00", wheelMain.getTime());

		wheelMain.initDateTimePicker(2024, 0, 31, 15, 10);
		List<WheelView> wheels = new ArrayList<WheelView>();
		for (int i = 0; i < view.getChildCount(); i++) {
			wheels.add((WheelView) view.getChildAt(i));
		}
		// Turning the month wheel to February keeps the day within the month.
		wheels.get(1).setCurrentItem(1);
		wheels.get(3).setCurrentItem(9);
		assertEquals("2024-02-29 09", wheelMain.getTime());
	}
}
