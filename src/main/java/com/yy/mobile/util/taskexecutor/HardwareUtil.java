/*
 * Returns the device's CPU core count, computed once by counting cpuN entries under
 * /sys/devices/system/cpu/ and then kept both in a static field and in PrefStore, so later process
 * starts skip the scan.
 */
package com.yy.mobile.util.taskexecutor;

import android.util.Log;

import com.yy.mobile.util.pref.PrefStore;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 硬件信息工具类。
 */
public class HardwareUtil {

    private static final String CPU_DIR_PATH = "/sys/devices/system/cpu/";

    private static boolean cpuCountCached = false;
    private static int cpuCoreCount = 1;
    /**
     * 拿到这个手机CPU几核的
     */
    public static int getCpuCoreCount() {
        if (cpuCountCached)
            return cpuCoreCount;
        // A stored value above zero is used as is; -1 marks that nothing was stored yet.
        cpuCoreCount = PrefStore.getInstance().getInt("CpuCoreCount", -1);
        if (cpuCoreCount > 0) {
            cpuCountCached = true;
            return cpuCoreCount;
        }
        try {
            final class CpuDirFilter implements FileFilter {
                /**
                 * 文件名是否为cpu加数字
                 */
                @Override
                public boolean accept(File pathname) {
                    try {
                        // Matches names such as cpu0 or cpu12, but not sibling entries like
                        // cpufreq or cpuidle.
                        if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                            return true;
                        }
                    } catch (Throwable e) {
                        Log.e("HardwareUtil","Empty Catch on accept", e);
                    }
                    return false;
                }
            }
            // If listFiles returns null, the length access throws, the catch logs it, and the
            // count keeps the value read from PrefStore.
            cpuCoreCount = new File(CPU_DIR_PATH).listFiles(new CpuDirFilter()).length;
            PrefStore.getInstance().putInt("CpuCoreCount", cpuCoreCount);
        } catch (Throwable e) {
            Log.e("HardwareUtil","Empty Catch on getCpuCoreCount", e);
        }
        // Guarantees a result of at least 1, e.g. the -1 left over from an empty PrefStore becomes
        // 1.
        if (cpuCoreCount < 1) {
            cpuCoreCount = 1;
        }
        cpuCountCached = true;
        return cpuCoreCount;
    }

}
