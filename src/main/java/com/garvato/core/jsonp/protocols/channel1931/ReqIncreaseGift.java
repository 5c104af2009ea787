package com.garvato.core.jsonp.protocols.channel1931;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpRequest;

/***
 * 增加礼物
 */
@DontProguardClass
public class ReqIncreaseGift implements JsonpRequest {
    /**
     * EntJSONPManager maps this request class to ChannelListResponse.
     */
    public static final String JSONP_URI = "/mobile/show/gift/increase";

    @Override
    public String getUri() {
        return JSONP_URI;
    }
}
