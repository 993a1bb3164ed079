/*
 * Walks a shop's goods list through its class filter and its sort menu, and opens a food shop and
 * one dish's detail from Home. The helper goods reduces a list to the names of its goods rows, and
 * every check waits on that list of names until the async load matches. Popups are reached through
 * ShopJobBase.popup. Rows are found by their text with shows and tapRow.
 */
package com.telleria.shopping.activity.goods;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopJobBase;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModelModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A shop's goods list with class filter and sort; a food shop and a goods detail. */
public class GoodsJobTest extends ShopJobBase {

	/**
	 * Collects names in adapter order, skipping any entry that is not a goods model (headers,
	 * footers or other row types), so order checks compare only goods.
	 */
	static List<String> goods(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ShopCarModel) names.add(((ShopCarModel) item).getName());
		}
		return names;
	}

	/** A template entry opens the shop's goods of that class; another class, then cheapest first. */
	@Test
	public void goodsListByClassSortedByPrice() throws Exception {
		ShopNewActivity shop = openShop(homeWithTabs(), "惠民超市(中华北路店)");
		ListView templates = shop.findViewById(R.id.shop_home_list);
		// Waits until the shop home shows exactly two template rows that have data behind them.
		waitUntil(() -> rows(templates) == 2);
		for (int i = 0; i < templates.getAdapter().getCount(); i++) {
			Object t = templates.getAdapter().getItem(i);
			// Only the template named 酒水饮料 is tapped; the other template row is left alone.
			if (t instanceof ShopModelModel && ((ShopModelModel) t).getName().equals("酒水饮料")) {
				// A fresh row view is built with no convert view, and the click is sent to that
				// view's cell; this assumes the adapter sets the cell's listener in getView.
				templates.getAdapter().getView(i, null, templates).findViewById(R.id.view_0_1).performClick(); // 饮用水
			}
		}
		GoodsListActivity goods = follow(shop, GoodsListActivity.class);
		ListView list = goods.findViewById(R.id.goods_list);
		// The drinks class lists these two goods in this order before any sort is applied.
		waitUntil(() -> goods(list).equals(Arrays.asList("农夫山泉550ml", "怡宝纯净水整箱")));

		goods.findViewById(R.id.goods_class).performClick();
		ListView groups = popup().findViewById(R.id.class_group_list);
		// The group list fills in asynchronously, so the test waits for both groups before tapping
		// one.
		waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		groups.performItemClick(null, 1, 0); // 粮油调味
		ListView children = popup().findViewById(R.id.class_child_list);
		// Child 0 selects the whole group rather than one subclass.
		children.performItemClick(null, 0, 0); // all of it
		// After a whole-group pick, the class button shows the group's name.
		assertEquals("粮油调味", ((TextView) goods.findViewById(R.id.goods_class)).getText().toString());
		waitUntil(() -> goods(list).equals(Arrays.asList("五常大米5kg", "金龙鱼调和油")));

		goods.findViewById(R.id.goods_sort).performClick();
		((ListView) popup().findViewById(R.id.drop_menu_list)).performItemClick(null, 2, 2); // 价格最低
		// After the sort pick, the same two goods come back in reverse order.
		waitUntil(() -> goods(list).equals(Arrays.asList("金龙鱼调和油", "五常大米5kg")));

		goods.findViewById(R.id.goods_class).performClick();
		// The group and child lists captured when the popup first opened are reused for this
		// second pick.
		groups.performItemClick(null, 1, 1);
		children.performItemClick(null, 3, 3); // 调味品, a class with no goods yet
		// An empty class shows the view_null placeholder, and the list then holds no goods rows.
		waitUntil(() -> goods.findViewById(R.id.view_null).getVisibility() == View.VISIBLE);
		assertEquals(Collections.emptyList(), goods(list));
	}

	/** Home's foods row opens a food shop's goods; a row opens the goods detail. */
	@Test
	public void foodShopAndGoodsDetail() throws Exception {
		HomeActivity home = homeWithTabs();
		// The foods grid is typed as a generic AdapterView so that the shared row helpers accept
		// it.
		android.widget.AdapterView<?> foods = home.findViewById(R.id.grid_food);
		waitUntil(() -> shows(foods, "老凯俚酸汤鱼"));
		tapRow(foods, "老凯俚酸汤鱼");
		FoodsListActivity shop = follow(home, FoodsListActivity.class);
		ListView list = shop.findViewById(R.id.goods_list);
		// The food shop's list is checked for three goods before one is tapped.
		waitUntil(() -> goods(list).size() == 3);
		tapRow(list, "凉拌折耳根");
		FoodsDetailActivity detail = follow(shop, FoodsDetailActivity.class);
		// The detail fills in asynchronously; the title matching the tapped dish marks the end of
		// loading.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().equals("凉拌折耳根"));
		// is_sell shows the dish's sold count taken from the seed data.
		assertEquals("95", ((TextView) detail.findViewById(R.id.is_sell)).getText().toString());
		// The price is the money string resource followed by the price as a double, which is why
		// it reads 10.0.
		assertEquals(detail.getString(R.string.money) + "10.0", ((TextView) detail.findViewById(R.id.price)).getText().toString());
	}
}
