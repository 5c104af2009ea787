/*
 * Downloads a URL into a file and records diagnostics for each attempt, either resuming from a
 * partial ".tmp" file or writing the whole file again. The constructor picks one of two nested
 * stacks. Each stack's performRequest brackets the network call with onRequestStart and
 * onRequestEnd. Its responseToBytes first calls onResponse, which records headers and may reject
 * the response on its ETag, and then streams the body to a temp file, reports progress and renames
 * the temp file to the target path. All diagnostics share one SparseArray keyed by the Key
 * constants, which is cleared at the start of each attempt and read through the typed getters.
 * setResumeSize and setEtagMode only have an effect if called before the request runs.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import android.os.SystemClock;
import android.util.SparseArray;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadFileUtils;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.HttpStack;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.DownloadHttpStack;
import com.yy.mobile.http.HeaderUtils;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.DefaultCache;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 下载请求
 */
class DownloadRequest extends BaseRequest {
    /**
     * ETag checks applied in onResponse; NO_CHECK is the default, MD5 expects a 32-character ETag
     * and SHA1 a 40-character one.
     */
    public static class EtagMode {
        public static final int NO_CHECK = 1;
        public static final int SHA1 = 2;
        public static final int MD5 = 3;
    }
    /**
     * Keys into the extras array, numbered one after another from MIN_KEY = 1, so DURATION is 1
     * and IO_ERROR_INFO is 19; a new key must not reuse a number.
     */
    public static class Key {
        public static final int MIN_KEY = 1;
        public static final int DURATION = MIN_KEY;//总耗时
        public static final int THREAD_DURATION = DURATION + 1;//总耗时(thread time)
        public static final int CONNECT_DURATION = THREAD_DURATION + 1;
        public static final int NET_SPEED = CONNECT_DURATION + 1;
        public static final int HTTP_CODE = NET_SPEED + 1;//http code
        public static final int ETAG = HTTP_CODE + 1;//etag
        public static final int LOCATION = ETAG + 1;//Location
        public static final int CONTENT_LENGTH = LOCATION + 1;//Content-Length
        public static final int CONTENT_TYPE = CONTENT_LENGTH + 1;//Content-Type
        public static final int CONTENT_LOCATION = CONTENT_TYPE + 1;//Content-Location
        public static final int PROGRESS = CONTENT_LOCATION + 1;//下载进度
        public static final int RENAME_FAILED = PROGRESS + 1;//文件rename是否失败
        public static final int TEMP_FILE_LENGTH = RENAME_FAILED + 1;//临时文件大小
        public static final int TEMP_FILE_MISSING = TEMP_FILE_LENGTH + 1;//临时文件不存在
        public static final int START_ELAPSED_TIME = TEMP_FILE_MISSING + 1;//启动时间(相对)
        public static final int START_THREAD_TIME = START_ELAPSED_TIME + 1;//启动时间(线程)
        public static final int URL_HOST = START_THREAD_TIME + 1;//请求地址及host
        public static final int IO_ERROR_INFO = URL_HOST + 1;//IO错误extra信息,存储空间信息
        private static int keyCounter = IO_ERROR_INFO + 1;
    }

    private DownloadController controller;
    /**
     * Connect timeout in milliseconds returned by getTimeout; the constructor replaces it only
     * with a positive value.
     */
    private int timeoutMs = 15000;
    private int etagMode = EtagMode.NO_CHECK;
    /**
     * Resumable stack: it keeps a partial body in filePath + ".tmp" across attempts, asks the
     * server for the missing tail with a Range header and writes at the offset the server echoes
     * in Content-Range.
     */
    private static class ResumeDownloadStack extends HttpStack {
        protected java.lang.String filePath;
        protected java.lang.String tempFilePath;
        protected RandomAccessFile randomAccessFile;
        /**
         * Byte count the caller believes is already on disk; prepareResume caps it at the real
         * temp file length before building the Range header.
         */
        private long resumeSize;
        private DownloadRequest downloadRequest;

        public ResumeDownloadStack(java.lang.String filePath, DownloadRequest downloadRequest) {
            this.downloadRequest = downloadRequest;
            this.filePath = filePath;
            tempFilePath = getTempPath(this.filePath);
        }

        public void setResumeSize(long resumeSize) {
            this.resumeSize = resumeSize;
        }

