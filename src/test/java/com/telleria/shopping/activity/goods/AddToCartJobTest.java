/*
 * Drives the add-to-cart screens through the app and checks the counts in the shared SQLite
 * helper. Each test starts from an empty cart because emptyCart clears both the cart-row table and
 * the per-shop table. goodsOf opens a goods screen and waits for its rows. addRow scrolls a row
 * into view and taps its cart button. The test adds goods as a guest from two shops, logs in from
 * the cart, then checks that two shop records now belong to the user and that the cart shows the
 * right rows and total.
 */
package com.telleria.shopping.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.library.weiget.PinnedHeaderListView;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Add goods to the cart from the goods rows (GoodsAdapter, FoodsListAdapter) and a dish page; guest rows pass to the user at login. */
public class AddToCartJobTest extends JobTestBase {

	/**
	 * Returns the app's single database helper for the application context; the raw type is why
	 * the generic-warning suppression is needed at the call sites.
	 */
	@SuppressWarnings("rawtypes")
	static SQLiteDataBaseHelper db() {
		return SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@Before
	@SuppressWarnings("unchecked")
	public void emptyCart() {
		// Clears cart rows before every test, so each badge count and row count below starts from
		// zero.
		db().deleteAll(ShopCarModel.class);
		// Shop records are cleared too; otherwise the check for two shops owned by the user could
		// count shops left by an earlier test.
		db().deleteAll(ShopModel.class);
	}

	/** Taps the cart button of the goods row at adapter position i. */
	static void addRow(ListView list, int i) {
		// Converts the data position into a list position by skipping header views; for example,
		// with one header and i = 1, at is 2.
		int at = list.getHeaderViewsCount() + i;
		// Scrolls so that the row gets a child view; getChildAt can only return rows that are
		// currently laid out.
		list.setSelection(at);
		settle(100);
		// The child index is relative to the first visible row; if at is 2 and the first visible
		// position is 2, the button is found on child 0.
		list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.item_goods_cart).performClick();
	}

	/**
	 * Opens the given goods screen for a shop id and name, then returns it once the list holds at
	 * least two data rows, so that addRow(list, 1) has a row to tap.
	 */
	static <T extends Activity> T goodsOf(Class<T> screen, int shopId, String name) throws Exception {
		T a = start(screen, new Intent().putExtra("shopId", shopId).putExtra("shopName", name));
		ListView list = (ListView) a.findViewById(R.id.goods_list);
		// Data rows are the count without headers and footers; waiting for more than one covers
		// both the row-0 and row-1 taps.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 1);
		return a;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aGuestAddsGoodsOfTwoShopsTheyPassToTheUserAtLoginAndTheCartShowsTwoShops() throws Exception {
		// Shop 1 is a goods shop and is handled by GoodsListActivity; its rows belong to the guest
		// because no one is logged in yet.
		GoodsListActivity market = goodsOf(GoodsListActivity.class, 1, "惠民超市(中华北路店)");
		ListView list = (ListView) market.findViewById(R.id.goods_list);
		addRow(list, 0);
		addRow(list, 1);
		// Row 0 is added a second time, so the badge counts three items while the cart holds two
		// distinct goods.
		addRow(list, 0);
		// The badge text is padded with a space on each side, so the expected string keeps those
		// spaces.
		assertEquals(" 3 ", ((TextView) market.findViewById(R.id.shop_car_number)).getText().toString());
		FoodsListActivity foods = goodsOf(FoodsListActivity.class, 3, "老凯俚酸汤鱼");
		ListView dishes = (ListView) foods.findViewById(R.id.goods_list);
		// Adds a fourth item from shop 3, the food shop.
		addRow(dishes, 0);
		// Taps data row 1 (after the headers), which opens that dish's detail page rather than
		// adding the dish.
		shadowOf(dishes).performItemClick(dishes.getHeaderViewsCount() + 1);
		FoodsDetailActivity detail = follow(foods, FoodsDetailActivity.class);
		// Buying on the detail page adds the fifth item; the detail's own badge then reads five.
		detail.findViewById(R.id.btn_buy).performClick();
		assertEquals(" 5 ", ((TextView) detail.findViewById(R.id.shop_car_number)).getText().toString());

		// The cart is opened from the foods screen, which is still in the back stack, so follow
		// resolves the started activity from foods.
		foods.findViewById(R.id.gotocart).performClick();
		ShopCarActivity cart = follow(foods, ShopCarActivity.class);
		// Gives the cart time to load its rows before the settle button is pressed.
		settle(300);
		// Settling as a guest starts the login screen instead of checkout.
		cart.findViewById(R.id.cart_shopping_btn).performClick();
		LoginActivity login = follow(cart, LoginActivity.class);
		((TextView) login.findViewById(R.id.login_user)).setText(DEMO_PHONE);
		((TextView) login.findViewById(R.id.login_pass)).setText(DEMO_PWD);
		login.findViewById(R.id.login).performClick();
		// The login screen finishes once login succeeds; after that, the guest rows should have
		// been handed to the user.
		waitUntil(login::isFinishing);
		String uid = store().userByTel(DEMO_PHONE).id + "";
		// The userId column is compared as text, so the numeric id is turned into a string; two
		// records mean one for each shop.
		assertEquals(2, db().findAll(Selector.from(ShopModel.class).where("userId", "=", uid)).size());

		foods.findViewById(R.id.gotocart).performClick();
		// A new cart screen is opened so that it reads the rows now owned by the user.
		cart = follow(foods, ShopCarActivity.class);
		PinnedHeaderListView pinned = (PinnedHeaderListView) cart.findViewById(R.id.pinnedListView);
		// Six adapter entries are two shop headers plus four distinct goods (two from each shop).
		waitUntil(() -> pinned.getAdapter().getCount() == 6);
		TextView total = (TextView) cart.findViewById(R.id.item_shopping_cart_total_value);
		// The total is one item priced 1.5 taken twice plus single items at 32, 88 and 68, which
		// is 191, formatted to two decimals after the currency sign.
		assertEquals("¥" + String.format("%.2f", 1.5 * 2 + 32 + 88 + 68), total.getText().toString());
	}
}
