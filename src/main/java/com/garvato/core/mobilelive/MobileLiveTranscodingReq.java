package com.garvato.core.mobilelive;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpRequest;

/**
 * The mobile live's transcoding request as a JSONP message; EntJSONPManager maps it to
 * TranscodingResponse.
 */
@DontProguardClass
public class MobileLiveTranscodingReq implements JsonpRequest {
    public static final String JSONP_URI = "/mobile/live/transcoding";

    @Override
    public String getUri() {
        return JSONP_URI;
    }
}
