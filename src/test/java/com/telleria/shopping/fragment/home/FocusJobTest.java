/*
 * Tests following shops from a shop's page and the followed list in Home tab 1, with the in-memory
 * server store as the source of truth. The first test follows a seeded shop, then unfollows it
 * from its row in the followed list, checking the user's favourites after each step. The second
 * seeds twelve followed shops, checks that paging adds the second page exactly once, and checks
 * that pausing and resuming Home reloads only the first page.
 */
package com.telleria.shopping.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import com.telleria.shopping.activity.shop.ShopJobBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Follow a shop from its page, see it in Home tab 1, unfollow it there. */
public class FocusJobTest extends ShopJobBase {

	/**
	 * A seeded shop whose row in the followed list answers a tap with a confirmation dialog.
	 */
	static final String CLOSED = "便利24小时(金阳店)";

	@Test
	public void followShowsInTab1AndUnfollowRemovesIt() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.User demo = store().userByTel(DEMO_PHONE);
		HomeActivity home = homeWithTabs();
		ListView shops = tabList(home, 0);
		waitUntil(() -> shows(shops, CLOSED));
		tapRow(shops, CLOSED);
		ShopNewActivity shop = follow(home, ShopNewActivity.class);
		Button focus = shop.findViewById(R.id.btn_focus);
		// The button's label is only meaningful once the shop details have loaded, so the test
		// waits for them first.
		waitUntil(() -> shop.mShopDetailModel != null);
		assertEquals("收藏", focus.getText().toString());
		focus.performClick();
		waitUntil(() -> focus.getText().toString().equals("已收藏"));
		// The shop's id in the seeded store is 6, and it is the only favourite.
		assertEquals("[6]", demo.favourites.toString());

		home.findViewById(R.id.tab_focus).performClick();
		ListView followed = tabList(home, 1);
		waitUntil(() -> shows(followed, CLOSED));
		// a closed shop's row asks whether to unfollow it
		tapRow(followed, CLOSED);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		// The row disappears only after the unfollow request returns.
		waitUntil(() -> rows(followed) == 0);
		assertTrue(demo.favourites.isEmpty());
	}

	@Test
	public void loadingMoreAddsTheNextPageOnce() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.User demo = store().userByTel(DEMO_PHONE);
		// Adds twelve open shops with ids 101..112, all followed by the demo user.
		for (int i = 1; i <= 12; i++) {
			Store.Shop shop = new Store.Shop();
			shop.id = 100 + i;
			shop.name = "店" + i;
			shop.open = 1;
			store().seed.shops.add(shop);
			demo.favourites.add(shop.id);
		}
		ActivityController<HomeActivity> controller = homeController();
		HomeActivity home = controller.get();
		home.findViewById(R.id.tab_focus).performClick();
		ListView followed = tabList(home, 1);
		// The first page holds ten rows.
		waitUntil(() -> rows(followed) == 10);
		scrollTo(followed, followed.getCount() - 1);
		// After scrolling to the end, the last child is the list's footer; clicking it asks for
		// the next page.
		followed.getChildAt(followed.getChildCount() - 1).performClick();
		waitUntil(() -> rows(followed) > 10);
		settle(300);
		// Exactly 12 after the settle: a second request for the same page would have duplicated
		// rows.
		assertEquals(12, rows(followed));
		assertTrue(shows(followed, "店12"));

		// back from another screen the list is asked for again from its first page
		controller.pause().resume();
		// Resuming resets the list to its first ten rows.
		waitUntil(() -> rows(followed) == 10);
		settle(300);
		assertEquals(10, rows(followed));
	}
}
