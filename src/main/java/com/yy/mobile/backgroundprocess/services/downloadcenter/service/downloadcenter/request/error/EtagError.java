package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.yy.mobile.http.ServerError;

/** 下载失败：服务器没给出要求的 ETag（sha1/md5） */
public class EtagError extends ServerError {

    public EtagError(String message) {
        super(message);
    }

    public EtagError(String message, Throwable cause) {
        super(message, cause);
    }
}
