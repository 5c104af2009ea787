/*
 * Process-wide entry point for HTTP work: init builds a 5 MiB disk cache and a request queue with
 * a proxy-setup interceptor plus any caller interceptors, and the add, get and post methods build
 * typed requests and hand them to that queue. Most builders return null without queueing when a
 * required argument is null. Global parameters from an optional ParamsProvider are appended only
 * on the cached GET path. init must run before any call that touches the queue, since requestQueue
 * is null until then.
 */
package com.yy.mobile.http;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.proxy.HttpProxyManager;

import java.io.File;

public class RequestManager {
	private static RequestManager instance;

	private RequestQueue requestQueue;

	private Cache cache;

	private ParamsProvider paramsProvider;

	public interface ParamsProvider {
		RequestParams2 provideParams();
	}

	private RequestManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public synchronized static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public synchronized void init(Context context, String dirName) {
		// The cast passes an array holding one null, which the loop in the full init skips.
		init(context, dirName, (RequestInterceptor)null);
	}

	public synchronized void init(Context context, String dirName, RequestInterceptor... requestInterceptors) {
		File cacheDir = DiskBasedCache.getCacheDirectory(context, dirName);
		// 1024 * 1024 * 5 = 5,242,880 bytes.
		final int DISK_CACHE_SIZE = 1024 * 1024 * 5;
		cache = new DiskBasedCache(cacheDir, DISK_CACHE_SIZE, 0.2F);

		// Initialization of the cache runs before the queue starts taking requests.
		cache.initialize();
		
		requestQueue = new DefaultRequestQueue(3, "Http_");
		// Added before the caller's interceptors, so proxy setup is registered first for every
		// queued request.
		requestQueue.addInterceptor(new RequestInterceptor() {
			@Override
			public boolean intercept(Request request) {
				HttpProxyManager.getInstance().setupProxy(request);
				return true;
			}
		});
	           
		// A null array or null entries are skipped rather than registered.
		if(requestInterceptors != null) {
			for(RequestInterceptor interceptor: requestInterceptors) {
				if(interceptor != null) {
					requestQueue.addInterceptor(interceptor);
				}
			}
		}
		requestQueue.setDebugMode(AppConfig.getInstance().isDebuggable());
		requestQueue.start();
	}

	/**
	 * Needs init first; calling it earlier dereferences a null requestQueue.
	 */
	public synchronized void addInterceptors(RequestInterceptor... requestInterceptors) {
		if(requestInterceptors != null)
		{
			for (RequestInterceptor interceptor : requestInterceptors) {
				if (interceptor != null) {
					requestQueue.addInterceptor(interceptor);
				}
			}
		}
	}
	
	public synchronized void stop() {
		requestQueue.stop();
	}
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public Cache getCache() {
		return cache;
	}

	public CachedRequest get(String url, RequestParams2 params, ErrorHandler<String> errorListener,
							  ErrorCallback errorCallback) {

		return getWithPriority(url, params, false, errorListener, errorCallback);
	}

	/**
	 * Returns null and queues nothing unless url, errorListener and errorCallback are all
	 * non-null; params may be null.
	 */
	public CachedRequest getWithPriority(String url, RequestParams2 params, boolean highPriority,
										  ErrorHandler<String> errorListener, ErrorCallback errorCallback) {
		CachedRequest request = null;
		if (url != null && errorListener != null && errorCallback != null) {
			RequestParams2 p = null;
			if (paramsProvider != null) {
				p = paramsProvider.provideParams();
			}
			String newUrl = appendAllParams(url, params, p);
			request = new CachedRequest(cache, newUrl, errorListener, errorCallback);
			request.setPriority(highPriority? Request.Priority.HIGH: Request.Priority.NORMAL);
			if (params != null && params.getTag() != null) {
				request.setTag(params.getTag());
			}
			requestQueue.add(request);
		}
		return request;
	}

	/**
	 * 给url追加请求参数
	 */
	public static String appendParams(String url, RequestParams2 params) {
		String reqUrl = url;
		if (params != null) {
			String paramString = params.getEncodedParams();
			if (paramString != null && paramString.length() > 0) {
				if (reqUrl.indexOf("?") == -1) {
					reqUrl += "?" + paramString;
				} else {
					reqUrl += "&" + paramString;
				}
			}
		}
		return reqUrl;
	}

	/**
	 * 给url追加请求参数
	 */
	public static String appendAllParams(String url, RequestParams2... params) {
		String reqUrl = url;
		// Each element goes through appendParams, so null elements leave the url unchanged.
		if (params != null && params.length > 0) {
			for (RequestParams2 p : params) {
				reqUrl = appendParams(reqUrl, p);
			}
		}
		return reqUrl;
	}

	public ParamsRequest addRequest(String url, RequestParams2 params, ErrorHandler<String> successListener,
			ErrorCallback errorListener, ProgressListener progressListener) {
		ParamsRequest request = null;
		// progressListener may be null; if any of the other four is null, nothing is queued and
		// null is returned.
		if (url != null && params != null && successListener != null && errorListener != null) {
			request = new ParamsRequest(url, params, successListener, errorListener, progressListener);
			requestQueue.add(request);
		}
		return request;
	}

