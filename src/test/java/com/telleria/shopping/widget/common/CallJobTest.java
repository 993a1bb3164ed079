/*
 * Drives the personal tab first as a guest and then as the logged-in demo user, checking that the
 * customer-service entry and the withdraw entry each open a CallDialog. In each dialog, tapping
 * the number and then 呼叫 should start an ACTION_CALL intent for that entry's own number and close
 * the dialog. callsFromDialog does the dialog part for both paths, so both entries are checked the
 * same way.
 */
package com.telleria.shopping.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Call customer service, or ask by phone to withdraw the balance, from the personal tab. */
public class CallJobTest extends JobTestBase {

	/**
	 * Waits until the latest dialog is a CallDialog and is showing, then taps inside its decor
	 * view. getNextStartedActivity consumes the intent it returns, so each call checks only the
	 * intent started by its own tap. For example, tel "4000851851" must give the data string
	 * "tel:4000851851".
	 */
	private static void callsFromDialog(HomeActivity home, String tel) throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CallDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.getWindow().getDecorView(), tel);
		tap(dialog.getWindow().getDecorView(), "呼叫");
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void serviceAndWithdrawEachOfferTheirServerPhone() throws Exception {
		// The guest home is checked first: for a guest, the withdraw entry must be hidden on the
		// personal tab.
		HomeActivity guest = homeWithTabs();
		guest.findViewById(R.id.tab_my).performClick();
		assertFalse(guest.findViewById(R.id.account_kiting).isShown()); // no balance to withdraw before login

		loginAs(DEMO_PHONE, DEMO_PWD);
		// After login, a new HomeActivity is obtained, and the logged-in checks run on it rather
		// than on the guest one.
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.persion_info_customer).performClick();
		callsFromDialog(home, "4000851851");

		// The withdraw tap waits until the balance reads 200.00, so it happens only once the
		// logged-in account's data is on screen.
		waitUntil(() -> ((TextView) home.findViewById(R.id.user_balance)).getText().toString().contains("200.00"));
		home.findViewById(R.id.account_kiting).performClick();
		callsFromDialog(home, "4000851852");
	}
}