        public void deleteTempFile() {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }

        protected static java.lang.String getTempPath(java.lang.String filePath) {
            return filePath.concat(".tmp");
        }

        /**
         * 创建或打开待续传的临时文件，并初始化http请求头的range值
         */
        public NetworkResponse prepareResume(Request<?> request) throws RequestError {
            // Any failure while setting up the temp file or the header is only logged, and the
            // request is still sent.
            try {
                File tempFile = new File(tempFilePath);
                // With no temp file there is nothing to resume, so any Range header left from an
                // earlier attempt is removed and the server sends the whole body.
                if (!(tempFile.exists() && tempFile.isFile())) {
                    tempFile.createNewFile();
                    request.getHeaders().remove("Range");
                } else {
                    // Example: resumeSize 5000 with a 3000-byte temp file sends "bytes=3000-", so
                    // the download never skips bytes that are not on disk.
                    if (resumeSize > tempFile.length()) {
                        resumeSize = tempFile.length();
                    }
                    if (resumeSize > 0) {
                        if (HttpLog.isDebugEnabled()) {
                            HttpLog.debug("Last progress = " + resumeSize);
                        }
                        request.getHeaders().put("Range", "bytes=" + resumeSize + "-");
                    }
                }
            } catch (Exception e) {
                HttpLog.error(e, "Load config file error");
            }
            return super.performRequest(request);
        }

        public void openTempFile() throws IOException {
            File tempFile = new File(tempFilePath);
            if (!tempFile.exists() || !tempFile.isFile()) {
                if (!tempFile.createNewFile()) {
                    Logger2.error(this, "tempFile.createNewFile() error");
                }
            }
            // Mode "rwd" makes each write update the file content on the device synchronously, so
            // a killed process leaves the bytes written so far for the next resume.
            randomAccessFile = new RandomAccessFile(tempFile, "rwd");
        }

