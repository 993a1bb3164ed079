/*
 * Exercises the G-code screens for the logged-in demo user, with a second user added as the
 * friend. The first test checks the user's code text and its QR image, invites the friend through
 * a contacts list served by a test content provider, then scans the friend's code through the
 * camera shadow and checks the counters and score the server keeps. The order matters there: the
 * invite comes before the scan, and the final text depends on the counts left by both. The second
 * test follows a G-union shop from the list to its map and on to the shop's info screen.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Collections;

/** My G-code page, inviting contacts, taking a friend's code, the G-union shops on the map. */
@Config(shadows = ScanActivityTest.DeviceCamera.class)
public class GcodeJobTest extends JobTestBase {

	/** The phone's contacts: a stranger, then the friend who uses the app. */
	public static class Contacts extends ContentProvider {
		/**
		 * Nothing to set up; returning true reports the provider as ready.
		 */
		public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, selection and order and returns the same two rows for every query;
		 * values go by position, so the first requested column gets the name and the second the
		 * number.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(columns);
			rows.addRow(new Object[] {"小李", "137 0000 0003"});
			// The friend's number 13900000002 written with country code and separators; the test
			// expects this row listed first and offering the G-code.
			rows.addRow(new Object[] {"小王", "+86 139-0000-0002"});
			return rows;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/**
	 * Store records the server updates in place, so waits can read their fields directly.
	 */
	private Store.User me, friend;

	@Before
	public void users() {
		loginAs(DEMO_PHONE, DEMO_PWD);
		me = store().userByTel(DEMO_PHONE);
		// Its number matches the second contact row.
		friend = store().addUser("13900000002", "654321");
	}

	private GcodeActivity gcode() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.persion_info_gcode).performClick();
		return follow(home, GcodeActivity.class);
	}

	@Test
	public void showsMyCodeInvitesAContactAndTakesAFriendsCode() throws Exception {
		// Registering under the contacts authority routes the app's contacts queries to Contacts.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		GcodeActivity gcode = gcode();
		View page = gcode.getWindow().getDecorView();
		waitUntil(() -> gcode.code != null);
		// The code is the user's G-code and id joined by "&".
		assertEquals(me.gCode + "&" + me.id, gcode.code);
		ArrayList<View> shown = new ArrayList<>();
		page.findViewsWithText(shown, "G码：" + me.gCode, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_vcode)).getDrawable()).getBitmap();
		// The shown bitmap's pixels are read so ZXing can decode the QR; PURE_BARCODE treats the
		// image as holding only the code.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The QR text is a URL on SHOT_ROOT_URL carrying the ToolsSecret-encoded code and id.
		assertEquals(ProtocolUrl.SHOT_ROOT_URL + "/user/editGTicket?" + ToolsSecret.encode(me.gCode + "&" + me.id), new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
						Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

		// Share → contacts: the friend's number is known to the server, so that row offers the G-code.
		page.findViewById(R.id.btn_share).performClick();
		// The pause lets the share popup appear before it is looked up.
		settle(300);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.share_contact).performClick();
		// The contacts screen starts only after the G-code screen acts on the tap, so it is
		// awaited.
		waitUntil(() -> shadowOf(gcode).peekNextStartedActivity() != null);
		ContactsActivity contacts = follow(gcode, ContactsActivity.class);
		ListView list = contacts.findViewById(R.id.contacts_list);
		// Row 0 must be the friend once the server's answer has reordered or marked the list.
		waitUntil(() -> "小王".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText()));
		list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
		// The invite is recorded on both users: the friend's received count becomes 1 and the
		// user's share count 4.
		waitUntil(() -> friend.gReceived == 1 && me.gShares == 4);

		// Scan the friend's code: both get 10 G-beans, and the "received" page shows the code taken.
		int score = me.score;
		gcode.findViewById(R.id.gcode_scan).performClick();
		// Adds a camera so the scan screen can open one.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShareGcodeActivity scan = follow(gcode, ShareGcodeActivity.class);
		// Shows the friend's code in the same URL form as the user's own QR.
		ScanJobTest.showQr(scan, ProtocolUrl.SHOT_ROOT_URL + "/user/editGTicket?" + ToolsSecret.encode(friend.gCode + "&" + friend.id));
		waitUntil(() -> me.gReceived == 1 && me.score == score + 10 && scan.isFinishing());
		// The scan screen's result is handed back to the G-code screen by hand, since activities
		// are followed step by step.
		shadowOf(gcode).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), null);
		// The view list is cleared on each try so only matches from the latest layout are counted.
		waitUntil(() -> {
			shown.clear();
			page.findViewsWithText(shown, "剩余1次，暂不可分享", View.FIND_VIEWS_WITH_TEXT);
			return shown.size() == 1;
		});
	}

	@Test
	public void aGUnionShopOpensOnTheMapAndItsInfoWindowOpensTheShop() throws Exception {
		GcodeActivity gcode = gcode();
		ListView shops = gcode.findViewById(R.id.gshop_list);
		// Two shops are listed; row 1 is the one opened on the map.
		waitUntil(() -> shops.getCount() == 2);
		View row = shops.getAdapter().getView(1, null, shops);
		assertEquals("雷家豆腐圆子", ((TextView) row.findViewById(R.id.shop_tv_name)).getText());
		row.findViewById(R.id.ib_map).performClick();
		GMapActivity map = follow(gcode, GMapActivity.class);
		((ViewGroup) map.findViewById(R.id.map_view)).getChildAt(0).performClick();
		GShopInfoActivity shop = follow(map, GShopInfoActivity.class);
		assertEquals("云岩区中山西路9号", ((TextView) shop.findViewById(R.id.address)).getText().toString());
	}
}
