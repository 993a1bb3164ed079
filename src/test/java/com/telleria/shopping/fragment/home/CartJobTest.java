/*
 * Tests the cart tab against the demo user's cart stored in the local SQLite database. cart()
 * rewrites the cart and shop tables, and the @Before logs in and stores three lines. Each test
 * opens Home, switches to the cart tab and reads list rows through row(), which scrolls first. The
 * first test checks the total and the tab badge after each count, selection and delete step. The
 * second removes the account from the server store so settlement fails, then checks that the rows
 * and their counts are unchanged.
 */
package com.telleria.shopping.fragment.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.server.Store;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage the cart on Home tab 2 (counts, select, delete in edit mode, the tab badge). */
public class CartJobTest extends JobTestBase {

	/** Stores cart rows of the logged-in demo user as the goods rows do: {goodsId, count} each. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void cart(Store st, int... goodsAndCounts) {
		// Both tables are emptied first, so each call replaces the whole cart instead of adding to
		// it.
		SQLiteDataBaseHelper db = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		db.deleteAll(ShopCarModel.class);
		db.deleteAll(ShopModel.class);
		// Holds one ShopModel per shop id, so goods of the same shop share a parent row; it is
		// saved only through the lines that point to it.
		java.util.Map<Integer, ShopModel> shops = new java.util.HashMap<>();
		// Arguments come in pairs: even index is a goods id, the next is its count. An odd-length
		// array throws ArrayIndexOutOfBoundsException on its last id.
		for (int i = 0; i < goodsAndCounts.length; i += 2) {
			Store.Goods g = st.goods(goodsAndCounts[i]);
			ShopModel shop = shops.get(g.shop);
			if (shop == null) {
				shops.put(g.shop, shop = new ShopModel());
				shop.setShopId(g.shop);
				shop.setShopName(st.shop(g.shop).name);
				shop.setShopType(st.shop(g.shop).shopType);
				// The user id is stored as a string and always belongs to the demo user, whoever
				// is logged in.
				shop.setUserId(st.userByTel(DEMO_PHONE).id + "");
			}
			ShopCarModel line = new ShopCarModel();
			line.setGoodsId(g.id);
			line.setName(g.name);
			line.setNewPrice((float) g.price);
			line.setOldPrice((float) g.old);
			// The goods' stock goes in as the line's number count.
			line.setNumberCount(g.stock);
			line.setCount(goodsAndCounts[i + 1]);
			line.setShopModel(shop);
			db.saveBindingId(line);
		}
	}

	@Before
	public void fillCart() {
		loginAs(DEMO_PHONE, DEMO_PWD);
		// Three lines with counts 2, 1 and 1; the badge sums them to 4.
		cart(store(), 1001, 2, 1003, 1, 2001, 1);
	}

	/** The view with this id in the list row at this position, scrolled into sight. */
	public static View row(ListView list, int position, int id) {
		scrollTo(list, position);
		// A ListView only has children for visible rows, so the child index is the position minus
		// the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	@Test
	public void countsSelectionAndDeleteChangeTheTotalAndTheBadge() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_cart).performClick();
		ListView list = (ListView) home.findViewById(R.id.pinnedListView);
		TextView total = (TextView) home.findViewById(R.id.item_shopping_cart_total_value);
		TextView badge = (TextView) home.findViewById(R.id.tab_hint_number);
		waitUntil(() -> list.getCount() == 5
				&& ((TextView) row(list, 0, R.id.item_header_shopping_express)).getText().length() > 0);
		// Trace: the later steps show the first line costs 1.50 and the last 5.80, so 2*1.50 +
		// 3.00 + 5.80 = 11.80.
		assertEquals("¥11.80", total.getText().toString());
		assertEquals("4", badge.getText().toString());
		assertEquals("满30.00元免运费", ((TextView) row(list, 0, R.id.item_header_shopping_express)).getText().toString());

		home.getCartEditBtn().performClick();
		assertEquals(home.getString(R.string.complete), home.getCartEditBtn().getText().toString());
		row(list, 1, R.id.item_shopping_quantity_add).performClick();
		settle(100);
		// One more of the first line adds 1.50: 11.80 + 1.50 = 13.30.
		assertEquals("¥13.30", total.getText().toString());
		row(list, 4, R.id.item_shopping_cart_toggle).performClick();
		settle(100);
		// Deselecting the last line removes 5.80: 13.30 - 5.80 = 7.50.
		assertEquals("¥7.50", total.getText().toString());

		row(list, 1, R.id.item_shopping_delete).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok));
		settle(300);
		assertEquals(4, list.getCount());
		// Deleting the first line (3 * 1.50 = 4.50) leaves 3.00; four positions remain and the
		// badge counts 1 + 1.
		assertEquals("¥3.00", total.getText().toString());
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void aRefusedSettlementLeavesTheCartAsItWas() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_cart).performClick();
		ListView list = (ListView) home.findViewById(R.id.pinnedListView);
		waitUntil(() -> list.getCount() == 5);
		row(list, 2, R.id.item_shopping_cart_toggle).performClick();
		// The settlement request now fails for an unknown user, which is the refusal this test
		// needs.
		store().users.remove(store().userByTel(DEMO_PHONE).id); // the server no longer knows the account
		home.findViewById(R.id.cart_shopping_btn).performClick();
		waitUntil(() -> home.getString(R.string.rquest_data_exception).equals(ShadowToast.getTextOfLatestToast()));
		settle(100);
		assertEquals(5, list.getAdapter().getCount());
		home.getCartEditBtn().performClick();
		row(list, 1, R.id.item_shopping_quantity_add).performClick();
		// The count goes from 2 to 3, which shows the line kept its count and still responds after
		// the failed settlement.
		assertEquals("3", ((TextView) row(list, 1, R.id.item_shopping_number)).getText().toString());
	}
}