        /**
         * Unlike FullDownloadStack, this stack never deletes the temp file, even when the request
         * is cancelled.
         */
        @Override
        public NetworkResponse performRequest(Request<?> request) throws RequestError {
            // A cancelled (paused) request keeps its temp file: the resume continues from it.
            if (downloadRequest != null) downloadRequest.onRequestStart();
            try {
                NetworkResponse networkResponse = prepareResume(request);
                if (downloadRequest != null) downloadRequest.onRequestEnd((RequestError) null);
                return networkResponse;
            } catch (RequestError error) {
                if (downloadRequest != null) downloadRequest.onRequestEnd(error);
                throw error;
            }
        }
        public byte[] resumeDownload(Request<?> request, Response response) throws IOException, ServerError{
            int status = response.code();
            // Only 2xx responses are written to disk; any other status falls through to the base
            // class conversion at the end.
            if(status >= 200 && status <= 299){
                if (request == null || request.getParams() == null) {
                    throw new IOException("request params error");
                }
                if (HttpLog.isDebugEnabled()) {
                    HttpLog.debug("Start continue download url=" + request.getUrl());
                }
                if (HttpLog.isDebugEnabled()) {
                    HttpLog.debug("Download file tmp path " + tempFilePath);
                }
                long downloaded = 0;
                long totalLength = 0;
                byte[] buffer = new byte[4096];
                int count;
                try {
                    InputStream in = response.body().byteStream();
                    if (in == null) {
                        throw new ServerError();
                    }

                    openTempFile();
                    // Moves the file pointer to the server's range start, so the pointer, not
                    // resumeSize, decides where new bytes go; without a Content-Range header (a
                    // plain 200) writing starts at byte 0.
                    getResumeOffset(response);
                    downloaded = randomAccessFile.getFilePointer();

                    long contentLength = response.body().contentLength();
                    // 总长度 = 本次返回的长度 + 续传起点
                    totalLength = contentLength + downloaded;
                    if(HttpLog.isDebugEnabled()){
                        HttpLog.debug("Download content length %d", totalLength);
                    }

                    while ((count = in.read(buffer)) != -1) {
                        // On cancel the method returns an empty array and keeps the partial temp
                        // file for a later resume.
                        if (request.isCanceled()) {
                            if (HttpLog.isDebugEnabled()) {
                                HttpLog.debug("Download cancel.");
                            }
                            return new byte[0];
                        }

                        randomAccessFile.write(buffer, 0, count);
                        downloaded += count;
                        // Records the absolute byte count, including the resumed part, so the
                        // stored progress can seed the next resume.
                        if (downloadRequest != null) downloadRequest.onProgress(downloaded);

                        // The last chunk always posts progress so listeners see 100%; earlier
                        // chunks are throttled by shouldNotifyProgress.
                        if (downloaded == totalLength || shouldNotifyProgress(count, totalLength, request, downloaded)) {
                            request.postProgress(new ProgressInfo(downloaded, totalLength));
                        }
                    }
                    in.close();
                    response.body().close();

                    // A body that ends before the announced length fails the attempt; the temp
                    // file stays in place for the next resume.
                    if (contentLength > 0 && downloaded < totalLength) {
                        throw new ServerError("Download progress less than contentLength "
                                + downloaded + "/" + totalLength);
                    }

                    if(HttpLog.isDebugEnabled()){
                        HttpLog.debug("File download completed");
                    }
                    File file = new File(tempFilePath);
                    boolean hasFile = file.exists() && file.isFile();
                    long tmpFileLength = file.length();
                    // A failed rename is recorded in extras, but the path is still returned as if
                    // it had succeeded.
                    if(!file.renameTo(new File(filePath))) {
                        if (downloadRequest != null) downloadRequest.onRenameFailed(hasFile, tmpFileLength);
                    }
                    if(HttpLog.isDebugEnabled()){
                        HttpLog.debug("File rename completed");
                    }
                    return filePath.getBytes();
                } catch (IOException e) {
                    // Gathers storage figures in KB so the failure can be linked to a full disk.
                    HttpLog.warn("Download file: " + e.toString());
                    File dir = new File(filePath);
                    dir = dir.getParentFile();
                    long innerTotalSpace = DownloadFileUtils.getDataTotalKb();
                    long innerAvaiSpace =  DownloadFileUtils.getDataAvailableKb();
                    long diskUsableSpace = 0;
                    if (dir != null) {
                        diskUsableSpace = DownloadFileUtils.getFileUsableKb(dir);
                    }
                    java.lang.String spaceInfo = "iTSpace:" + innerTotalSpace + " iASpace:" + innerAvaiSpace + " dUSpace:" + diskUsableSpace;
                    HttpLog.warn("Download IOError: " + spaceInfo);
                    long left = totalLength - downloaded;
                    // Records the space info when the target directory has less than 5 MB (5 *
                    // 1024 KB) free or less room than the bytes still to come; for example, 10000
                    // KB free is 10,240,000 bytes, which is short of 20,000,000 remaining bytes.
                    if (diskUsableSpace < 5 * 1024 || diskUsableSpace * 1024 < left) {
                        if (downloadRequest != null) downloadRequest.setIoErrorInfo(spaceInfo);
                    }
                    throw e;
                } finally {
                    // Closing the RandomAccessFile here also runs on the cancel and error paths.
                    response.body().close();
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                }
            }
            return super.responseToBytes(request, response);
        }

        /**
         * Recording headers first means an ETag rejection from onResponse propagates before any
         * byte is written to the temp file.
         */
        @Override
        public byte[] responseToBytes(Request<?> request, Response response) throws IOException, ServerError {
            // 1.获取status
            if (response != null) {
                int status = response.code();
                if (request != null && downloadRequest != null) {
                    downloadRequest.onResponse(status, request, response);
                }
            }

            // 2.处理数据流
            return resumeDownload(request, response);
        }
        /**
         * 断点续传返回值范例: Content-Range: bytes 234-1565300813/1565300814
         */
        public int getResumeOffset(final Response response) throws IOException {
            long seekLocation = 0;
            // Example: "bytes 234-1565300813/1565300814" is split on the space and then on "-",
            // giving a seek to byte 234. An unparsable start is logged and treated as 0, as is a
            // negative one.
            if (response.header("Content-Range") != null) {
                java.lang.String[] rangeStr = response.header("Content-Range").split(" ");
                if (rangeStr.length > 1 && rangeStr[1].contains("-")) {
                    java.lang.String[] rangesStr = rangeStr[1].split("-");
                    try {
                        seekLocation = Long.parseLong(rangesStr[0]);
                    } catch (NumberFormatException e) {
                        HttpLog.error(e, "Range number parse error");
                    }
                    HttpLog.info("SeekLocation = " + seekLocation);
                    if (seekLocation < 0) {
                        seekLocation = 0;
                    }
                    randomAccessFile.seek(seekLocation);
                }
            }
            // The cast to int truncates offsets above Integer.MAX_VALUE; the caller ignores the
            // returned value and relies on the seek.
            return (int) seekLocation;
        }

    }

