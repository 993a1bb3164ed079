/*
 * Starts the app from the splash screen and follows it to home, once on a first run through the
 * boot guide and once on a later run. Each test begins with no stored location fixes, so the fix
 * found afterwards comes from this run. startToHome waits out the splash delay, follows the next
 * activity and returns home once its tabs are built. The second run is made after logging in so
 * the server can record the login.
 */
package com.telleria.shopping.activity.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Start the app. */
public class SplashActivityTest extends JobTestBase {

	@Before
	public void clearLocations() {
		SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAll(LocationModel.class);
	}

	private HomeActivity startToHome(boolean guide) throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// 2500 ms of settling covers the splash delay; splash must be finishing afterwards.
		settle(2500);
		assertTrue(splash.isFinishing());
		HomeActivity home;
		if (guide) {
			BootActivity boot = follow(splash, BootActivity.class);
			boot.findViewById(R.id.boot_enter).performClick();
			home = follow(boot, HomeActivity.class);
		} else {
			home = follow(splash, HomeActivity.class);
		}
		// An effectively final copy so the lambda below can read it.
		final HomeActivity h = home;
		waitUntil(() -> h.mHomeFragmentPagerAdapter != null && h.findViewById(R.id.view_tab).getVisibility() == View.VISIBLE);
		return home;
	}

	@Test
	public void firstRunShowsTheGuideThenHomeAndLaterRunsLogTheLogin() throws Exception {
		HomeActivity home = startToHome(true);
		// the location fix that Splash asked for is stored and matched with the open city
		List<LocationModel> fixes = SQLiteDataBaseHelper.getInstance(home).findAll(LocationModel.class);
		assertEquals(1, fixes.size());
		assertEquals("贵阳市", fixes.get(0).getCity());
		assertEquals("0851", home.getCityId());
		// No one is logged in on the first run, so the server has recorded no login.
		assertTrue(store().logins.isEmpty());

		loginAs(DEMO_PHONE, DEMO_PWD);
		startToHome(false);
		assertTrue(store().logins.containsKey(store().userByTel(DEMO_PHONE).id));
	}
}
