// Stand-in for the SenseTime 106-point face tracker. The SDK and its licence are not part of this build:
// the licence check answers "not authorized" and no face is ever found in a frame.
package com.sensetime.stmobileapi;

import android.content.Context;

public class STMobileMultiTrack106 {
    private int maxFaces = 1;

    public STMobileMultiTrack106(Context context, int config, AuthCallback callback) {
        if (callback != null) {
            callback.onAuthResult(false, "face tracking SDK not available");
        }
    }

    public void setMaxDetectableFaces(int max) {
        maxFaces = max;
    }

    public STMobileFaceAction[] trackFaceAction(byte[] image, int rotation, int width, int height) {
        return new STMobileFaceAction[0];
    }

    public void destory() {
    }
}
