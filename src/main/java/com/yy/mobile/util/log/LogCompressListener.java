/*
 * Callback for a compression job: a file path on success, an integer code on failure.
 */
package com.yy.mobile.util.log;

/**
 * 日志压缩工具监听器
 **/
public interface LogCompressListener {
    void onCompressFinished(String filePath);
    void onCompressError(int error);
}
