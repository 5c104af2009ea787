// Stand-in for the YY media framework's camera helpers: the facing of a camera.
package com.yy.mediaframework;

public class CameraUtils {
    public enum CameraFacing {
        FacingFront, FacingBack
    }
}
