/*
 * Runs checkout from a seeded cart through order creation to payment. fillCart logs in, puts goods
 * 1001 ×2, 1003 and 2001 in the cart, and opens shop 1 all day. openCheckout deselects shop 2's
 * row and settles, so only shop 1's goods reach checkout. placeOrder then switches to store
 * pickup, adds a note and submits. order maps the pay screen back to its Store order by pay
 * number, and payWith picks a pay method by id. The tests check states, totals and balances for
 * pay by balance, for the unanswered PayTask method, for method 0, for a coupon, for a logged-out
 * start and for a refused submit.
 */
package com.telleria.shopping.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderListActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.fragment.home.CartJobTest;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.server.Store;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settle the cart (address, pickup time) into an order, then pay it. */
public class CheckoutJobTest extends JobTestBase {

	@Before
	public void fillCart() {
		loginAs(DEMO_PHONE, DEMO_PWD);
		// Arguments are goods-id and quantity pairs; 1001 and 1003 belong to shop 1, and 2001
		// belongs to shop 2.
		CartJobTest.cart(store(), 1001, 2, 1003, 1, 2001, 1);
		store().shop(1).hours = "00:00-24:00"; // the next hour, proposed for pickup, is open whenever the test runs
	}

	/** Home tab 2: deselects the second shop's row and settles; returns the checkout screen. */
	private PaymentActivity openCheckout() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_cart).performClick();
		ListView cart = (ListView) home.findViewById(R.id.pinnedListView);
		// Five list rows: a header and two goods for shop 1, then a header and one goods for shop
		// 2.
		waitUntil(() -> cart.getCount() == 5);
		// Row 4 is shop 2's only goods; deselecting it leaves shop 2 out of this checkout.
		CartJobTest.row(cart, 4, R.id.item_shopping_cart_toggle).performClick();
		home.findViewById(R.id.cart_shopping_btn).performClick();
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		PaymentActivity payment = follow(home, PaymentActivity.class);
		// The name field is prefilled from the user's record, which shows that the address
		// arrived.
		assertEquals(store().userByTel(DEMO_PHONE).name, text(payment, R.id.et_name));
		return payment;
	}

	/** Settles as openCheckout does, picks up in store and submits; returns the pay screen. */
	private OptionPayActivity placeOrder() throws Exception {
		PaymentActivity payment = openCheckout();
		ListView shops = (ListView) payment.findViewById(R.id.order_info_list);
		// Child 1 is shop 1's row; by default it is delivered by the merchant.
		assertEquals("商家配送", ((TextView) shops.getChildAt(1).findViewById(R.id.tv_sendby)).getText().toString());
		// Eleven is 6.00 of goods plus the 5.00 delivery fee.
		assertEquals("¥11.00", ((TextView) shops.getChildAt(1).findViewById(R.id.tv_sumprice)).getText().toString());
		assertEquals("", ((TextView) shops.getChildAt(1).findViewById(R.id.note)).getText().toString());
		shops.getChildAt(1).findViewById(R.id.rl_sendby).performClick();
		// The request intent is taken before follow consumes the started activity, so the result
		// can be delivered to it later.
		Intent request = shadowOf(payment).peekNextStartedActivityForResult().intent;
		StorePickupActivity pickup = follow(payment, StorePickupActivity.class);
		pickup.findViewById(R.id.store_pickup_ziti).performClick();
		pickup.findViewById(R.id.store_btn).performClick();
		// Robolectric does not pass the result back by itself, so the pickup screen's result is
		// handed to the checkout screen by hand.
		shadowOf(payment).receiveResult(request, shadowOf(pickup).getResultCode(), shadowOf(pickup).getResultIntent());
		// Switching to pickup must not clear the chosen address.
		assertNotNull("the address stays chosen", payment.userAddressClick);
		((EditText) shops.getChildAt(1).findViewById(R.id.note)).setText("放门卫处");

		payment.findViewById(R.id.cart_shopping_btn).performClick();
		waitUntil(payment::isFinishing);
		// Checkout finishes itself and opens the pay screen for the new order.
		return follow(payment, OptionPayActivity.class);
	}

	/** Places the order, turns the balance on and submits it alone; returns the pay screen once PayDone opens. */
	private OptionPayActivity payFromBalance() throws Exception {
		OptionPayActivity pay = placeOrder();
		((ListView) pay.findViewById(R.id.pay_info_list)).getChildAt(0).findViewById(R.id.surplus_img).performClick();
		pay.findViewById(R.id.cart_shopping_btn).performClick();
		waitUntil(pay::isFinishing);
		// PayDone opening confirms that the balance covered the order.
		follow(pay, PayDoneActivity.class);
		return pay;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Store.Order order(OptionPayActivity pay) {
		for (Store.Order o : store().orders.values()) {
			// The order number on the pay screen's pay model is matched against each order's
			// payNo; null means that no order carries that number.
			if (o.payNo.equals(pay.mShopAlipayModel.getOrderNo())) {
				return o;
			}
		}
		return null;
	}

	/** Chooses the pay method with this id and submits. */
	private static void payWith(OptionPayActivity pay, int methodId) {
		ListView methods = (ListView) pay.findViewById(R.id.paylist);
		for (int i = 0; i < methods.getCount(); i++) {
			// Every method whose id matches is clicked; if none matches, submit runs with whatever
			// method is already selected.
			if (((BaseModel) methods.getItemAtPosition(i)).getId() == methodId) {
				shadowOf(methods).performItemClick(i);
			}
		}
		pay.findViewById(R.id.cart_shopping_btn).performClick();
	}

	@Test
	public void settlingWithAnAddressAndAPickupTimeCreatesTheOrderAndEmptiesThoseCartRows() throws Exception {
		OptionPayActivity pay = placeOrder();
		Store.Order o = order(pay);
		// The new order waits in state 4, unpaid.
		assertEquals(4, o.state);
		// The total is 6.00, the 11.00 shown earlier minus the delivery fee that pickup drops.
		assertEquals(6.0, o.total, 0.001);
		// Choosing pickup sets express id 2 and a take time.
		assertEquals(2, o.expressId);
		assertNotNull(o.takeTime);
		assertEquals("放门卫处", o.note);
		assertEquals("¥6.00", text(pay, R.id.checkout_total));
		// Only shop 2's deselected goods stays in the cart.
		waitUntil(() -> SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.findAll(Selector.from(ShopCarModel.class)).size() == 1);
	}

	@Test
	public void alipayAnswersUnpaidThenCashOnDeliveryReachesPayDone() throws Exception {
		OptionPayActivity pay = placeOrder();
		payWith(pay, 2);
		// Method 2 hands off through the PayTask log tag; the wait ends once that log appears.
		waitUntil(() -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
		settle(300);
		assertFalse(pay.isFinishing());
		// With no answer, the pay screen stays open, starts nothing, and leaves the order in state
		// 4.
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals(4, order(pay).state);

		payWith(pay, 0);
		waitUntil(pay::isFinishing);
		PayDoneActivity done = follow(pay, PayDoneActivity.class);
		// Method 0 sets the order to state 1 and goes straight to PayDone.
		assertEquals(1, order(pay).state);
		done.findViewById(R.id.pay_done_btn).performClick();
		follow(done, OrderListActivity.class);
	}

	@Test
	public void aShortBalanceLeavesTheRestToAlipayWhichAnswersUnpaid() throws Exception {
		Store.User demo = store().userByTel(DEMO_PHONE);
		// A balance of 2 covers only part of the 6.00 order.
		demo.balance = 2.0;
		OptionPayActivity pay = placeOrder();
		((ListView) pay.findViewById(R.id.pay_info_list)).getChildAt(0).findViewById(R.id.surplus_img).performClick();
		payWith(pay, 2);
		waitUntil(() -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
		// Only the remainder, 6.00 − 2.00 = 4.00, goes to the PayTask request.
		assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.contains("total_fee=\"4.00\""));
		settle(300);
		assertEquals(4, order(pay).state);
		// The balance is not touched while the rest stays unpaid.
		assertEquals(2.0, demo.balance, 0.001);
	}

	@Test
	public void aBalanceThatCoversTheOrderPaysItAndReachesPayDone() throws Exception {
		OptionPayActivity pay = payFromBalance();
		assertEquals(10, order(pay).state);
		// The default balance of 200 less the 6.00 order leaves 194.
		assertEquals(194.0, store().userByTel(DEMO_PHONE).balance, 0.001);
	}

	@Test
	public void aBalanceEqualToTheTotalPaysItWhole() throws Exception {
		Store.User demo = store().userByTel(DEMO_PHONE);
		// A balance exactly equal to the total pays the order in full and leaves 0.
		demo.balance = 6.0;
		OptionPayActivity pay = payFromBalance();
		assertEquals(10, order(pay).state);
		assertEquals(0.0, demo.balance, 0.001);
	}

	@Test
	public void aCouponWhoseMinimumIsExactlyTheShopsGoodsIsTaken() throws Exception {
		Store.CouponKind hm5 = store().couponKind("HM5");
		// The coupon's minimum equals the goods total of 6, the boundary where the coupon still
		// applies.
		hm5.userPrice = 6; // shop 1's selected goods come to 6.00
		store().addCoupon(store().userByTel(DEMO_PHONE).id, hm5);
		PaymentActivity payment = openCheckout();
		ListView shops = (ListView) payment.findViewById(R.id.order_info_list);
		shops.getChildAt(1).findViewById(R.id.view_yh).performClick();
		Intent request = shadowOf(payment).peekNextStartedActivityForResult().intent;
		CouponBalanceActivity coupons = follow(payment, CouponBalanceActivity.class);
		waitUntil(() -> coupons.findViewById(R.id.group_list) != null);
		ListView rows = ((SuperListview) coupons.findViewById(R.id.group_list)).getList();
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// Picking the only coupon closes the list with the chosen coupon as its result.
		shadowOf(rows).performItemClick(0);
		assertTrue(coupons.isFinishing());
		shadowOf(payment).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		waitUntil(() -> "¥6.00".equals(text(payment, R.id.checkout_total))); // 6.00 - 5.00 + 5.00 delivery
	}

	@Test
	public void backFromTheLoginScreenLeavesACheckoutStartedLoggedOut() throws Exception {
		// Removing the stored user id from these preferences makes the app treat the user as
		// logged out.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharedset", Context.MODE_PRIVATE).edit().remove("userUId").commit();
		ShopOderModel order = new ShopOderModel();
		order.setPayType(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class).putExtra("ORDER_INFO", order);
		// A balance screen started while logged out redirects to login straight away.
		ActivityController<BalanceActivity> balance = Robolectric.buildActivity(BalanceActivity.class, intent).setup();
		follow(balance.get(), LoginActivity.class);
		// Pausing and resuming stands in for coming back from login while still logged out; the
		// screen then finishes and starts nothing further.
		balance.pause().resume();
		assertTrue(balance.get().isFinishing());
		assertNull(shadowOf(balance.get()).getNextStartedActivity());
	}

	@Test
	public void aRefusedSubmitKeepsTheTotalsForTheNextOne() throws Exception {
		PaymentActivity payment = openCheckout();
		assertEquals("¥11.00", text(payment, R.id.checkout_total));
		// A stock of 1 is below the cart's quantity of 2 for this goods, so the submit is refused
		// with a 库存不足 toast.
		store().goods(1001).stock = 1;
		payment.findViewById(R.id.cart_shopping_btn).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("库存不足"));
		// The refused submit leaves the shown total at 11.00.
		assertEquals("¥11.00", text(payment, R.id.checkout_total));

		store().goods(1001).stock = 100;
		payment.findViewById(R.id.cart_shopping_btn).performClick();
		waitUntil(payment::isFinishing);
		// With stock restored, the next submit carries the same 11.00 total to the pay screen.
		assertEquals("¥11.00", text(follow(payment, OptionPayActivity.class), R.id.checkout_total));
	}
}
