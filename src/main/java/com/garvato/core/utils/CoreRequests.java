package com.garvato.core.utils;

import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * The cores' JSON requests to their servers: the parameters go as a form, the answer is read as a JSON
 * object; a failed or unreadable answer reaches the failure with its text.
 */
public final class CoreRequests {
    private static final String TAG = "CoreRequests";

    public interface Answer {
        void onAnswer(JSONObject answer) throws Exception;

        void onFailure(String reason);
    }

    private CoreRequests() {
    }

    /** Parameters from pairs: key, value, key, value, ... */
    public static RequestParams params(Object... pairs) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.putString(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        return params;
    }

    public static void get(String url, RequestParams params, Answer answer) {
        HttpRequestManager.getInstance().get(url, params, success(url, answer), failure(url, answer));
    }

    public static void post(String url, RequestParams params, Answer answer) {
        HttpRequestManager.getInstance().post(url, params, success(url, answer), failure(url, answer));
    }

    private static ImageLoadSuccessListener<String> success(final String url, final Answer answer) {
        return new ImageLoadSuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject jo;
                try {
                    jo = new JSONObject(response);
                } catch (Exception e) {
                    Logger2.error(TAG, "answer of %s unreadable: %s", url, response);
                    answer.onFailure("unreadable answer");
                    return;
                }
                try {
                    answer.onAnswer(jo);
                } catch (Exception e) {
                    Logger2.error(TAG, "answer of " + url + " not handled", e);
                    answer.onFailure(String.valueOf(e));
                }
            }
        };
    }

    private static ErrorCallback failure(final String url, final Answer answer) {
        return new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.error(TAG, "%s failed: %s", url, error);
                answer.onFailure(String.valueOf(error));
            }
        };
    }
}
