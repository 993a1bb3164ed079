/*
 * Wraps one Camera instance for the scanner: openDriver opens it if needed, sets the display
 * orientation and attaches the surface, then startPreview and requestPreviewFrame run against it.
 * closeDriver releases it and nulls the field, so a later openDriver opens a fresh camera.
 */
package com.telleria.shopping.library.zxing.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.telleria.shopping.library.zxing.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * Owns the camera: opens it onto a surface, runs the preview and hands out single preview frames.
 */
public final class CameraManager {

	private final Activity activity;
	private Camera camera;

	public CameraManager(Activity activity) {
		this.activity = activity;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A null from the opener becomes an IOException, which the caller treats as having no
		// camera.
		if (camera == null) {
			camera = OpenCameraManager.build().open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Orientation comes from camera index 0.
		Camera.getCameraInfo(0, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		// Display rotation constants 0 to 3 become degrees. Sensor 90 with rotation 1 gives (90 -
		// 90 + 360) % 360 = 0; with rotation 0 it gives 90.
		camera.setDisplayOrientation((info.orientation - rotation + 360) % 360);
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		camera.startPreview();
	}

	/** The next preview frame goes to the callback, once. */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		// After closeDriver this does nothing, so a decode that finishes late cannot reach a
		// released camera.
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The callback is cleared and the preview stopped before release, and the field is
			// nulled so reopening works.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
