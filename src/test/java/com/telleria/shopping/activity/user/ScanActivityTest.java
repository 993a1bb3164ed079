/*
 * Runs the QR scanner screen end to end under Robolectric. The test registers back camera 0 and
 * starts ScanActivity with a user id extra. It then fires the preview surface's creation
 * callbacks, which makes the activity open the camera through the DeviceCamera shadow and start
 * the preview. Finally it feeds one synthetic preview frame holding a QR code and waits for the
 * screen to close. DeviceCamera's static field links the activity's camera to the test, so it can
 * be read only after surfaceCreated has run.
 */
package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telleria.shopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanActivityTest.DeviceCamera.class)
public class ScanActivityTest {

	/** The device's back camera; remembers the camera the app opened. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static, so the test can reach the camera the activity opened; only open() sets it.
		 */
		static Camera opened;

		@Implementation
		protected static Camera open() {
			// Always opens camera id 0, so camera info for id 0 must be added before the activity
			// starts.
			return opened = ShadowCamera.open(0);
		}
	}

	@Test
	public void decodesQrFrameFromCameraPreview() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		Intent intent = new Intent().putExtra("uId", 1);
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
		// The content frame's first child is the layout root, and the SurfaceView is taken as that
		// root's first child, so reordering the layout breaks this lookup.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
		// The fake holder does not call its callbacks by itself; without this loop the activity
		// never opens the camera and the opened field stays null.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = DeviceCamera.opened;
		assertTrue(shadowOf(camera).isPreviewing());

		// An NV21 preview frame (640x480, the camera's preview size) showing a QR code.
		int w = 640, h = 480;
		// NV21 holds w*h luma bytes followed by w*h/2 chroma bytes: 640*480*3/2 = 460800 bytes.
		// Filling everything with 255 makes the whole picture white.
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		BitMatrix code = new QRCodeWriter().encode("http://example.com/hello", BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (code.get(x, y)) {
					// Only the luma plane is written: module (x, y) lands at row y+90 and column
					// x+170, so the 300x300 code spans rows 90..389 and columns 170..469, inside
					// the 640x480 frame.
					frame[(y + 90) * w + x + 170] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Polls at most 100 times with 50 ms sleeps (about 5 s), idling the main looper each time
		// so the posted decode result and the finish call run.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A code that is not the shop's own link is reported and the scanner closes.
		assertEquals(activity.getString(R.string.scan_other_url), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
