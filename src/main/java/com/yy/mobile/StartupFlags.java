package com.yy.mobile;

import com.yy.mobile.host.StartupManager;

/**
 * Flags of the app's start for the main screen.
 */
public final class StartupFlags {

    /**
     * Whether the main screen logs its start steps; follows the start chain's debug flag.
     */
    public static boolean debugEnabled = StartupManager.debug;

    private StartupFlags() {
    }

    /**
     * The main screen drew its first frame: logs the time since the app started.
     */
    public static void onFirstFrame() {
        StartupManager.getConsumeTime();
    }
}
