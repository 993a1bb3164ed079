/*
 * Runs the daily draw for a logged-in demo user, starting from Home's header entry. The first tap
 * on act_state draws and is stored in the server's draws, and the second tap opens the share popup
 * instead. The records screen then lists that single draw. A direct post to the draw endpoint
 * checks that the server refuses a second draw.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The daily draw from the home header, its share, the records; one draw a day. */
public class LuckyJobTest extends JobTestBase {

	@Test
	public void drawIsRecordedThenSharedAndListedAndASecondDrawIsRefused() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		// me is the server's own record, so its shares counter can be polled after the share tap.
		Store.User me = store().userByTel(DEMO_PHONE);
		HomeActivity home = homeWithTabs();
		waitUntil(() -> home.findViewById(R.id.view_choujiang) != null);
		home.findViewById(R.id.view_choujiang).performClick();
		LuckyActivity lucky = follow(home, LuckyActivity.class);
		Button button = lucky.findViewById(R.id.act_state);
		ListView shops = lucky.findViewById(R.id.inner_list);
		TextView prize = lucky.findViewById(R.id.act_name);
		// The screen is ready only once the prize name matches the seeded lottery and the shop
		// list has rows; both arrive asynchronously.
		waitUntil(() -> prize.getText().toString().equals(store().seed.lottery.goodsName) && shops.getCount() > 0);
		assertEquals(lucky.getString(R.string.lucky_join), button.getText().toString());

		button.performClick();
		waitUntil(() -> button.getText().toString().equals(lucky.getString(R.string.lucky_isjoined)));
		// The label changing to the joined text shows the draw reply came back; the store then
		// holds exactly one draw.
		assertEquals(1, store().draws.size());

		// The next tap shares instead of drawing again (S11): WeChat gets the lottery page, the server counts the share.
		button.performClick();
		settle(300);
		// The share popup is taken from the application shadow as the latest popup; the 300 ms
		// settle gives it time to show.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.share_wx).performClick();
		// Both the server-side share count and a log line under the WXAPI tag must appear; the
		// draw count staying at 1 shows the tap did not draw again.
		waitUntil(() -> me.shares == 1 && !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertEquals(1, store().draws.size());

		// The server takes one draw a day.
		Map<String, Object> again = new HashMap<>();
		again.put("userId", me.id);
		again.put("lottdeyId", store().seed.lottery.id);
		// Posts a second draw straight to the server, bypassing the button, and expects status
		// 1101, which this test treats as the refusal.
		assertEquals(1101, ToolsJson.parseObjecta(post("user/addLogSysLottery", again), Entity.class).getStatusCode());

		lucky.findViewById(R.id.bar_right_layout).performClick();
		LuckyRecordActivity records = follow(lucky, LuckyRecordActivity.class);
		// The records list sits inside a SuperListview, so getList gives the inner ListView whose
		// adapter is polled.
		ListView list = ((com.telleria.shopping.library.superlist.lib.SuperListview) records.findViewById(R.id.record_list)).getList();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// The row's no field must show the id of the draw held in the store.
		assertEquals(String.valueOf(store().draws.get(0).id),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.no)).getText().toString());
	}
}
