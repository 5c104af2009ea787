/*
 * Holds a list of subscribed ids as Long values under the same URI as ReqSubscriptionList, with a
 * toString that lists each id.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpRequest;

import java.util.List;

/**
 * 订阅列表查询
 */
@DontProguardClass
public class RespSubscriptionList implements JsonpRequest {
    public static final String JSONP_URI = "/mobile/show/subscribe/list";

    public RespSubscriptionList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<Long> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(List<Long> subscribeList) {
        this.subscribeList = subscribeList;
    }

    /**
     * Package-private, so classes in this package can read or replace it without the accessors.
     */
    List<Long> subscribeList;

    @Override
    public String getUri() {
        return JSONP_URI;
    }
    /**
     * subscribeList must be set to a non-null list first, or size() throws NullPointerException.
     * For [5, 7] the result is RespSubscriptionList{uid=5;uid=7;}" and a null element prints as
     * uid=null.
     */
    @Override
    public String toString() {
        String str = "RespSubscriptionList{";
        for (int i=0;i<subscribeList.size();i++) {
            str+= "uid=" + String.valueOf(subscribeList.get(i)) + ";";
        }
        str += "}\"";
        return str;
    }
}
