package com.garvato.core.jsonp;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * The JSONP channel and type ids of the pushes the app takes as JSONP (all on the 1931 channel), and
 * the response types EntJSONPManager maps them and the requests to.
 */
public final class JsonpMappings {

    private JsonpMappings() {
    }

    public static final class ChannelIds {
        public static final Uint32 SHOW_INIT = new Uint32(1931);
        public static final Uint32 SUBSCRIBE_STATUS = new Uint32(1931);
        public static final Uint32 GIFT_RANK = new Uint32(1931);

        private ChannelIds() {
        }
    }

    public static final class TypeIds {
        public static final Uint32 SHOW_INIT = new Uint32(1);
        public static final Uint32 SUBSCRIBE_STATUS = new Uint32(2);
        public static final Uint32 GIFT_RANK = new Uint32(3);

        private TypeIds() {
        }
    }

    @DontProguardClass
    public static class ShowInitResponse extends JsonpResponse {
    }

    @DontProguardClass
    public static class SubscribeStatusResponse extends JsonpResponse {
    }

    @DontProguardClass
    public static class GiftRankResponse extends JsonpResponse {
    }

    @DontProguardClass
    public static class ChannelListResponse extends JsonpResponse {
    }

    @DontProguardClass
    public static class TranscodingResponse extends JsonpResponse {
    }
}
