/*
 * Covers the personal centre on Home's third tab. It checks the balance, the level icons and the
 * order and message badges built from the store, and replaces the avatar through the camera and
 * crop screens. On the account screen it edits the nickname, follows the credit and withdrawal
 * links and logs out. myTab logs in when asked and waits until the header shows the demo user's
 * nickname, so assertions run on loaded data. Store records are changed before Home is built, so
 * the first load already sees them.
 */
package com.telleria.shopping.activity.user;

import static com.telleria.shopping.activity.user.Steps.answer;
import static com.telleria.shopping.activity.user.Steps.back;
import static com.telleria.shopping.activity.user.Steps.click;
import static com.telleria.shopping.activity.user.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The personal centre on Home tab 3, the avatar, account details, logging out from the account screen. */
public class PersonInfoJobTest extends JobTestBase {

	/**
	 * With loggedIn false the wait condition is true at once, so the tab is returned as soon as it
	 * is clicked.
	 */
	private HomeActivity myTab(boolean loggedIn) throws Exception {
		if (loggedIn) {
			loginAs(DEMO_PHONE, DEMO_PWD);
		}
		HomeActivity home = homeWithTabs();
		click(home, R.id.tab_my);
		waitUntil(() -> !loggedIn || "小明".equals(text(home, R.id.user_name)));
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void thePersonalCentreShowsTheUserAndTheBadges() throws Exception {
		int uid = store().userByTel(DEMO_PHONE).id;
		// Adds an order with state 4 straight to the store before Home loads; the obligation badge
		// must match a count of such orders computed from the store.
		Store.Order unpaid = new Store.Order();
		unpaid.id = store().next();
		unpaid.userId = uid;
		unpaid.state = 4;
		store().orders.put(unpaid.id, unpaid);
		// Adds a message with no order, so the message badge has something to count.
		store().message(uid, null, "您有一条新消息");
		HomeActivity home = myTab(true);
		assertEquals("¥200.00", text(home, R.id.user_balance));
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.view_lv_img)).getChildCount()); // level 4: four one-level icons
		waitUntil(() -> home.findViewById(R.id.persion_info_obligation_number).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.msg_number).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(store().ordersOf(uid).stream().filter(o -> o.state == 4).count()),
				text(home, R.id.persion_info_obligation_number));
		assertEquals(String.valueOf(store().messagesOf(uid).size()), text(home, R.id.msg_number));
	}

	@Test
	public void aNewAvatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		HomeActivity home = myTab(true);
		click(home, R.id.user_header);
		settle(100);
		// Tapping the avatar opens a popup; its take-photo button must start the camera intent
		// checked next.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// Nothing answers the camera intent here, so the test writes a 1600 by 1200 JPEG to the
		// path Home gave before returning RESULT_OK.
		File photo = new File(home.mCameraImagePath); // the camera app writes a camera-sized photo there
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		// Home answers the camera result by starting CropActivity, which finishes on its own; its
		// result is then fed back to Home by hand.
		CropActivity crop = follow(home, CropActivity.class);
		assertTrue(crop.isFinishing());
		shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The image is fetched from the URL the store now holds; 800 by 800 shows it was cropped
		// and scaled rather than sent at 1600 by 1200.
		try (InputStream served = new URL(store().userByTel(DEMO_PHONE).img).openStream()) {
			Bitmap avatar = BitmapFactory.decodeStream(served);
			assertEquals(800, avatar.getWidth());
			assertEquals(800, avatar.getHeight());
		}
	}

	@Test
	public void theAccountHeaderOpensTheAccountDetailsWhereTheNicknameChangesAndTheUserLogsOut() throws Exception {
		HomeActivity home = myTab(true);
		// myTab has already waited for the nickname, so the account header is expected to be
		// clickable at this point.
		assertTrue(home.findViewById(R.id.person_info_header_accountinfo).isClickable());
		click(home, R.id.person_info_header_accountinfo);
		AccountActivity account = follow(home, AccountActivity.class);
		assertEquals("¥200.00", text(account, R.id.account_info_balance));

		click(account, R.id.view_nickname);
		UserInfoActivity info = follow(account, UserInfoActivity.class);
		type(info, R.id.userinfo_nickname_edit, "大明");
		click(info, R.id.bar_right_layout);
		waitUntil(info::isFinishing);
		// back hands the finished info screen's result to the account screen, which then shows the
		// new nickname; the store confirms the server saved it.
		back(account, info);
		assertEquals("大明", text(account, R.id.account_nickname));
		assertEquals("大明", store().userByTel(DEMO_PHONE).name);

		click(account, R.id.account_whats_credit);
		assertTrue(follow(account, WebActivity.class).getIntent().getStringExtra("url").endsWith("phone/yuyuejing.html"));
		click(account, R.id.account_kiting); // withdrawing: the service phone comes first
		// Steps.dialogShows polls for a dialog with that message, and answer dismisses it with the
		// cancel button.
		waitUntil(() -> Steps.dialogShows("是否现在拨打客服电话"));
		answer("取消");

		click(account, R.id.account_exit);
		answer("确定");
		// After logout and back on Home, the login view shows and the login config is 0.
		back(home, account);
		waitUntil(() -> home.findViewById(R.id.login_view).getVisibility() == View.VISIBLE);
		assertEquals(0, home.getLoginConfig());
	}
}