    /**
     * Non-resumable stack: each attempt rewrites the temp file from byte 0, using the filePath and
     * tempFilePath fields inherited from DownloadHttpStack.
     */
    private static class FullDownloadStack extends DownloadHttpStack {
        private DownloadRequest downloadRequest;
        public FullDownloadStack(java.lang.String path, DownloadRequest downloadRequest) {
            super(path);
            this.downloadRequest = downloadRequest;
        }

        public void deleteTempFile() {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }

        /**
         * A cancelled request deletes its temp file whether the call returned or threw, because a
         * partial file is useless without resume.
         */
        @Override
        public NetworkResponse performRequest(Request<?> request) throws RequestError {
            if (downloadRequest != null) downloadRequest.onRequestStart();
            try {
                NetworkResponse networkResponse = super.performRequest(request);
                if (downloadRequest != null) downloadRequest.onRequestEnd((RequestError) null);
                if (request.isCanceled()) {
                    deleteTempFile();
                }
                return networkResponse;
            } catch (RequestError error) {
                if (downloadRequest != null) downloadRequest.onRequestEnd(error);
                if (request.isCanceled()) {
                    deleteTempFile();
                }
                throw error;
            }
        }

        @Override
        public byte[] responseToBytes(Request<?> request, Response response) throws IOException, ServerError {
            int status = response.code();
            if (request != null && downloadRequest != null) {
                downloadRequest.onResponse(status, request, response);
            }

            if (status >= 200 && status <= 299) {
                if (request == null || request.getParams() == null) {
                    throw new IOException("request params error");
                }
                File tempFile = new File(tempFilePath);
                // FileOutputStream truncates any existing temp file, so nothing from an earlier
                // attempt survives.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
                byte[] buffer = new byte[4096];
                int count;
                try {
                    InputStream in = response.body().byteStream();
                    if (in == null) {
                        throw new ServerError();
                    }
                    long contentLength = response.body().contentLength();
                    long downloaded = 0;
                    if (HttpLog.isDebugEnabled()) {
                        HttpLog.debug("Download content length %d", contentLength);
                    }
                    while ((count = in.read(buffer)) != -1) {
                        if (request.isCanceled()) {
                            if (HttpLog.isDebugEnabled()) {
                                HttpLog.debug("Download cancel.");
                            }
                            // Hands the byte count so far to the inherited cancel hook before
                            // returning the empty result.
                            onDownloadCancel(downloaded);
                            return new byte[0];
                        }
                        out.write(buffer, 0, count);
                        downloaded += count;
                        if (downloadRequest != null) downloadRequest.onProgress(downloaded);
                        if (downloaded == contentLength || shouldNotifyProgress(count, contentLength, request, downloaded)) {
                            request.postProgress(new ProgressInfo(downloaded, contentLength));
                        }
                    }

                    // Only a body shorter than a positive Content-Length is an error; an unknown
                    // length (negative) or an empty body is logged as a warning and still renamed
                    // into place.
                    if (downloaded == contentLength && contentLength != 0) {
                        if (HttpLog.isDebugEnabled()) {
                            HttpLog.debug("Downloaded size:" + String.valueOf(downloaded));
                        }
                    } else {
                        HttpLog.warn("Download file tmp path " + tempFilePath);
                        HttpLog.warn("contentLength %d, downloaded size %d", contentLength, downloaded);
                        if (contentLength > 0 && downloaded < contentLength) {
                            throw new ServerError("Download progress less than contentLength "
                                    + downloaded + "/" + contentLength);
                        }
                    }

                    if(HttpLog.isDebugEnabled()){
                        HttpLog.debug("File download completed");
                    }
                    boolean hasFile = tempFile.exists() && tempFile.isFile();
                    long tmpFileLength = tempFile.length();
                    // As in the resume stack, a failed rename is recorded and logged, and the
                    // target path is still returned.
                    if (!tempFile.renameTo(new File(filePath))) {
                        if (downloadRequest != null) downloadRequest.onRenameFailed(hasFile, tmpFileLength);
                        HttpLog.warn("Download file tmp path " + tempFilePath);
                        HttpLog.warn("File rename failed");
                    } else {
                        if(HttpLog.isDebugEnabled()){
                            HttpLog.debug("File rename completed");
                        }
                    }
                    return filePath.getBytes();
                } finally {
                    response.body().close();
                    out.close();
                }
            } else {
                if (HttpLog.isDebugEnabled()) {
                    HttpLog.debug("Download error: %d", status);
                }
                // Non-2xx statuses have already been recorded by onResponse; the base class
                // decides how they surface.
                return super.responseToBytes(request, response);
            }
        }

    }
    /**
     * Per-attempt diagnostics; values are stored as String, Integer or Long, and each typed getter
     * returns a default when the stored type does not match.
     */
    private final SparseArray<Object> extras = new SparseArray<>();
    private void putIfNotEmpty(int key, java.lang.String value) {
        if(!StringUtils.isEmpty(value)) put(key, value);
    }

