/*
 * Tests the home screen's city and area choice, its feed, pull to refresh and banners against the
 * test server and its seed store. Before each test stored location fixes are cleared and app_first
 * is set, so splash goes straight to home; the fix a test wants is given through the shop.location
 * system property, which is cleared afterwards. feed waits for the foods row, so later checks see
 * a loaded home tab, and pull drags the list with synthetic touch events. Several tests change the
 * seed store in place and then pull to see the change.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.sys.SplashActivity;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.server.ShopServer;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choose the city and area, the home feed, a banner's web page. */
public class HomeJobTest extends JobTestBase {

	@Before
	public void laterRun() {
		// No stored fix before the test, so a fix read later comes from this run.
		SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAll(LocationModel.class);
		// commit writes synchronously, before splash reads the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedset", Context.MODE_PRIVATE).edit()
				.putBoolean("app_first", true).commit();
	}

	@After
	public void clearLocation() {
		// Clears the property so a location set by one test cannot reach the next.
		System.clearProperty("shop.location");
	}

	/** Launcher → Splash (which asks for the location fix) → HomeActivity. */
	private HomeActivity fromSplash() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// 2500 ms of settling covers the splash delay before home is followed.
		settle(2500);
		// the server answers once the home screen is drawn, as over a real network
		synchronized (store()) {
			return follow(splash, HomeActivity.class);
		}
	}

	@Test
	public void aCityNotOpenShowsTheNullPageThenChoosingAnOpenCityBuildsTheTabs() throws Exception {
		// Latitude, longitude, city and code for a fix in a city that is not open.
		System.setProperty("shop.location", "39.90469,116.40717,北京市,010");
		final HomeActivity home = fromSplash();
		waitUntil(() -> home.findViewById(R.id.text_null) != null);
		assertEquals(home.getString(R.string.wrong_city), ((TextView) home.findViewById(R.id.text_null)).getText());
		assertEquals(View.GONE, home.findViewById(R.id.view_tab).getVisibility());

		home.findViewById(R.id.btn_goto_citys).performClick();
		// The request intent is kept so its result can be delivered to home by hand.
		Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
		final CitysActivity citys = follow(home, CitysActivity.class);
		final ListView list = (ListView) citys.findViewById(R.id.list);
		waitUntil(() -> list.getCount() == 2);
		shadowOf(list).performItemClick(0);
		// Choosing a city finishes with result code 10, the code passed to home below.
		assertEquals(10, shadowOf(citys).getResultCode());
		assertTrue(citys.isFinishing());

		shadowOf(home).receiveResult(request, 10, null);
		waitUntil(() -> home.mHomeFragmentPagerAdapter != null && home.findViewById(R.id.text_null) == null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_tab).getVisibility());
		assertEquals("贵阳市.云岩区", home.mAreaText.getText().toString());
		// 296 is the seed area id of the area shown in the label.
		assertEquals(296, home.getAreaId());

		// The foods row showing this shop means the tabs have loaded.
		foods(home, "老凯俚酸汤鱼");
		final ListView shops = (ListView) home.findViewById(R.id.group_list);
		assertEquals(Arrays.asList("惠民超市(中华北路店)"), shopNames(shops));

		// then an area from the city label's popup
		home.findViewById(R.id.bar_left_text_layout).performClick();
		GridView areas = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.area);
		// Position 1 in the area grid, the area the label shows next.
		areas.performItemClick(null, 1, 1);
		assertEquals("贵阳市.南明区", home.mAreaText.getText().toString());
		// The area change reloads the shops; one shop remains in that area.
		waitUntil(() -> shopNames(shops).equals(Arrays.asList("鲜果园(富水路店)")));
	}

	@Test
	public void withoutAFixTheNullPageAsksForACityAndAFailedCityListIsToldToTheUser() throws Exception {
		// Home is started without splash; it still shows the wrong-location page while a fix for
		// 贵阳市 is stored.
		final HomeActivity home = start(HomeActivity.class);
		waitUntil(() -> home.findViewById(R.id.text_null) != null);
		assertEquals(home.getString(R.string.wrong_location), ((TextView) home.findViewById(R.id.text_null)).getText());
		assertEquals("贵阳市", ((LocationModel) SQLiteDataBaseHelper.getInstance(home).findAll(LocationModel.class).get(0)).getCity());

		// With the server stopped the city list request fails and the app reports it in a toast.
		server.stop();
		home.findViewById(R.id.btn_goto_citys).performClick();
		follow(home, CitysActivity.class);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(R.string.rquest_data_exception), ShadowToast.getTextOfLatestToast());
	}

	private static List<String> shopNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ShopModel) {
				names.add(((ShopModel) list.getAdapter().getItem(i)).getShopName());
			}
		}
		return names;
	}

	/**
	 * One pointer at x 50 with down time and event time both now and no meta state.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	/** A pull down on the home list, from below the banner. */
	private static void pull(ListView list) {
		// Down at y 170, below the banner, then 16 moves from 200 to 650 in steps of 30, then up
		// at 650: a 480 px drag.
		touch(list, MotionEvent.ACTION_DOWN, 170);
		for (int y = 200; y <= 650; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 650);
	}

	/** Waits for the foods row to show this shop, the last step of the home tab's loading. */
	private static void foods(final HomeActivity home, final String name) throws Exception {
		// Exactly one view with this text must be found, so a duplicate shop cell fails the wait
		// too.
		waitUntil(() -> {
			ArrayList<View> found = new ArrayList<View>();
			View foods = home.findViewById(R.id.grid_food);
			if (foods != null) {
				foods.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
			}
			return found.size() == 1;
		});
	}

	private HomeActivity feed() throws Exception {
		HomeActivity home = fromSplash();
		foods(home, "老凯俚酸汤鱼");
		return home;
	}

	@Test
	public void theHomeFeedListsTheSeedShopsAndBannersAndAPullAsksAgain() throws Exception {
		HomeActivity home = feed();
		final ListView list = (ListView) home.findViewById(R.id.group_list);
		waitUntil(() -> ((ViewPager) home.findViewById(R.id.inner_pager)).getAdapter() != null);
		assertEquals(Arrays.asList("惠民超市(中华北路店)", "鲜果园(富水路店)", "便利24小时(金阳店)"), shopNames(list));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.inner_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_notice).getVisibility());

		// The seed shop is renamed in place so the pull's result can be checked by name.
		store().seed.shops.get(0).name = "惠民超市(新店)";
		pull(list);
		waitUntil(() -> shopNames(list).contains("惠民超市(新店)"));
	}

	@Test
	public void aPullShowsTheNewNoticesAndBanners() throws Exception {
		HomeActivity home = feed();
		final ListView list = (ListView) home.findViewById(R.id.group_list);
		final ViewPager banners = (ViewPager) home.findViewById(R.id.inner_pager);
		final ViewGroup notices = (ViewGroup) home.findViewById(R.id.pager_msg);
		waitUntil(() -> banners.getAdapter() != null && notices.getChildCount() > 0);
		// A refresh rebuilds the banner children, so this view leaving the pager shows the new
		// banners arrived.
		final View oldBanner = banners.getChildAt(0);
		// Every notice becomes the same text so the wait can check each child.
		store().seed.homeNotices.replaceAll(notice -> "新公告");
		pull(list);
		waitUntil(() -> banners.indexOfChild(oldBanner) < 0);
		waitUntil(() -> {
			for (int i = 0; i < notices.getChildCount(); i++) {
				if (!"新公告".equals(((TextView) notices.getChildAt(i).findViewById(R.id.text_msg)).getText().toString())) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void theFoodsRowMarksOnlyTheClosedShop() throws Exception {
		// Shop 3 is closed; the test expects it in the first foods cell and only that cell marked.
		store().shop(3).open = 0;
		HomeActivity home = feed();
		ViewGroup foods = (ViewGroup) home.findViewById(R.id.grid_food);
		// requestLayout and the pause let the grid create its children before they are counted.
		foods.requestLayout();
		settle(100);
		assertEquals(4, foods.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, foods.getChildAt(i).findViewById(R.id.home_shop_closed).getVisibility());
		}
	}

	@Test
	public void aPullThatFailedCanBeRepeated() throws Exception {
		final ListView list = (ListView) feed().findViewById(R.id.group_list);
		// The first pull fails with no server; a new one is started and a second pull must still
		// refresh.
		server.stop();
		pull(list);
		settle(1000);
		// The shared field is reassigned so later uses of server refer to the running instance.
		server = ShopServer.start();
		store().seed.shops.get(0).name = "惠民超市(新店)";
		pull(list);
		waitUntil(() -> shopNames(list).contains("惠民超市(新店)"));
	}

	@Test
	public void aBannerOfActionType1OpensItsPage() throws Exception {
		final HomeActivity home = feed();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.inner_pager);
		waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
		// Down and up at the same point on banner 0 make a tap with no drag.
		banners.setCurrentItem(0);
		touch(banners, MotionEvent.ACTION_DOWN, 20);
		touch(banners, MotionEvent.ACTION_UP, 20);
		WebActivity web = follow(home, WebActivity.class);
		assertEquals("新春特惠", ((TextView) web.findViewById(R.id.bar_left_text_layout_title)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// No user is logged in here, and the page URL carries userid=-1.
		assertEquals(server.webRoot() + "/phone/activity_2015_01_30.jsp?userid=-1", url);
		// The URL is fetched from the test server to confirm it serves that page.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("activity_2015_01_30.jsp"));
	}
}