	public ParamsRequest addRequestWithPolicy(String url, RequestParams2 params, ErrorHandler<String> successListener,
			ErrorCallback errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
		ParamsRequest request = null;
		if (url != null && params != null && successListener != null && errorListener != null) {
			request = new ParamsRequest(url, params, successListener, errorListener, progressListener, retryPolicy);

			// Proxy setup runs here before queueing, in addition to the interceptor that init
			// registers.
			HttpProxyManager.getInstance().setupProxy(request);

			requestQueue.add(request);
		}
		return request;
	}

	public ParamsRequest addRequest(String url, RequestParams2 params, ErrorHandler<String> successListener, ErrorCallback errorListener) {
		ParamsRequest request = null;
		if (url != null && params != null && successListener != null && errorListener != null) {
			request = new ParamsRequest(url, params, successListener, errorListener);
			requestQueue.add(request);
		}
		return request;		
	}

	public ParamsRequest addCrashReportRequest(String url, RequestParams2 params, ErrorHandler<String> successListener,
	                                    ErrorCallback errorListener, boolean sendNow) {
		ParamsRequest request = null;
		if (url != null && params != null && successListener != null && errorListener != null) {
			request = new ParamsRequest(url, params, successListener, errorListener);
			if (HttpLog.isHttpLogEnabled()) {
				HttpLog.logVerbose("submitCrashReportRequest add1");
			}
			// Both branches queue the request; the deferred branch first clears the queue's filter
			// with setFilter(null).
			if (sendNow) {
				if (HttpLog.isHttpLogEnabled()) {
					HttpLog.logVerbose("submitCrashReportRequest add2");
				}
				requestQueue.add(request);
			} else {
				requestQueue.setFilter(null);
				requestQueue.add(request);
			}
		}
		return request;
	}

	public DownloadRequest addDownloadRequest(String url, String filePath,
			ErrorHandler<String> errorListener,
			ErrorCallback errorCallback, ProgressListener progressListener) {
		return addDownloadRequest(url, filePath, errorListener, errorCallback, progressListener, false);
	}

	public DownloadRequest addDownloadRequest(String url, String filePath,
											   ErrorHandler<String> errorListener,
											   ErrorCallback errorCallback, ProgressListener progressListener, boolean enableContinuingTransfer) {
		DownloadRequest request = null;
		// Unlike addRequest, the progress listener is required here; enableContinuingTransfer is
		// passed through to DownloadRequest.
		if (url != null && filePath != null && errorListener != null && errorCallback != null && progressListener != null) {
				request = new DownloadRequest(url, filePath, errorListener, errorCallback, progressListener, enableContinuingTransfer);
			requestQueue.add(request);
		}
		return request;
	}

	public ObjectRequest addObjectRequest(ErrorHandler<Object> errorListener,
										   ErrorCallback errorCallback) {
		// No null checks and no URL: the request is queued at once with only the shared cache and
		// the two callbacks.
		ObjectRequest request = new ObjectRequest(cache, errorListener, errorCallback);
		requestQueue.add(request);
		return request;
	}

	public BinaryRequest addBinaryRequest(ErrorHandler<Object> errorListener,
										   ErrorCallback errorCallback)
	{
		BinaryRequest request = new BinaryRequest(cache,errorListener,errorCallback);
		requestQueue.add(request);
		return request;
	}

	public BodyRequest postJson(String url, String body, RequestParams2 params,
			ErrorHandler<String> successListener, ErrorCallback errorListener) {
		BodyRequest request = null;
		if (url != null && params != null && successListener != null && errorListener != null) {
			request = new BodyRequest(url, params, successListener, errorListener);
			// Sets the JSON content type before the body; otherwise the same as postBody.
			request.setContentType("application/json");
			request.setBody(body);
			requestQueue.add(request);
		}
		return request;
	}
	
	public BodyRequest postBody(String url, String body, String contentType, RequestParams2 params,
			ErrorHandler<String> successListener, ErrorCallback errorListener) {
		BodyRequest request = null;
		if (url != null && params != null && successListener != null && errorListener != null) {
			request = new BodyRequest(url, params, successListener, errorListener);
			request.setContentType(contentType);
			request.setBody(body);
			requestQueue.add(request);
		}
		return request;
	}

	/**
	 * Queues any prebuilt request as is, with no null checks.
	 */
	public Request addRequest(Request request){
		requestQueue.add(request);
		return request;
	}

	/**
	 * Not synchronized; getWithPriority reads the provider on each call, so a change affects later
	 * GETs only.
	 */
	public void setParamsProvider(ParamsProvider paramsProvider) {
		this.paramsProvider = paramsProvider;
	}

	public String getNetworkTag() {
		return requestQueue.getNetworkTag();
	}
}
