/*
 * Gives one lazily created FileManager that owns a single FileDelivery, built and started by init,
 * and forwards requests to it. init must run before add; otherwise delivery is null and add throws
 * NullPointerException.
 */
package com.yy.mobile.file;

import android.content.Context;

/**
 * FileRequest开始接口
 */
public class FileRequestManager implements FileManager {

    private static FileManager instance;

    private FileDelivery delivery;

    private FileRequestManager() {
    }

    public synchronized static FileManager getInstance() {
        if (instance == null) {
            instance = new FileRequestManager();
        }
        return instance;
    }

    @Override
    public synchronized void init(Context context) {
        delivery = new FileDeliveryImpl(1, "File_", context);
        delivery.start();
    }

    @Override
    public FileDelivery getDelivery() {
        return delivery;
    }

    @Override
    public FileRequest add(FileRequest request) {
        if(null == request) {
            // A null request is not queued, and null is returned to the caller.
            return null;
        }
        delivery.add(request);
        return request;
    }
}
