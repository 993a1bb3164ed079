package com.telleria.shopping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.server.ShopServer;
import com.telleria.shopping.server.Store;
import com.telleria.shopping.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up of the job tests: the shop server replacement on a free port, waiting for its replies
 * on the main looper, and following the activities a screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	/** The seed's demo user. */
	protected static final String DEMO_PHONE = "13800000001";

	protected static final String DEMO_PWD = "123456";

	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Store store() {
		return server.store();
	}

	/**
	 * Does the host's part for a moment: runs the main looper (posted work and timers) and the services
	 * the app started, while the server's replies arrive on background threads.
	 */
	protected static void settle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			step();
			sleep(50);
		}
	}

	/** Settles until the condition holds, at most 10 seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			step();
			if (condition.call()) {
				return;
			}
			sleep(50);
		}
		assertTrue("condition not reached", condition.call());
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that {@code from} started last, with its intent, and returns it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
	}

	/** HomeActivity as the user reaches it: Splash's location fix stored, the city checked, the tabs built. */
	protected static HomeActivity homeWithTabs() throws Exception {
		return homeController().get();
	}

	/** homeWithTabs as a controller, for tests that stop home while another screen is in front, and return to it. */
	protected static ActivityController<HomeActivity> homeController() throws Exception {
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		ActivityController<HomeActivity> home =
				Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> home.get().mHomeFragmentPagerAdapter != null);
		return home;
	}

	/** Stores the login of a server user as LoginFragment does after a successful login. */
	protected void loginAs(String phone, String pwd) {
		int userId = store().userByTel(phone).id;
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedset", Context.MODE_PRIVATE).edit()
				.putString("userName", ToolsSecret.encode(phone)).putString("userPId", ToolsSecret.encode(pwd))
				.putString("userUId", ToolsSecret.encode(userId + "")).commit();
	}

	/** Sends one request to the server as the app's protocols do (field params) and returns the reply's JSON. */
	protected static String post(String path, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ProtocolUrl.ROOT_URL + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("params=" + URLEncoder.encode(ToolsSecret.encode(
				ToolsJson.toJson(body)), "UTF-8")).getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Scrolls the list, as a finger would, until the row at this position is in sight. */
	protected static void scrollTo(ListView list, int position) {
		list.scrollListBy(position < list.getFirstVisiblePosition() ? -10000 : 0);
		while (position > list.getLastVisiblePosition()) {
			list.scrollListBy(list.getHeight() / 3);
		}
	}

	/** Clicks the view under root that shows this text (a dialog's button, say); fails if there is none. */
	protected static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !(v instanceof TextView) || !text.equals(((TextView) v).getText().toString()));
		assertTrue("no view shows " + text, !found.isEmpty());
		found.get(0).performClick();
	}

	@SuppressWarnings("unchecked")
	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()),
						service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
