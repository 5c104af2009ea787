// Stand-in for the GeTui SDK's device helper: keeps the device id and the app info of Config in the
// file "getui.properties" of the app's files.
package com.igexin.push.util;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.Config;
import com.igexin.push.core.DataStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DeviceUtils {
    public static String readDeviceId() {
        return load().getProperty("deviceId");
    }

    public static void saveDeviceId() {
        Properties properties = load();
        properties.setProperty("deviceId", String.valueOf(Config.deviceId));
        store(properties);
    }

    /** Writes the device id and the app info. */
    public static void persist() {
        Properties properties = load();
        properties.setProperty("deviceId", String.valueOf(Config.deviceId));
        properties.setProperty("appInfoId", String.valueOf(Config.appInfoId));
        properties.setProperty("appInfo", String.valueOf(Config.appInfo));
        store(properties);
    }

    private static File file() {
        return new File(DataStore.getInstance().context.getFilesDir(), "getui.properties");
    }

    private static Properties load() {
        Properties properties = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                properties.load(in);
            } catch (Exception e) {
                Logger.log("read " + file() + ": " + e);
            }
        }
        return properties;
    }

    private static void store(Properties properties) {
        try (OutputStream out = new FileOutputStream(file())) {
            properties.store(out, null);
        } catch (Exception e) {
            Logger.log("write " + file() + ": " + e);
        }
    }
}
