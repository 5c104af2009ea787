package com.yy.mobile.ui.notify;

import com.yy.mobile.config.AppConfig;

import java.io.File;

/**
 * 推送日志的存储位置: the app's root dir (AppConfig), under which the SDKs keep "sdklog".
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    public File getRootDir() {
        return AppConfig.getInstance().getRootDir();
    }
}
