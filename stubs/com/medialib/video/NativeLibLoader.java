package com.medialib.video;

/**
 * Stand-in for the YY media SDK's native library loader. The SDK's native libraries are not part of
 * this build, so they are never loaded and the classes that need them skip their native calls.
 */
public class NativeLibLoader {
    public static boolean isLoaded() {
        return false;
    }
}
