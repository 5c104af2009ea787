package com.yy.android.small.util;

import com.yy.android.small.plugin.Plugin;
import com.yy.android.small.plugin.PluginRecord;
import com.yy.small.pluginmanager.logging.Logger2;

import java.util.List;

/**
 * Statistics of plugin loading and actions, written to the plugin log.
 */
public final class StatisticsUtils {

    private static final String TAG = "SmallStatistics";

    private StatisticsUtils() {
    }

    public static void report(String event, PluginRecord record) {
        Logger2.info(TAG, "%s [id:%s] [package:%s] [version:%s]", event, record.id(), record.packageName(), record.version());
    }

    public static void report(String event, PluginRecord record, String reason, String detail) {
        Logger2.info(TAG, "%s [id:%s] [package:%s] [version:%s] [reason:%s] %s", event, record.id(), record.packageName(),
                record.version(), reason, detail);
    }

    public static void startAction(String action, List<Plugin> plugins) {
        Logger2.info(TAG, "START_ACTION [action:%s] [plugins:%s]", action, ids(plugins));
    }

    public static void startActionSuccess(String action, List<Plugin> plugins) {
        Logger2.info(TAG, "START_ACTION_SUCCESS [action:%s] [plugins:%s]", action, ids(plugins));
    }

    public static void startActionFailure(String action, List<Plugin> plugins, String reason) {
        Logger2.warn(TAG, "START_ACTION_FAILURE [action:%s] [plugins:%s] [reason:%s]", action, ids(plugins), reason);
    }

    private static String ids(List<Plugin> plugins) {
        StringBuilder sb = new StringBuilder();
        for (Plugin plugin : plugins) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(plugin.id());
        }
        return sb.toString();
    }
}
