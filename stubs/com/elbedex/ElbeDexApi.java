// Stand-in for the ElbeDex native image library: NV12/NV21 down-sampling done in Java, and its face frame types.
package com.elbedex;

public class ElbeDexApi {

    public static class OF_FaceFrameData {
        public float[] facePoints;
    }

    public static class OF_FrameData {
        public OF_FaceFrameData[] faceFrameDataArr;
    }

    /** Scales an NV12/NV21 frame down by picking the nearest pixels of the luma and chroma planes. */
    public static void nv12DownSample(byte[] src, byte[] dst, int srcW, int srcH, int dstW, int dstH) {
        for (int y = 0; y < dstH; y++) {
            int sy = y * srcH / dstH;
            for (int x = 0; x < dstW; x++) {
                dst[y * dstW + x] = src[sy * srcW + x * srcW / dstW];
            }
        }
        int srcUv = srcW * srcH, dstUv = dstW * dstH;
        for (int y = 0; y < dstH / 2; y++) {
            int sy = y * srcH / dstH;
            for (int x = 0; x < dstW / 2; x++) {
                int sx = x * srcW / dstW;
                dst[dstUv + y * dstW + 2 * x] = src[srcUv + sy * srcW + 2 * sx];
                dst[dstUv + y * dstW + 2 * x + 1] = src[srcUv + sy * srcW + 2 * sx + 1];
            }
        }
    }
}
