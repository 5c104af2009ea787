/*
 * Keeps two lookup tables that the enum constructor fills once. The first is keyed by a channel id
 * and type id pair and answers whether a pushed message is supported. The second maps a request
 * class to the response class used for its reply. Each enum constant runs the constructor and so
 * gets its own pair of tables. getInstance always hands out INSTANCE, and after construction the
 * tables are only read.
 */
package com.garvato.core.jsonp;

import com.dodola.rocoo.Hack;
import com.garvato.core.jsonp.protocols.channel1931.ReqArtistList;
import com.garvato.core.jsonp.protocols.channel1931.ReqIncreaseGift;
import com.garvato.core.jsonp.protocols.channel1931.ReqSubscriptionList;
import com.garvato.core.mobilelive.MobileLiveTranscodingReq;

import java.util.HashMap;
import java.util.Map;

public enum EntJSONPManager {
    INSTANCE,
    TemplateSelector;

    /**
     * Only presence matters to isSupportJSONP. The stored response classes are never read in this
     * class.
     */
    private Map<ProtocolKey, Class<? extends JsonpResponse>> supportJSONPMap = new HashMap<ProtocolKey, Class<? extends JsonpResponse>>();
    /**
     * Keyed by exact request class; several request types may share one response class, as three
     * do here with ChannelListResponse.
     */
    private Map<Class<? extends JsonpRequest>, Class<? extends JsonpResponse>> registerJSONPMap =
            new HashMap<Class<? extends JsonpRequest>, Class<? extends JsonpResponse>>();

    public static EntJSONPManager getInstance() {
        return INSTANCE;
    }

    EntJSONPManager() {
        supportJSONPMap.put(new ProtocolKey(JsonpMappings.ChannelIds.SHOW_INIT.intValue(),
                        JsonpMappings.TypeIds.SHOW_INIT.intValue()),
                JsonpMappings.ShowInitResponse.class);
        supportJSONPMap.put(new ProtocolKey(JsonpMappings.ChannelIds.SUBSCRIBE_STATUS.intValue(),
                        JsonpMappings.TypeIds.SUBSCRIBE_STATUS.intValue()),
                JsonpMappings.SubscribeStatusResponse.class);
        supportJSONPMap.put(new ProtocolKey(JsonpMappings.ChannelIds.GIFT_RANK.intValue(),
                        JsonpMappings.TypeIds.GIFT_RANK.intValue()),
                JsonpMappings.GiftRankResponse.class);
        registerJSONPMap.put(ReqSubscriptionList.class,JsonpMappings.ChannelListResponse.class);
        registerJSONPMap.put(ReqArtistList.class, JsonpMappings.ChannelListResponse.class);
        registerJSONPMap.put(ReqIncreaseGift.class,JsonpMappings.ChannelListResponse.class);
        registerJSONPMap.put(MobileLiveTranscodingReq.class,JsonpMappings.TranscodingResponse.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds a throwaway key that matches the stored one because ProtocolKey compares by value;
     * any pair not put in the constructor gives false.
     */
    public boolean isSupportJSONP(int channelId, int typeId) {
        ProtocolKey key = new ProtocolKey(channelId, typeId);
        return supportJSONPMap.get(key) != null;
    }

    /**
     * Matches the request's runtime class exactly, so a subclass of a registered request yields
     * null; a null request throws NullPointerException from getClass.
     */
    public Class<? extends JsonpResponse> getEntProtocol(JsonpRequest request) {
        Class<? extends JsonpResponse> clzz;
        if(registerJSONPMap.get(request.getClass())!= null) {
            clzz = registerJSONPMap.get(request.getClass());
        } else {
            clzz = null;
        }
        return clzz;
    }

    /**
     * Value key over two ints; equals and hashCode must stay consistent or lookups in
     * supportJSONPMap will miss.
     */
    class ProtocolKey {
        public ProtocolKey(int channelId, int typeId) {
            this.channelId = channelId;
            this.typeId = typeId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private final int channelId;
        private final int typeId;

        @Override
        public boolean equals(Object other) {
            return this == other
                    || (other instanceof ProtocolKey && this.channelId == ((ProtocolKey) other).channelId && this.typeId == ((ProtocolKey) other).typeId);
        }

        /**
         * Depends only on channelId and typeId, the same fields equals compares, so equal keys
         * always hash alike.
         */
        @Override
        public int hashCode() {
            int result = channelId * 31 + (channelId >>> 32);
            result = result * 31 + typeId;
            result = result * 31 + (typeId >>> 32);
            return result;
        }
    }
}
