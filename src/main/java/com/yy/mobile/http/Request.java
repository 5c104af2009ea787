package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 一个 HTTP 请求。网络线程执行它（{@link NetworkDispatcher}），parseNetworkResponse 得出结果，
 * 结果、错误和进度都在主线程交给调用方的监听器。
 */
public abstract class Request<T> implements Comparable<Request<?>> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected Cache cache;
    protected ErrorHandler<T> successListener;
    protected ErrorCallback errorListener;
    protected ProgressListener progressListener;
    protected HttpStack httpStack = new HttpStack();
    protected RequestParams2 params = new RequestParams();
    protected NetworkResponse networkResponse;
    protected T result;

    private final int sequence = SEQUENCE.incrementAndGet();
    private Priority priority = Priority.NORMAL;
    private String tag;
    private volatile boolean canceled;
    private volatile boolean finished;
    private boolean shouldCache = true;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private final Map<String, String> headers = new HashMap<String, String>();
    private String contentType;
    private byte[] body;
    private int timeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private Proxy proxy;
    private CacheController cacheController;

    public Request(Cache cache, String url, ErrorHandler<T> successListener, ErrorCallback errorListener) {
        this.cache = cache == null ? new DefaultCache() : cache;
        this.url = url;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /** 由回应得出结果（在网络线程上），存到 result；缓存时也给 networkResponse 设上 cacheEntry */
    public abstract void parseNetworkResponse(NetworkResponse response) throws RequestError;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams2 getParams() {
        return params;
    }

    /** 请求头，可以改 */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return body != null ? "POST" : "GET";
    }

    /** POST 的内容，GET 时为 null */
    public RequestBody getRequestBody() {
        if (body == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse(contentType == null ? "application/octet-stream" : contentType), body);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBody(String body) {
        this.body = body == null ? null : body.getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority.ordinal();
    }

    public int getSequence() {
        return sequence;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** 连接超时（毫秒）；读超时看 RetryPolicy */
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public HttpStack getHttpStack() {
        return httpStack;
    }

    public Cache getCache() {
        return cache;
    }

    public String getCacheKey() {
        return url;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /** GET 的回应才能缓存 */
    public boolean isCacheable() {
        return shouldCache && "GET".equals(getMethod());
    }

    public void setCacheController(CacheController cacheController) {
        this.cacheController = cacheController;
    }

    public CacheController getCacheController() {
        return cacheController;
    }

    /** 缓存里这个请求的项，没有时为 null */
    public Cache.Entry getCacheEntry() {
        return isCacheable() ? cache.get(getCacheKey()) : null;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** 不再回调任何监听器 */
    public void release() {
        canceled = true;
        successListener = null;
        errorListener = null;
        progressListener = null;
    }

    public void markCancelled(String reason) {
        HttpLog.logDebug("%s: %s", reason, url);
        finished = true;
    }

    /** 服务器说没有变化：用缓存的内容当作回应 */
    public void markNotModified(String reason) {
        HttpLog.logDebug("%s: %s", reason, url);
        Cache.Entry entry = cache.get(getCacheKey());
        if (entry == null) {
            finishWithError(new ServerError("not modified but nothing cached"));
            return;
        }
        try {
            parseNetworkResponse(new NetworkResponse(200, entry.data, entry.responseHeaders, true));
            networkResponse.cacheEntry = null;
            markDelivered();
        } catch (RequestError e) {
            finishWithError(e);
        }
    }

    /** 把结果交给成功的监听器（主线程） */
    public void markDelivered() {
        final T value = result;
        finished = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ErrorHandler<T> listener = successListener;
                if (!canceled && listener != null) {
                    listener.onResponse(value);
                }
            }
        });
    }

    public void addMarker() {
        HttpLog.logDebug("done: %s", url);
    }

    /** 把错误交给错误的监听器（主线程） */
    public void finishWithError(final RequestError error) {
        finished = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ErrorCallback listener = errorListener;
                if (!canceled && listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    public boolean isFinished() {
        return finished;
    }

    /** 进度交给进度监听器（主线程） */
    public void postProgress(final ProgressInfo info) {
        if (progressListener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ProgressListener listener = progressListener;
                if (!canceled && listener != null) {
                    listener.onProgress(info);
                }
            }
        });
    }

    /** 优先级高的先执行，同优先级按加入的顺序 */
    @Override
    public int compareTo(Request<?> other) {
        int p = other.getPriority() - getPriority();
        return p != 0 ? p : getSequence() - other.getSequence();
    }

    /** 回应的缓存项；过期时间取缓存策略的，其次 Cache-Control 的 max-age */
    protected Cache.Entry makeCacheEntry(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = HeaderUtils.getEtag(response.headers);
        entry.responseHeaders = response.headers;
        entry.serverDate = System.currentTimeMillis();
        long expire = getCacheController() != null ? getCacheController().getExpireMs()
                : HeaderUtils.getMaxAgeMs(response.headers);
        entry.ttl = entry.serverDate + expire;
        return entry;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getMethod() + " " + url + ", priority=" + getPriority() + '}';
    }
}
