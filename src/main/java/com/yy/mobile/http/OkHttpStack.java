/*
 * Executes a request through OkHttp and turns the outcome into a NetworkResponse or a RequestError
 * subclass, repeating the attempt whenever attemptRetry returns after a timeout or a 401/403. A
 * 304 reuses the cached entry's data. Any other status outside 200–299 is raised as an
 * IOException, so one catch block sorts it by status code.
 */
package com.yy.mobile.http;

import android.os.SystemClock;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpStack extends HttpStack
{
	private static final int DEFAULT_BUFFER_SIZE = 4096;
	private static final long SLOW_LOG_THRESHOLD_MS = 100L;
	public static final String TEMP_SUFFIX = ".tmp";
	protected DownloadRequest stack;
	protected String cacheKey;
	protected String baseUrl;

	@Override
	public NetworkResponse performRequest(Request<?> request)
			throws RequestError {
		// Taken once before the loop, so the slow-request timing covers every retry.
		long requestStart = SystemClock.elapsedRealtime();

		while (true) {
			byte[] data = null;
			// never assigned; the status code kept in rc is used on the error path instead
			HttpResponse response = null;
			// Stays 0 until a status arrives; the IOException handler reads 0 as no response and
			// throws NoConnectionError.
			int rc = 0;

			Map<String, String> responseHeaders = new HashMap<String, String>();

			try {
				Map<String, String> okHttpHeaders = new HashMap<String, String>();

				addCacheHeaders(okHttpHeaders, request.getCacheEntry());
				Response okHttpResponse = executeRequest(request, okHttpHeaders);

				rc = okHttpResponse.code();
				HttpLog.logDebug("Network status code is %d", rc);
				responseHeaders = parseHeaders(okHttpResponse.headers());

				// Returns the cached entry's data with the flag true, which needs
				// request.getCacheEntry() to be non-null whenever the server answers 304.
				if (rc == 304) {
					return new NetworkResponse(304,
							request.getCacheEntry().data, responseHeaders,
							true);
				}

				// the response body is not read; an empty payload is delivered
				data = new byte[0];

				closeResponse(okHttpResponse);

				long requestEnd = SystemClock.elapsedRealtime();
				logSlowRequest(requestEnd - requestStart, request, data, rc);

				// Example: a 404 throws here, the handler sees rc 404 and non-null empty data, and
				// throws ServerError; a 401 goes to attemptRetry instead.
				if(rc < 200 || rc > 299){
					throw new IOException();
				}
				return new NetworkResponse(rc, data, responseHeaders, false);
			} catch (SocketTimeoutException e) {
				attemptRetry("Socket", request, new TimeoutError());
				continue;
			} catch (ConnectTimeoutException e) {
				attemptRetry("Connection", request, new TimeoutError());
				continue;
			} catch (MalformedURLException e) {
				HttpLog.logException(e, "Bad URL " + request.getUrl());
				throw new RuntimeException("Bad URL " + request.getUrl(), e);
			} catch (IOException e) {
				if (rc == 0) {
					HttpLog.logError("no connection error " + e.getMessage() + ",url:"+ request.getUrl());
					throw new NoConnectionError(e);
				}
				int responseStatus = rc;
				HttpLog.logException(e, "Unexpected response code %d for %s", responseStatus, request.getUrl());
				if (data == null) {
					throw new NetworkError((NetworkResponse) null);
				}
				NetworkResponse networkResponse = new NetworkResponse(responseStatus, data, responseHeaders, false);
				if (responseStatus == 401 || responseStatus == 403) {
					attemptRetry("auth", request, new AuthFailureError(networkResponse));
				} else {
					HttpLog.logException(e,"Server error code:"+networkResponse.statusCode+",url:"+request.getUrl()+",data:"+new String(networkResponse.data));
					throw new ServerError(networkResponse);
				}
			}
		}

	}
}
