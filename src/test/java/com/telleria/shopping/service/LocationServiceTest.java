/*
 * Starts LocationService with one start command and idles the main looper so its work runs. The
 * test then reads the newest saved location row and checks its city, city code and coordinates. It
 * also checks that the service stopped itself after saving.
 */
package com.telleria.shopping.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {

	@Test
	public void savesFixFromStandIn() {
		LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		List<LocationModel> rows = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1));
		LocationModel row = rows.get(0);
		assertEquals("贵阳市", row.getCity());
		assertEquals("0851", row.getCityCode());
		// Float comparisons use a 1e-4 tolerance.
		assertEquals(106.71249f, row.getLatitude(), 1e-4f);
		assertEquals(26.584314f, row.getLongitude(), 1e-4f);
		// The service must stop itself rather than keep running after the fix is stored.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
