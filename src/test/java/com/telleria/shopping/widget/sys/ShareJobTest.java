/*
 * Checks sharing as the logged-in demo user, first from the personal tab and then from a shop
 * page. Each share opens a popup sheet, which sheet() fetches. Tapping a channel there must raise
 * the server-side share count of the Store user by one and leave a log line under that channel's
 * tag. The last test moves ProtocolUrl.ROOT_URL to a local port before tapping a channel and
 * expects the request-failed toast.
 */
package com.telleria.shopping.widget.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Share the app from the personal tab, and a shop from its page; the server counts each share. */
public class ShareJobTest extends JobTestBase {

	/**
	 * Takes the most recent PopupWindow shown in the application and asserts that it is showing.
	 * It must therefore be called right after the click that opens the share sheet.
	 */
	private static PopupWindow sheet() {
		settle(300);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		return sheet;
	}

	@Test
	public void theAppGoesToQZoneAndAShopToWeibo() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		// me is the Store's own user object, and its shares field is read again on each poll. The
		// counts 1 and then 2 therefore mean exactly one counted share per tap.
		Store.User me = store().userByTel(DEMO_PHONE);
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.options_share).performClick();
		sheet().getContentView().findViewById(R.id.share_qq_space).performClick();
		waitUntil(() -> me.shares == 1 && !ShadowLog.getLogsForTag("Tencent").isEmpty());
		// The first Tencent log line must carry a share link with type=2, the link used for
		// sharing the app.
		assertTrue(ShadowLog.getLogsForTag("Tencent").get(0).msg.contains("share.html?type=2"));

		// The shop page is opened directly, with shopId 1 and its name as extras.
		ShopNewActivity shop = start(ShopNewActivity.class,
				new Intent().putExtra("shopId", 1).putExtra("shopName", "惠民超市(中华北路店)"));
		// The share button is looked up again once it exists, so the click below never hits a null
		// view.
		waitUntil(() -> shop.findViewById(R.id.btn_share) != null);
		shop.findViewById(R.id.btn_share).performClick();
		sheet().getContentView().findViewById(R.id.share_sina).performClick();
		waitUntil(() -> me.shares == 2 && !ShadowLog.getLogsForTag("WeiboShare").isEmpty());
	}

	@Test
	public void withNoServerTheShareSheetSaysTheRequestFailed() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.options_share).performClick();
		// The root URL is switched only after the sheet is open and before a channel is tapped, so
		// the share request made by this tap is the one that fails.
		ProtocolUrl.ROOT_URL = "http://127.0.0.1:9/m/controller";
		sheet().getContentView().findViewById(R.id.share_wx).performClick();
		// The test passes once the latest toast text equals the rquest_data_exception string.
		waitUntil(() -> home.getString(R.string.rquest_data_exception).equals(ShadowToast.getTextOfLatestToast()));
	}
}
