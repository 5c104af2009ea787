package com.yy.small.pluginmanager.http;

/** Callbacks of HttpClient2's requests; they come on the request's own thread. */
public interface HttpCallbacks {

    interface ReportCallback {
        void onSuccess(String response);

        void onError(int code, String error);
    }

    interface FileCallback {
        void onSuccess(String path);

        void onError(int code, String error);
    }
}
