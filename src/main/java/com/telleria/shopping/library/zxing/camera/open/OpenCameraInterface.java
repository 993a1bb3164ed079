/*
 * Single-method contract for obtaining an android.hardware.Camera, so openers can be swapped.
 */
package com.telleria.shopping.library.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {

    public Camera open();

}
