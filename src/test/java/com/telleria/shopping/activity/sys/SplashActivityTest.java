package com.telleria.shopping.activity.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telleria.shopping.activity.user.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private String next() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunOpensTheGuideOnceThenHome() {
		assertEquals(BootActivity.class.getName(), next());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sharedset", Context.MODE_PRIVATE)
				.getBoolean("app_first", false));
		assertEquals(HomeActivity.class.getName(), next());
	}
}
