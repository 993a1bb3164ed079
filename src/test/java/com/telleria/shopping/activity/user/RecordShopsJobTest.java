/*
 * Checks the recently opened shops list. Posting a shop detail request with the user's id records
 * a visit, so opening shops 3 and then 1 must list shop 1 first. The list sits inside a
 * SuperListview, and title reads a row by building its view from the adapter.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.library.superlist.lib.SuperListview;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The shops I opened lately, newest first, from the personal tab. */
public class RecordShopsJobTest extends JobTestBase {

	/**
	 * The detail request goes straight to the server with the user's id, and that request is what
	 * records a visit; no screen is involved.
	 */
	private void open(int shopId) throws Exception {
		Map<String, Object> detail = new HashMap<>();
		detail.put("shopId", shopId);
		detail.put("userId", store().userByTel(DEMO_PHONE).id);
		post("shop/findShopDetial", detail);
	}

	@Test
	public void listsTheShopsOpenedNewestFirst() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		// Shop 3 is opened before shop 1, so shop 1 must end up as row 0.
		open(3);
		open(1);
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.persion_info_record).performClick();
		RecordShopsActivity record = follow(home, RecordShopsActivity.class);
		ListView list = ((SuperListview) record.findViewById(R.id.group_list)).getList();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("惠民超市(中华北路店)", title(list, 0));
		assertEquals("老凯俚酸汤鱼", title(list, 1));
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_home_info_title)).getText().toString();
	}
}
