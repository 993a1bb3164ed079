/*
 * Robolectric job test run against ShopServer. It drives a shop search from Home and a goods
 * search from a shop's page, checking the result rows, the hot tags and the history rows stored in
 * SQLite by tagFrom. It also checks the error toast shown once the server is stopped. It relies on
 * ShopJobBase's openShop, rows and shows, and on JobTestBase's waitUntil and follow, to wait for
 * replies arriving on background threads.
 */
package com.telleria.shopping.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopJobBase;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.model.SearchTagModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Search shops from Home (with history and hot tags), and the goods of one shop from its page. */
public class SearchJobTest extends ShopJobBase {

	/**
	 * Clearing the table before each test keeps history left by earlier tests out of history(),
	 * which reads only the first matching row.
	 */
	@Before
	public void clearHistory() {
		SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAll(SearchTagModel.class);
	}

	/**
	 * The result list only appears after a search, so this waits for the view before returning it.
	 */
	static ListView results(SearchActivity search) throws Exception {
		waitUntil(() -> search.findViewById(R.id.result_list) != null);
		return search.findViewById(R.id.result_list);
	}

	/**
	 * from is the tag origin; below, 1 follows the Home shop search and 2 the goods search in a
	 * shop. Returns null when there is no row.
	 */
	static String history(int from) {
		List<SearchTagModel> tags = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.findAll(Selector.from(SearchTagModel.class).where("tagFrom", "=", from));
		return tags.isEmpty() ? null : tags.get(0).getTagName();
	}

	@Test
	public void searchShopsThenGoodsOfOneShop() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.bar_right_search).performClick();
		SearchActivity search = follow(home, SearchActivity.class);
		ViewGroup hot = search.findViewById(R.id.search_tag_hot);
		// Waiting for the hot tags also waits for the server's tag reply before the word is typed.
		waitUntil(() -> hot.getChildCount() == 6);
		((EditText) search.findViewById(R.id.search_edit)).setText("鲜果");
		search.findViewById(R.id.search_submit).performClick();
		ListView found = results(search);
		waitUntil(() -> rows(found) == 1);
		assertEquals(true, shows(found, "鲜果园(富水路店)"));
		search.onBackPressed(); // back to the tags: the word is in the history
		waitUntil(() -> search.findViewById(R.id.search_tag_history_list) != null);
		assertEquals(true, shows(search.findViewById(R.id.search_tag_history_list), "鲜果"));
		assertEquals("鲜果", history(1));

		ShopNewActivity shop = openShop(home, "惠民超市(中华北路店)");
		shop.findViewById(R.id.btn_shop_search).performClick();
		SearchActivity goods = follow(shop, SearchActivity.class);
		ViewGroup tags = goods.findViewById(R.id.search_tag_hot);
		waitUntil(() -> tags.getChildCount() == 5);
		assertEquals("农夫山泉550ml", ((Button) tags.getChildAt(0)).getText().toString()); // best sellers first
		// Tapping a hot tag runs a search for the tag's text.
		tags.getChildAt(1).performClick();
		ListView list = results(goods);
		waitUntil(() -> rows(list) == 1);
		assertEquals(true, shows(list, "伊利纯牛奶"));
		assertEquals("伊利纯牛奶", history(2));

		// a search the server does not answer says so
		server.stop();
		((EditText) goods.findViewById(R.id.search_edit)).setText("大米");
		// With the server stopped the request fails; the wait compares the screen's
		// rquest_data_exception string with the latest toast.
		goods.findViewById(R.id.search_submit).performClick();
		waitUntil(() -> goods.getString(R.string.rquest_data_exception).equals(ShadowToast.getTextOfLatestToast()));
	}
}
