/*
 * Default opener that hands back Camera.open(), the first back-facing camera, or null when the
 * device has none.
 */
package com.telleria.shopping.library.zxing.camera.open;

import android.hardware.Camera;

/**
 * 使用camera
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

}
