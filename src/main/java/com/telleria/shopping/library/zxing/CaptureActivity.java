/*
 * Runs a QR scan loop from a camera preview. Once both the activity is resumed and the surface
 * exists, initCamera opens the camera through CameraManager, starts the preview and asks for one
 * frame. onPreviewFrame hands that frame to a DecodeTask; if decoding fails the task asks for the
 * next single frame, and if it succeeds it calls handleDecode and asks for no more. The hasSurface
 * flag, set and cleared by the surface callbacks, decides whether onResume opens the camera at
 * once or waits for surfaceCreated.
 */
package com.telleria.shopping.library.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telleria.shopping.library.zxing.camera.CameraManager;
import com.telleria.shopping.library.zxing.common.executor.AsyncTaskExecInterface;
import com.telleria.shopping.library.zxing.common.executor.DefaultAsyncTaskExecInterface;

/**
 * The QR scanner screen: shows the camera preview, decodes preview frames one at a time in the
 * background and calls handleDecode on the main thread when a code is found.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Tasks go to a shared pool, but only one runs at a time here, because a new frame is
	 * requested only after the previous decode failed.
	 */
	private final AsyncTaskExecInterface mExec = new DefaultAsyncTaskExecInterface();
	private CameraManager cameraManager;
	private SurfaceView surfaceView;
	private boolean hasSurface;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FrameLayout root = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView);
		TextView hint = new TextView(this);
		hint.setText("将二维码放入取景框内，即可自动扫描");
		hint.setTextColor(0xffffffff);
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager on each resume; the camera itself opens only in initCamera.
		cameraManager = new CameraManager(this);
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		} else {
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// While a surface exists the callback stays registered, so surfaceDestroyed can still
		// clear hasSurface.
		cameraManager.closeDriver();
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	/**
	 * Order matters: the camera must be on the surface before the preview starts, and the preview
	 * must run before a frame can be delivered. Any failure closes the screen.
	 */
	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		} catch (Exception e) {
			// No camera, or no permission to use it: there is nothing to scan with.
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the surface is reported created again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening the camera on a dead
		// surface.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read per frame so each task knows how to lay out its byte array.
		Camera.Size size = camera.getParameters().getPreviewSize();
		mExec.execute(new DecodeTask(size.width, size.height), data);
	}

	/**
	 * Called on the main thread with the decoded code, its thumbnail and the thumbnail's scale.
	 * Scanning stops here; the screen stays open for the subclass to act on the result.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
	}

	/**
	 * barcode and scaleFactor are written in doInBackground and read in onPostExecute; AsyncTask
	 * makes background writes visible to the main-thread callback.
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width, height;
		private Bitmap barcode;
		private float scaleFactor;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... data) {
			// The whole frame is scanned, with no crop and no mirroring; only the luminance plane
			// at the start of the array is used.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data[0], width, height, 0, 0, width, height, false);
			try {
				// A frame without a readable QR code throws ReaderException, which becomes a null
				// result.
				Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
				int w = source.getThumbnailWidth();
				barcode = Bitmap.createBitmap(source.renderThumbnail(), w, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
				// Maps thumbnail coordinates to frame coordinates, for example a 320 px thumbnail
				// of a 640 px frame gives 0.5.
				scaleFactor = (float) w / source.getWidth();
				return result;
			} catch (ReaderException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// A finishing screen neither reports a result nor requests more frames.
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				handleDecode(result, barcode, scaleFactor);
			} else {
				// Failure requests one more frame, so scanning repeats frame by frame until a code
				// is found.
				cameraManager.requestPreviewFrame(CaptureActivity.this);
			}
		}
	}
}
