package com.yy.mobile.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.Buffer;

/**
 * 用 OkHttp 执行请求：加上默认参数和缓存的校验头，读回应，超时按请求的 RetryPolicy 重试。
 */
public class HttpStack {

    private static final long SLOW_REQUEST_MS = 3000;
    private static volatile Map<String, String> defaultParams = new HashMap<String, String>();
    private static OkHttpClient baseClient;

    /** 每个请求的 URL 上都带的参数（已有同名参数时不加） */
    public static void setDefaultParams(Map<String, String> params) {
        defaultParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public static Map<String, String> getDefaultParams() {
        return defaultParams;
    }

    protected static synchronized OkHttpClient client() {
        if (baseClient == null) {
            baseClient = new OkHttpClient.Builder().dns(OkHttpDns.getInstance()).build();
        }
        return baseClient;
    }

    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        while (true) {
            long start = SystemClock.elapsedRealtime();
            Response response = null;
            try {
                Cache.Entry entry = request.getCacheEntry();
                if (entry != null && request.getCacheController() != null
                        && request.getCacheController().useCacheFirst() && !entry.isExpired()) {
                    return new NetworkResponse(200, entry.data, entry.responseHeaders, false);
                }
                Map<String, String> extra = new HashMap<String, String>();
                addCacheHeaders(extra, entry);
                response = executeRequest(request, extra);
                int status = response.code();
                Map<String, String> headers = parseHeaders(response.headers());
                if (status == 304) {
                    closeResponse(response);
                    return new NetworkResponse(304, entry == null ? null : entry.data, headers, true);
                }
                byte[] data = responseToBytes(request, response);
                logSlowRequest(SystemClock.elapsedRealtime() - start, request, data, status);
                NetworkResponse networkResponse = new NetworkResponse(status, data, headers, false);
                if (status == 401 || status == 403) {
                    throw new AuthFailureError(networkResponse);
                }
                if (status < 200 || status > 299) {
                    throw new ServerError(networkResponse);
                }
                return networkResponse;
            } catch (SocketTimeoutException e) {
                attemptRetry("socket", request, new TimeoutError(e));
            } catch (ConnectException e) {
                throw new NoConnectionError(e);
            } catch (UnknownHostException e) {
                throw new NoConnectionError(e);
            } catch (IOException e) {
                attemptRetry("io", request, new NetworkError(e));
            } finally {
                closeResponse(response);
            }
        }
    }

    /** 执行一次请求；additionalHeaders 加在请求自己的头之后 */
    public Response executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new IOException("bad url: " + request.getUrl());
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> p : defaultParams.entrySet()) {
            if (url.queryParameter(p.getKey()) == null) {
                urlBuilder.addQueryParameter(p.getKey(), p.getValue());
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : additionalHeaders.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        builder.method(request.getMethod(), request.getRequestBody());
        OkHttpClient.Builder clientBuilder = client().newBuilder()
                .connectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getRetryPolicy().getCurrentTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(request.getRetryPolicy().getCurrentTimeout(), TimeUnit.MILLISECONDS);
        if (request.getProxy() != null) {
            clientBuilder.proxy(request.getProxy());
        }
        return clientBuilder.build().newCall(builder.build()).execute();
    }

    /** 读出回应的内容，边读边报告进度 */
    public byte[] responseToBytes(Request<?> request, Response response) throws IOException, ServerError {
        if (response.body() == null) {
            throw new ServerError();
        }
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        Buffer out = new Buffer();
        byte[] buf = new byte[4096];
        long read = 0;
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            read += n;
            if (shouldNotifyProgress(n, total, request, read)) {
                request.postProgress(new ProgressInfo(read, total));
            }
        }
        return out.readByteArray();
    }

    /** 每读过约百分之一报告一次进度（长度未知时每 64K 一次） */
    public boolean shouldNotifyProgress(int count, long total, Request<?> request, long progress) {
        long step = total > 0 ? Math.max(total / 100, 1) : 64 * 1024;
        return progress / step != (progress - count) / step || (total > 0 && progress == total);
    }

    public void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", "\"" + entry.etag + "\"");
        }
        String lastModified = HeaderUtils.get(entry.responseHeaders, "Last-Modified");
        if (lastModified != null) {
            headers.put("If-Modified-Since", lastModified);
        }
    }

    public static Map<String, String> parseHeaders(Headers headers) {
        Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            map.put(headers.name(i), headers.value(i));
        }
        return map;
    }

    public void closeResponse(Response response) {
        if (response != null && response.body() != null) {
            response.body().close();
        }
    }

    public void logSlowRequest(long durationMs, Request<?> request, byte[] data, int status) {
        if (durationMs > SLOW_REQUEST_MS) {
            HttpLog.logDebug("Slow request %s took %d ms, status %d, %d bytes", request.getUrl(), durationMs,
                    status, data == null ? 0 : data.length);
        }
    }

    /** 按请求的 RetryPolicy 决定重试（返回）还是放弃（抛出 error） */
    public void attemptRetry(String reason, Request<?> request, RequestError error) throws RequestError {
        RetryPolicy policy = request.getRetryPolicy();
        policy.retry(error);
        HttpLog.logDebug("%s retry %d, timeout %d: %s", reason, policy.getCurrentRetryCount(),
                policy.getCurrentTimeout(), request.getUrl());
    }
}