    /**
     * OkHttp's toMultimap lowercases header names, which is why the lookups below use lowercase
     * keys; only the first value of each header is kept.
     */
    public void onResponse(int status, Request<?> request, Response response) throws ServerError {
        put(Key.HTTP_CODE, status);
        Map<java.lang.String, List<java.lang.String>> headers = response.headers().toMultimap();
        Map<java.lang.String, java.lang.String> headerMap = new HashMap<java.lang.String, java.lang.String>();
        for (java.lang.String headerKey : headers.keySet()) {
            headerMap.put(headerKey, headers.get(headerKey).get(0));
        }

        if(headerMap.size() > 0) {
            putIfNotEmpty(Key.ETAG, (HeaderUtils.getEtag(headerMap)));
            putIfNotEmpty(Key.CONTENT_TYPE, headerMap.get("content-type"));
            putIfNotEmpty(Key.CONTENT_LENGTH, headerMap.get("content-length"));
            putIfNotEmpty(Key.CONTENT_LOCATION, headerMap.get("content-location"));
            putIfNotEmpty(Key.LOCATION, headerMap.get("location"));
        }

        // The ETag check applies only to 2xx responses when MD5 or SHA1 mode is set, and only
        // checks length: 32 characters for MD5 and 40 for SHA1. An EtagError thrown here fails the
        // response before the body is read.
        if ((etagMode == EtagMode.MD5 || etagMode == EtagMode.SHA1) && (status >= 200 && status <= 299)) {
            if (StringUtils.isEmpty(getString(Key.ETAG))) {
                throw new EtagError("response etag empty");
            }

            if (etagMode == EtagMode.SHA1) {
                if (getString(Key.ETAG).length() != 40) {
                    throw new EtagError("response etag is not sha1 key :" + getString(Key.ETAG));
                }
            } else if (etagMode == EtagMode.MD5) {
                if (getString(Key.ETAG).length() != 32) {
                    throw new EtagError("response etag is not Md5 key :" + getString(Key.ETAG));
                }
            }
        }
    }

    /**
     * Stored as a String, so getLong(Key.PROGRESS) returns -1; read it with getString.
     */
    public void onProgress(long progress) {
        putIfNotEmpty(Key.PROGRESS, java.lang.String.valueOf(progress));
    }

    public void setIoErrorInfo(java.lang.String info) {
        if (info != null) {
            put(Key.IO_ERROR_INFO, info);
        }
    }

    /**
     * Records the temp file's length if it existed before the rename; otherwise records
     * TEMP_FILE_MISSING.
     */
    public void onRenameFailed(boolean isTmpExist, long tmpFileLen) {
        put(Key.RENAME_FAILED, 1);
        if (!isTmpExist) {
            put(Key.TEMP_FILE_MISSING, 1);
        } else {
            put(Key.TEMP_FILE_LENGTH, tmpFileLen);
        }
    }

    /**
     * Each getter checks the stored type: a missing key or a value of another type gives "" for
     * strings and -1 for numbers, so an Integer cannot be read with getLong.
     */
    public java.lang.String getString(int key) {
        return extras.get(key) instanceof java.lang.String ? (java.lang.String) extras.get(key) : "";
    }

