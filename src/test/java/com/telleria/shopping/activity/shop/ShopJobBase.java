package com.telleria.shopping.activity.shop;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;

import java.util.ArrayList;

/** Shared steps of the shop and goods job tests. */
public abstract class ShopJobBase extends JobTestBase {

	/** The list of a Home tab (0 = the shop list, 1 = the followed shops). */
	protected static ListView tabList(HomeActivity home, int tab) {
		return home.mHomeFragmentPagerAdapter.getItem(tab).getView().findViewById(R.id.group_list);
	}

	/** Home tab 0 → the shop's row → its home page, once the shop's detail has arrived. */
	protected static ShopNewActivity openShop(HomeActivity home, String name) throws Exception {
		ListView list = tabList(home, 0);
		waitUntil(() -> shows(list, name));
		tapRow(list, name);
		ShopNewActivity shop = follow(home, ShopNewActivity.class);
		waitUntil(() -> shop.mShopDetailModel != null);
		return shop;
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The number of data rows (headers and footers left out). */
	protected static int rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		int n = 0;
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) != null) n++;
		}
		return n;
	}

	/** Whether a data row shows this text. */
	protected static boolean shows(AdapterView<?> list, String text) {
		return row(list, text) >= 0;
	}

	/** Taps the data row that shows this text, as a touch would (the row's own listener, else the list's). */
	protected static void tapRow(AdapterView<?> list, String text) {
		int i = row(list, text);
		if (i < 0) fail("no row shows " + text);
		View row = list.getAdapter().getView(i, null, list);
		if (!row.performClick()) list.performItemClick(row, i, list.getAdapter().getItemId(i));
	}

	private static int row(AdapterView<?> list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) == null) continue;
			ArrayList<View> found = new ArrayList<>();
			a.getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) return i;
		}
		return -1;
	}
}
