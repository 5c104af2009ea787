package com.yy.mobile.http;

import java.io.File;
import java.util.Map;

/**
 * 请求参数（{@link RequestParams2}）的另一组名字。
 */
public interface DataPacker extends RequestParams2 {

    class FilePart extends RequestParams2.FilePart {
        public FilePart(File file, String fileName) {
            super(file, fileName);
        }

        public FilePart(File file, String fileName, String contentType) {
            super(file, fileName, contentType);
        }
    }

    default void addParam(String key, String value) {
        putString(key, value);
    }

    default void addPart(String key, String value) {
        putString(key, value);
    }

    default void put(String key, String value) {
        putString(key, value);
    }

    default void addFilePart(String key, RequestParams2.FilePart file) {
        putFile(key, file);
    }

    default void addFile(String key, RequestParams2.FilePart file) {
        putFile(key, file);
    }

    default void setParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                putString(e.getKey(), e.getValue());
            }
        }
    }
}
