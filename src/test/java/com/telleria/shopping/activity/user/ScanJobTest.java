package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Scan a coupon's QR code, and a friend's shared G-code, from the home bar's scan button. */
@Config(shadows = ScanActivityTest.DeviceCamera.class)
public class ScanJobTest extends JobTestBase {

	@Before
	public void backCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Shows the scanner's camera a QR code of this text (an NV21 preview frame) and waits until the screen closes. */
	static void showQr(Activity scanner, String text) throws Exception {
		ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		int w = 640;
		byte[] frame = new byte[w * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// small modules, as a camera sees the code: the binarizer takes large solid areas of bigger modules for white,
		// which for some texts (the server's port is in them) breaks the decode
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				if (code.get(x, y)) {
					frame[(y + 90) * w + x + 170] = 0;
				}
			}
		}
		shadowOf(ScanActivityTest.DeviceCamera.opened).invokePreviewCallback(frame);
		for (int i = 0; i < 1200 && !scanner.isFinishing(); i++) {
			settle(50); // decoding on a cold JVM may take longer than waitUntil's 10 s
		}
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aCouponCodeAddsTheCouponAndAFriendsGcodeGivesGBeans() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.User me = store().userByTel(DEMO_PHONE), friend = store().addUser("13900000002", "654321");
		HomeActivity home = homeWithTabs();
		View scan = home.findViewById(R.id.bar_right_scan);
		home.findViewById(R.id.tab_my).performClick();
		assertEquals(View.GONE, scan.getVisibility());
		home.findViewById(R.id.tab_home).performClick();
		assertEquals(View.VISIBLE, scan.getVisibility());

		scan.performClick();
		showQr(follow(home, ScanActivity.class), ProtocolUrl.SHOT_ROOT_URL + "/user/a?" + ToolsSecret.encode("1&HM5"));
		assertEquals("HM5", store().couponsOf(me.id).get(0).kind.code);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("领取成功"));

		scan.performClick();
		showQr(follow(home, ScanActivity.class),
				ProtocolUrl.SHOT_ROOT_URL + "/user/editGTicket?" + ToolsSecret.encode(friend.gCode + "&" + friend.id));
		assertEquals(1, me.gReceived);
		assertEquals(4, friend.gShares);
		assertEquals("领取成功，获得10个G豆", ShadowToast.getTextOfLatestToast());
	}
}
