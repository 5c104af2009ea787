// Stand-in for the SenseTime face SDK's result: one tracked face with its 106 points (x, y pairs).
package com.sensetime.stmobileapi;

public class STMobileFaceAction {
    public Face face = new Face();

    public static class Face {
        public float[] points_array = new float[106 * 2];
    }
}
