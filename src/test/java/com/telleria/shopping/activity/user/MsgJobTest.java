/*
 * Checks the message centre for a logged-in user whose two orders, posted straight to the server,
 * show up as two unread messages. Home is driven through an ActivityController so it can be paused
 * and stopped while MsgContentActivity covers it and restarted afterwards. The restart makes it
 * reread the unread count. Rows are read through the wrapped adapter of the XListView, and message
 * state is checked in the server store after each tap.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderDtailActivity;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Read the messages the server wrote on order events, open one's order, delete one; the unread badge. */
public class MsgJobTest extends JobTestBase {

	/**
	 * Posts an order of two units of goods 1001 from shop 1 to the user's first address; get(0)
	 * needs the user to have at least one address already.
	 */
	private void placeOrder(Store.User me) throws Exception {
		ShopCarModel line = new ShopCarModel();
		line.setGoodsId(1001);
		line.setNumberCount(2);
		ShopModel shop = new ShopModel();
		shop.setShopId(1);
		shop.setExpressId(1);
		shop.setValidateGood(Collections.singletonList(line));
		ShopOderModel order = new ShopOderModel();
		order.setUserId(me.id);
		order.setUserAddressId(store().addressesOf(me.id).get(0).id);
		order.setVsiList(Collections.singletonList(shop));
		post("order/addOrder", order);
	}

	@Test
	public void openedMessageIsReadDeletedOneIsGoneAndTheBadgeDrops() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.User me = store().userByTel(DEMO_PHONE);
		placeOrder(me);
		placeOrder(me);
		// homeController is used instead of homeWithTabs to keep the controller, so Home's
		// lifecycle can be stepped by hand below.
		ActivityController<HomeActivity> ctl = homeController();
		HomeActivity home = ctl.get();
		TextView badge = home.findViewById(R.id.msg_number);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.bar_right_msg).performClick();
		// Home is paused and stopped as if the message screen covered it, so the later restart
		// makes it load again.
		ctl.pause().stop();
		MsgContentActivity msgs = follow(home, MsgContentActivity.class);
		XListView list = msgs.findViewById(R.id.msg_content_list);
		// XListView wraps its adapter with header views, so list positions run one above rows: row
		// 0 is list position 1.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> rows.getCount() == 2);
		// messagesOf lists newest first, which the first row's text containing the newest
		// message's order number confirms.
		Store.Message newest = store().messagesOf(me.id).get(0), older = store().messagesOf(me.id).get(1);
		assertTrue(((TextView) rows.getView(0, null, list).findViewById(R.id.item_msg_content)).getText().toString()
				.contains(store().orders.get(newest.orderId).no));

		// Tapping the newest opens its order and marks it read; back from the order, the list shows it read.
		list.performItemClick(null, 1, 0);
		// performItemClick at position 1 hit row 0 because of the header; the started intent must
		// carry that message's orderId.
		Intent open = shadowOf(msgs).getNextStartedActivity();
		assertEquals(OrderDtailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newest.orderId, open.getExtras().get("orderId"));
		waitUntil(() -> newest.read);
		// Handing back a cancelled result from the order screen lets the list reload and show the
		// read marker on row 0.
		shadowOf(msgs).receiveResult(open, Activity.RESULT_CANCELED, null);
		waitUntil(() -> rows.getView(0, null, list).findViewById(R.id.img_isread).getVisibility() == View.VISIBLE);

		// A long press on the other asks, and OK deletes it on the server and from the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), msgs.getString(R.string.ok));
		waitUntil(() -> rows.getCount() == 1);
		assertFalse(store().messages.containsKey(older.id));

		// Back home, nothing is left unread.
		msgs.onBackPressed();
		// Restarting Home makes it query the unread count again; with the newest message read and
		// the older one deleted, the badge is hidden and reads 0.
		ctl.restart().start().resume();
		waitUntil(() -> badge.getVisibility() == View.GONE);
		assertEquals("0", badge.getText().toString());
	}
}
