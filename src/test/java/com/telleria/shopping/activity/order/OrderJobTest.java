/*
 * Runs the demo user's order jobs against the in-process Store: listing by state, paying,
 * cancelling, deleting, confirming receipt, refunding, evaluating, and the new-year order page.
 * Each test logs in first and keeps the user's Store record. order(state) picks a seed order by
 * state, and its fields are read again after the UI acts, so the checks see the Store's changes on
 * the same object. The navigation helpers myTab, rows, row and detail wait on async loads before
 * they return views. confirm answers the dialog that each destructive action opens.
 */
package com.telleria.shopping.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.activity.pay.PayDoneActivity;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.adapter.order.OrderFragmentAdapter;
import com.telleria.shopping.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The demo user's seed orders (newest first: unpaid 4, paid 10, shipped 25, received 14). */
public class OrderJobTest extends JobTestBase {

	/**
	 * The demo user's Store record, kept so that tests can compare its balance after payments and
	 * refunds.
	 */
	private Store.User demo;

	@Before
	public void login() {
		// Every test needs a logged-in user, because the order screens read the orders of the
		// current user.
		loginAs(DEMO_PHONE, DEMO_PWD);
		demo = store().userByTel(DEMO_PHONE);
	}

	private Store.Order order(int state) {
		// Returns the first of the user's orders in that state, following the order of ordersOf;
		// if none exists, the helper fails the test instead of returning null.
		for (Store.Order o : store().ordersOf(demo.id)) if (o.state == state) return o;
		throw new AssertionError("no order in state " + state);
	}

