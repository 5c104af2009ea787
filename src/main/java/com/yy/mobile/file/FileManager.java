package com.yy.mobile.file;

import android.content.Context;

/** 文件请求的入口：init 之后 add（submit、execute 同义） */
public interface FileManager {

    void init(Context context);

    FileDelivery getDelivery();

    FileRequest add(FileRequest request);

    /** add，但还没有 init 时报错 */
    default FileRequest submit(FileRequest request) throws FileRequestException {
        if (getDelivery() == null) {
            throw new FileRequestException("file requests are not started (init not called)");
        }
        return add(request);
    }

    default FileRequest execute(FileRequest request) throws FileRequestException {
        return submit(request);
    }
}
