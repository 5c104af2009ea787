/*
 * Request object whose only behavior is to report the fixed URI /mobile/show/init; EntJSONPManager
 * maps this class to ChannelListResponse.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpRequest;

/***
 * 歌手红人榜
 */
@DontProguardClass
public class ReqArtistList implements JsonpRequest {
    public static final String JSONP_URI = "/mobile/show/init";

    public ReqArtistList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getUri() {
        return JSONP_URI;
    }
}