	/** Home ▸ My, once its order badges have arrived. */
	private static HomeActivity myTab() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		// The unpaid-orders badge becoming visible is taken as the sign that the badge counts have
		// loaded.
		waitUntil(() -> home.findViewById(R.id.persion_info_obligation_number).getVisibility() == View.VISIBLE);
		return home;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looks the id up from the activity's decor view, so that both overloads share one lookup.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list of the order list's current tab, once its rows have arrived. */
	private static ListView rows(OrderListActivity list) throws Exception {
		ViewPager pager = list.findViewById(R.id.pager);
		// Finds the fragment behind the pager's current page and searches only that fragment's
		// view, since every tab has its own group_list.
		View tab = ((OrderFragmentAdapter) pager.getAdapter()).getFragments().get(pager.getCurrentItem()).getView();
		ListView lv = tab.findViewById(R.id.group_list);
		// Returns when rows appear or the empty placeholder shows, so an empty tab does not wait
		// forever.
		waitUntil(() -> count(lv) > 0 || tab.findViewById(R.id.view_null).getVisibility() == View.VISIBLE);
		return lv;
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh, unattached view for data position i by skipping headers; its clicks
		// reach whatever listeners the adapter attached.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static int count(ListView lv) {
		// Counts only the wrapped adapter's rows, leaving out headers and footers; the list must
		// use a HeaderViewListAdapter, otherwise the cast fails.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Answers the latest confirmation dialog with its 确定 button. */
	private static void confirm() {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches 确定 anywhere in a view's text, ignoring case, so the search
		// keeps only the first Button among the matches.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) if (v instanceof Button) { v.performClick(); return; }
		throw new AssertionError("no 确定 button");
	}

	/** Home ▸ My ▸ the order entry {@code entry} ▸ row {@code i} of that tab ▸ the order's detail. */
	private static OrderDtailActivity detail(int entry, int i) throws Exception {
		HomeActivity home = myTab();
		// entry is the id of one of the My tab's order entries, which opens the list on the tab
		// for that state.
		home.findViewById(entry).performClick();
		OrderListActivity list = follow(home, OrderListActivity.class);
		row(rows(list), i).performClick();
		return follow(list, OrderDtailActivity.class);
	}

	@Test
	public void myOrdersByStateAndDetail() throws Exception {
		HomeActivity home = myTab();
		for (int id : new int[] { R.id.persion_info_obligation_number, R.id.persion_info_shipments_number,
				R.id.persion_info_receiving_number, R.id.persion_info_evaluate_number })
			assertEquals("1", text(home, id));
		home.findViewById(R.id.persion_info_obligation).performClick();
		OrderListActivity list = follow(home, OrderListActivity.class);
		ListView lv = rows(list);
		// The unpaid tab holds only the state-4 order.
		assertEquals(1, count(lv));
		View r = row(lv, 0);
		assertEquals(store().shop(order(4).shopId).name, text(r, R.id.item_order_shopname));
		assertEquals("付款", text(r, R.id.item_order_pay));
		r.performClick();
		OrderDtailActivity detail = follow(list, OrderDtailActivity.class);
		assertEquals(order(4).no, text(detail, R.id.order_detail_no));
		assertEquals("付款", text(detail, R.id.cart_shopping_btn));
		assertEquals("取消订单", text(detail, R.id.cart_shopping_btn_left));
		// The state label and the left button both read 取消订单 for an unpaid order.
		assertEquals("取消订单", text(detail, R.id.order_state));
	}

	@Test
	public void payAPendingOrderLaterFromTheBalance() throws Exception {
		Store.Order o = order(4);
		HomeActivity home = myTab();
		home.findViewById(R.id.persion_info_obligation).performClick();
		OrderListActivity list = follow(home, OrderListActivity.class);
		row(rows(list), 0).findViewById(R.id.item_order_pay).performClick();
		// The pay screen opens asynchronously after the row's pay button is tapped, so the test
		// waits before following it.
		waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		OptionPayActivity pay = follow(list, OptionPayActivity.class);
		// The list passes PAY_STATUS 101 when it hands an existing order to the pay screen.
		assertEquals(101, pay.getIntent().getIntExtra("PAY_STATUS", 0));
		ListView balance = pay.findViewById(R.id.pay_info_list);
		// Balance row 0's toggle turns on paying from the balance.
		row(balance, 0).findViewById(R.id.surplus_img).performClick();
		pay.findViewById(R.id.cart_shopping_btn).performClick();
		// The user starts with a balance of 200, so paying in full leaves 200 minus the order
		// total; the tolerance absorbs double rounding.
		waitUntil(() -> o.state == 10 && Math.abs(200 - o.total - demo.balance) < 0.001);
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		PayDoneActivity done = follow(pay, PayDoneActivity.class);
		done.findViewById(R.id.pay_done_btn).performClick();
		// The PayDone button leads back to the order list, where the paid order now appears first.
		View r = row(rows(follow(done, OrderListActivity.class)), 0);
		assertEquals(store().shop(o.shopId).name, text(r, R.id.item_order_shopname));
		assertEquals("已付款", text(r, R.id.text_state));
	}

	@Test
	public void cancelAnUnpaidOrderInItsDetail() throws Exception {
		Store.Order o = order(4);
		OrderDtailActivity detail = detail(R.id.persion_info_obligation, 0);
		detail.findViewById(R.id.cart_shopping_btn_left).performClick();
		// Cancelling needs the dialog's confirmation; without it the order keeps state 4.
		confirm();
		waitUntil(() -> "删除订单".equals(text(detail, R.id.cart_shopping_btn_left)));
		// Cancelling sets state 3, which the detail shows as 交易关闭, and the left button then offers
		// deletion.
		assertEquals(3, o.state);
		assertEquals("交易关闭", text(detail, R.id.order_state));
		detail.onBackPressed();
		// After going back, the unpaid tab is empty.
		assertEquals(0, count(rows(follow(detail, OrderListActivity.class))));
	}

	@Test
	public void deleteAnOrderOnceItIsClosed() throws Exception {
		HomeActivity home = myTab();
		// This entry opens the all-orders tab, where the four seed orders appear newest first, so
		// row 0 is the unpaid one.
		home.findViewById(R.id.include_persion_content_top_id).performClick();
		ListView lv = rows(follow(home, OrderListActivity.class));
		assertEquals(4, count(lv));
		row(lv, 0).findViewById(R.id.item_order_left).performClick();
		confirm();
		waitUntil(() -> "交易关闭".equals(text(row(lv, 0), R.id.text_state)));
		assertEquals("删除订单", text(row(lv, 0), R.id.item_order_left));
		// The id is read only after the cancel, because the order first has state 3 at that point.
		int id = order(3).id;
		row(lv, 0).findViewById(R.id.item_order_left).performClick();
		confirm();
		// The same row now deletes the order, which drops the list to three rows and removes it
		// from the Store's map.
		waitUntil(() -> count(lv) == 3);
		assertEquals(null, store().orders.get(id));
	}

	@Test
	public void confirmReceiptInTheListAndInTheDetail() throws Exception {
		Store.Order shipped = order(10), other = order(25);
		// Shipping the paid order puts it in the receiving tab beside the seed order with state
		// 25; it appears as row 0 and the seed order as row 1.
		store().ship(shipped.id);
		OrderDtailActivity detail = detail(R.id.persion_info_receiving, 1);
		assertEquals("确认收货", text(detail, R.id.cart_shopping_btn));
		detail.findViewById(R.id.cart_shopping_btn).performClick();
		confirm();
		waitUntil(() -> "评价".equals(text(detail, R.id.cart_shopping_btn)));
		assertEquals("删除订单", text(detail, R.id.cart_shopping_btn_left));
		// Confirming in the detail moved the state-25 order to 14, and the detail now offers 评价.
		assertEquals(14, other.state);
		detail.onBackPressed();
		ListView lv = rows(follow(detail, OrderListActivity.class));
		assertEquals(store().shop(shipped.shopId).name, text(row(lv, 0), R.id.item_order_shopname));
		row(lv, 0).findViewById(R.id.item_order_pay).performClick();
		confirm();
		// Confirming the remaining row in the list empties the receiving tab and sets that order
		// to 14 as well.
		waitUntil(() -> count(lv) == 0);
		assertEquals(14, shipped.state);
	}

	@Test
	public void backFromAnOrderOpenedFromAMessageBeforeItArrives() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDtailActivity.class)
				.putExtra("orderId", order(10).id);
		// The Store's monitor is held while the detail starts, so back is pressed before the order
		// has loaded.
		synchronized (store()) { // the order's reply comes after the tap
			OrderDtailActivity detail = Robolectric.buildActivity(OrderDtailActivity.class, open).setup().get();
			detail.findViewById(R.id.bar_left_back).performClick();
			// Back from a detail opened directly by an intent goes to the order list instead of
			// just closing.
			follow(detail, OrderListActivity.class);
		}
	}

	@Test
	public void applyForARefundAndSeeItInTheRefunds() throws Exception {
		Store.Order o = order(10);
		OrderDtailActivity detail = detail(R.id.persion_info_shipments, 0);
		assertEquals("申请退款", text(detail, R.id.cart_shopping_btn_left));
		detail.findViewById(R.id.cart_shopping_btn_left).performClick();
		RefundActivity refund = follow(detail, RefundActivity.class);
		// Submitting without a reason only shows a toast and leaves the order unchanged.
		refund.findViewById(R.id.submit).performClick(); // no reason chosen yet
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		View select = refund.findViewById(R.id.refund_reason_select);
		// Each poll taps the selector again and idles the main looper, until the latest popup
		// window is showing.
		waitUntil(() -> {
			select.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// Picks reason 1; the click passes a freshly built row view along with its position and
		// id.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		((EditText) refund.findViewById(R.id.edit_refund_reason)).setText("买多了");
		refund.findViewById(R.id.submit).performClick();
		waitUntil(refund::isFinishing);
		// The submission sets state 11 and stores the name of seed refund reason 1 on the order.
		assertEquals(11, o.state);
		assertEquals(store().seed.refundReasons.get(1).name, o.refundReason);
		// Granting the refund in the Store puts the order in the refund list and credits its total
		// back, so the balance becomes 200 plus the total.
		store().grantRefund(o.id);
		HomeActivity home = myTab();
		home.findViewById(R.id.persion_info_refund).performClick();
		RefundListActivity refunds = follow(home, RefundListActivity.class);
		ListView lv = refunds.findViewById(R.id.group_list);
		waitUntil(() -> count(lv) == 1);
		assertEquals("删除订单", text(row(lv, 0), R.id.item_order_left));
		assertEquals(200 + o.total, demo.balance, 0.001);
	}

	@Test
	public void evaluateAnonymously() throws Exception {
		Store.Order o = order(14);
		HomeActivity home = myTab();
		home.findViewById(R.id.persion_info_evaluate).performClick();
		OrderListActivity list = follow(home, OrderListActivity.class);
		row(rows(list), 0).findViewById(R.id.item_order_pay).performClick();
		EvaluateActivity eva = follow(list, EvaluateActivity.class);
		eva.findViewById(R.id.eva_bad).performClick();
		// eva_bad records class 3, and eva_anonymity stores the author as 匿名用户 instead of the
		// user's login.
		eva.findViewById(R.id.eva_anonymity).performClick();
		((EditText) eva.findViewById(R.id.eva_msg)).setText("面包不新鲜");
		eva.findViewById(R.id.bar_right_layout).performClick();
		waitUntil(eva::isFinishing);
		// Submitting the evaluation sets state 15, which takes the order off the evaluate tab.
		assertEquals(15, o.state);
		// The new evaluation is read from the end of the Store's list.
		Store.Evaluation e = store().evaluations.get(store().evaluations.size() - 1);
		assertEquals("匿名用户", e.login);
		assertEquals(3, e.cls);
		assertEquals(0, count(rows(follow(eva, OrderListActivity.class))));
	}

	@Test
	public void seeAndCancelNewYearOrdersFromThePromotionPage() throws Exception {
		HomeActivity home = homeWithTabs();
		ViewPager banners = home.findViewById(R.id.inner_pager);
		waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		long now = SystemClock.uptimeMillis();
		// A down and up pair at the same spot counts as a tap on the first banner, which opens the
		// web page.
		banners.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
		banners.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 20, 0));
		WebActivity web = follow(home, WebActivity.class);
		// The web page's right bar button opens the new-year orders.
		web.findViewById(R.id.bar_right_layout).performClick();
		OrderNewyearActivity newyear = follow(web, OrderNewyearActivity.class);
		ExpandableListView lv = newyear.findViewById(R.id.orderlist);
		waitUntil(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 1);
		// The group view is built directly from the adapter, because the expandable list may not
		// have laid it out.
		View group = lv.getExpandableListAdapter().getGroupView(0, true, null, lv);
		assertEquals("已发货", text(group, R.id.state));
		group.findViewById(R.id.cancel_order).performClick();
		confirm();
		Store.NewyearOrder o = store().newyearOrders.values().iterator().next();
		// The group view is rebuilt on every poll so that the state text is current; the Store's
		// single new-year order ends in state 3.
		waitUntil(() -> "已取消".equals(text(lv.getExpandableListAdapter().getGroupView(0, true, null, lv), R.id.state)));
		assertEquals(3, o.state);
	}
}
