package com.garvato.core.shenqu;

/** Values of the short-video service. */
public final class ShenquConstant {

    private ShenquConstant() {
    }

    /** Resource types, as {@link ShenquUtils#getResourceType(long)} answers them. */
    public static final class Type {
        public static final int ShortVideo = 2;

        private Type() {
        }
    }
}
