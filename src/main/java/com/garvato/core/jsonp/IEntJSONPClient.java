/*
 * Callback contract for JSONP data, delivered either as a raw header map with a body string or as
 * a typed JsonpRequest.
 */
package com.garvato.core.jsonp;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IEntJSONPClient extends ICoreClient {
    void onReceiveJSONPFromUri(Map headers, String body);
    void onReceiveJSONP(JsonpRequest response);
}
