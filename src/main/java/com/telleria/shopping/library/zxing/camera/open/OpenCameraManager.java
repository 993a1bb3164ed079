package com.telleria.shopping.library.zxing.camera.open;

/**
 * Gives the way the camera is opened.
 */
public final class OpenCameraManager {

	public static OpenCameraInterface build() {
		return new DefaultOpenCameraInterface();
	}
}
