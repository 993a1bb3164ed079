/*
 * Covers the all-shops list and the hot-shops list, both reached from the tabbed home. names reads
 * shop names out of any list adapter, and each test waits on those names because the lists fill
 * from the server after the screen opens. The first test changes the sort and then the type,
 * checking both the reordered or narrowed list and the label each menu leaves behind. The second
 * checks the hot list's order and that tapping a row opens that shop with its id.
 */
package com.telleria.shopping.activity.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.model.ShopModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopsJobTest extends ShopJobBase {

	/**
	 * Only ShopModel items are collected, in adapter order; any other item type in the adapter is
	 * skipped.
	 */
	static List<String> names(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ShopModel) names.add(((ShopModel) a.getItem(i)).getShopName());
		}
		return names;
	}

	/** Home "more" → all shops; a shop type narrows the list, a sort orders it. */
	@Test
	public void typeNarrowsAndSortOrders() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.more_shops).performClick();
		ShopsActivity shops = follow(home, ShopsActivity.class);
		View list = shops.findViewById(R.id.group_list);
		// Six names is the full seed set before any sort or filter is applied.
		waitUntil(() -> names(list).size() == 6);
		assertEquals("惠民超市(中华北路店)", names(list).get(0)); // nearest first
		shops.findViewById(R.id.shops_sort).performClick();
		ListView sorts = shops.mPopSort.getContentView().findViewById(R.id.drop_menu_list);
		// Position 1 with id 1 in the sort menu; the label asserted below confirms which choice it
		// is.
		sorts.performItemClick(null, 1, 1); // best rated
		waitUntil(() -> names(list).get(0).equals("老凯俚酸汤鱼"));
		assertEquals("评分最高", shops.mSortView.getText().toString());
		shops.findViewById(R.id.shops_type).performClick();
		ListView types = shops.mPopType.getContentView().findViewById(R.id.drop_menu_list);
		// The type menu fills from the server, so its four entries are awaited before a row is
		// clicked.
		waitUntil(() -> types.getAdapter().getCount() == 4);
		types.performItemClick(null, 1, 1); // 生鲜果蔬
		// After the type filter a single shop remains; the earlier sort stays in force but cannot
		// reorder one item.
		waitUntil(() -> names(list).size() == 1);
		assertEquals(Arrays.asList("鲜果园(富水路店)"), names(list));
		assertEquals("生鲜果蔬", shops.mTypeView.getText().toString());
	}

	/** Home "hot shops" lists the recommended food shops, nearest first; a row opens the shop. */
	@Test
	public void hotShops() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.view_hotshop).performClick();
		HotShopsActivity hot = follow(home, HotShopsActivity.class);
		// The hot list is a SuperListview whose inner ListView holds the adapter that names reads.
		ListView list = ((SuperListview) hot.findViewById(R.id.shops_list)).getList();
		waitUntil(() -> names(list).size() == 2);
		assertEquals(Arrays.asList("老凯俚酸汤鱼", "麦香烘焙坊"), names(list));
		tapRow(list, "麦香烘焙坊");
		// 5 is the seed id of the tapped shop, carried into the shop screen's shopId.
		assertEquals(5, follow(hot, ShopNewActivity.class).shopId);
	}
}
