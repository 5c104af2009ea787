package com.yy.mobile.http;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 * 下载到文件的 GET；结果是文件的路径。续传时从已有的临时文件的长度接着下。
 */
public class DownloadRequest extends BaseRequest {

    public DownloadRequest(String url, String filePath, ErrorHandler<String> successListener,
                           ErrorCallback errorListener, ProgressListener progressListener, boolean resume) {
        super(new DefaultCache(), url, successListener, errorListener);
        this.progressListener = progressListener;
        this.httpStack = resume ? new ResumeStack(filePath) : new DownloadHttpStack(filePath);
        setShouldCache(false);
    }

    /** 续传：带上 Range 头，206 时接着写临时文件 */
    private static class ResumeStack extends DownloadHttpStack {

        ResumeStack(String filePath) {
            super(filePath);
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws RequestError {
            long have = new File(tempFilePath).length();
            if (have > 0) {
                request.getHeaders().put("Range", "bytes=" + have + "-");
            } else {
                request.getHeaders().remove("Range");
            }
            return super.performRequest(request);
        }

        @Override
        public byte[] responseToBytes(Request<?> request, Response response) throws IOException, ServerError {
            if (response.code() != 206 || response.body() == null) {
                return super.responseToBytes(request, response);
            }
            File temp = new File(tempFilePath);
            long offset = rangeStart(response, temp.length());
            long total = offset + response.body().contentLength();
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.seek(offset);
                byte[] buf = new byte[4096];
                long downloaded = offset;
                java.io.InputStream in = response.body().byteStream();
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (request.isCanceled()) {
                        return new byte[0];
                    }
                    out.write(buf, 0, n);
                    downloaded += n;
                    if (shouldNotifyProgress(n, total, request, downloaded)) {
                        request.postProgress(new ProgressInfo(downloaded, total));
                    }
                }
            } finally {
                out.close();
            }
            File target = new File(filePath);
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("rename " + tempFilePath + " failed");
            }
            return filePath.getBytes();
        }

        /** 206 的起始位置取自 Content-Range（"bytes start-end/total"），没有时用给定值 */
        private static long rangeStart(Response response, long fallback) {
            String range = response.header("Content-Range");
            if (range == null || !range.startsWith("bytes ")) {
                return fallback;
            }
            int dash = range.indexOf('-');
            if (dash < 6) {
                return fallback;
            }
            try {
                return Long.parseLong(range.substring(6, dash).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
