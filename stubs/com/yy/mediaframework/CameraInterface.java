// Stand-in for the YY media framework's camera owner. The live camera module is not part of this build:
// no camera is open, so there is no preview size and frames are never delivered.
package com.yy.mediaframework;

import android.hardware.Camera;

public class CameraInterface {
    private static final CameraInterface INSTANCE = new CameraInterface();
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPreviewSize() {
        return null;
    }

    public void addCallbackBuffer(byte[] buffer) {
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
    }

    public CameraUtils.CameraFacing getCameraFacing() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraUtils.CameraFacing.FacingFront : CameraUtils.CameraFacing.FacingBack;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getDisplayRotation() {
        return 0;
    }
}