    public long getLong(int key) {
        return (extras.get(key) instanceof Long) ? (Long) (extras.get(key)) : (-1);
    }

    public int getInt(int key) {
        return (extras.get(key) instanceof Integer) ? (Integer) (extras.get(key)) : (-1);
    }

    private void put(int key, Object value) {
        extras.put(key, value);
    }

    /**
     * An empty path returns before any stack, timeout, caching or retry policy is set. The retry
     * policy gets readTimeout, or the default timeout when readTimeout is zero or negative.
     */
    public DownloadRequest(java.lang.String url, java.lang.String path, boolean isBreakPoint,
                           int connectTimeout, int readTimeout) {
        super(new DefaultCache(), url, null, null);
        if (path == null || path.length() == 0) {
            HttpLog.warn("DownloadFilePath is empty.");
            return;
        }
        if (isBreakPoint) {
            httpStack = new ResumeDownloadStack(path, this);
        } else {
            httpStack = new FullDownloadStack(path, this);
        }
        if (connectTimeout > 0) {
            this.timeoutMs = connectTimeout;
        }
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(readTimeout <= 0 ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS : readTimeout, 2, 1.0F));
    }

    public DownloadRequest(java.lang.String url, java.lang.String path, boolean isBreakPoint) {
        // Defaults: 15000 ms connect timeout and 10000 ms read timeout.
        this(url, path, isBreakPoint, 15000, 10000);
    }

    /**
     * The controller is notified before extras is cleared, so it still sees the previous attempt's
     * values. Clearing on each call keeps a retry from inheriting stale keys such as
     * RENAME_FAILED.
     */
    public void onRequestStart() {
        if (controller != null) controller.onRequestStart(this);
        extras.clear();
        if (!StringUtils.isEmpty(getUrl())) {
            if (getHeaders().containsKey("Host")) {
                // Shows the Host header that createWithHost adds when it swaps the URL's host.
                put(Key.URL_HOST, getUrl() + " host: " + String.valueOf(getHeaders().get("Host")));
            } else {
                put(Key.URL_HOST, getUrl());
            }
        }

        // "-1" marks that no byte has arrived yet in this attempt.
        put(Key.PROGRESS, String.valueOf(-1));
        put(Key.START_ELAPSED_TIME, SystemClock.elapsedRealtime());
        put(Key.START_THREAD_TIME, SystemClock.currentThreadTimeMillis());
    }

    /**
     * Durations come from the start times recorded in onRequestStart; zero or negative results are
     * not stored. The error argument is not used.
     */
    public void onRequestEnd(RequestError e) {
        long duration = SystemClock.elapsedRealtime() - getLong(Key.START_ELAPSED_TIME);
        if (duration > 0) put(Key.DURATION, duration);
        long dutyDuration = SystemClock.currentThreadTimeMillis() - getLong(Key.START_THREAD_TIME);
        if (dutyDuration > 0) put(Key.THREAD_DURATION, dutyDuration);
    }

    public void setController(DownloadController controller) {
        this.controller = controller;
    }

    /**
     * Only the resumable stack uses a resume size; on a full download this does nothing.
     */
    public void setResumeSize(long resumeSize) {
        if (httpStack instanceof ResumeDownloadStack) {
            ((ResumeDownloadStack) httpStack).setResumeSize(resumeSize);
        }
    }

    public void setEtagMode(int etagMode) {
        this.etagMode = etagMode;
    }

    /**
     * Delegates to whichever stack was built. If the constructor returned early and no stack was
     * set, no file is deleted.
     */
    public void deleteTempFile() {
        if (httpStack instanceof ResumeDownloadStack) {
            ((ResumeDownloadStack)httpStack).deleteTempFile();
        } else if (httpStack instanceof FullDownloadStack) {
            ((FullDownloadStack)httpStack).deleteTempFile();
        }
        Logger2.info("DownloadRequest", "deleteTempFile()");
    }

    @Override
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int getPriority() {
        // Fixed priority of 3 for every download.
        return 3;
    }

    @Override
    public int getTimeout() {
        return timeoutMs;
    }

    @Override
    public java.lang.String getTag() {
        return "DownloadCenter";
    }
}
