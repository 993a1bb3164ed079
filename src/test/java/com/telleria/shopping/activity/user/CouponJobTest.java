/*
 * Checks the coupon list screen from the personal tab, whose fragment manager holds two pages:
 * index 0 for 购金券 and 1 for 超市券. Coupons are added to the demo user in the store before the screen
 * opens, so the first load already sees them. list and title read through each page's
 * SuperListview, and counts are awaited because pages load from the server.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.server.Store;

import org.junit.Test;

/** My coupons from the personal tab, one page per kind (购金券, 超市券). */
public class CouponJobTest extends JobTestBase {

	/**
	 * page.getView() must already exist, so this is only called inside waits or after a page has
	 * loaded.
	 */
	private static ListView list(Fragment page) {
		return ((SuperListview) page.getView().findViewById(R.id.group_list)).getList();
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.note)).getText().toString();
	}

	@Test
	public void eachTabListsItsKindOfCoupon() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.User me = store().userByTel(DEMO_PHONE);
		// HM5 shows on the first page and NEW10 on the second, as the titles asserted below show.
		store().addCoupon(me.id, store().couponKind("HM5"));
		store().addCoupon(me.id, store().couponKind("NEW10"));
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.persion_info_coupon).performClick();
		CouponListActivity coupons = follow(home, CouponListActivity.class);
		Fragment buy = coupons.getSupportFragmentManager().getFragments().get(0);
		Fragment shop = coupons.getSupportFragmentManager().getFragments().get(1);
		waitUntil(() -> list(buy).getAdapter().getCount() == 1 && list(shop).getAdapter().getCount() == 1);
		assertEquals("惠民超市购金", title(list(buy), 0));
		assertEquals("新用户代金券", title(list(shop), 0));
	}

	@Test
	public void scrollingToTheEndAddsTheNextPageOnce() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.User me = store().userByTel(DEMO_PHONE);
		// Twelve coupons, more than one page of ten.
		for (int i = 0; i < 12; i++) {
			store().addCoupon(me.id, store().couponKind("HM5"));
		}
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.persion_info_coupon).performClick();
		CouponListActivity coupons = follow(home, CouponListActivity.class);
		ListView buy = list(coupons.getSupportFragmentManager().getFragments().get(0));
		// The first load stops at ten, so the list fetches coupons in pages of ten.
		waitUntil(() -> buy.getAdapter().getCount() == 10);
		// Scrolling to the last row asks for the next page.
		scrollTo(buy, buy.getCount() - 1);
		waitUntil(() -> buy.getAdapter().getCount() > 10);
		// Once growth is seen, a pause leaves room for a second load; the exact count of 12 shows
		// the next page was added only once.
		settle(300);
		assertEquals(12, buy.getAdapter().getCount());
	}
}
