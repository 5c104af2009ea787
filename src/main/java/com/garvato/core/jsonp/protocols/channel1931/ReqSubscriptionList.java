/*
 * Request object whose only behavior is to report the fixed URI /mobile/show/subscribe/list;
 * EntJSONPManager maps this class to ChannelListResponse.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpRequest;

/**
 * 订阅列表查询
 *
 */
@DontProguardClass
public class ReqSubscriptionList implements JsonpRequest {
    public static final String JSONP_URI = "/mobile/show/subscribe/list";

    public ReqSubscriptionList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getUri() {
        return JSONP_URI;
    }
}
