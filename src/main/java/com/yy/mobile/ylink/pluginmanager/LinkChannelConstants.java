/*
 * Maps string room-template ids to LinkChannelType values and back. A static block fills one
 * shared OneToOneHashMap from template id to enum ordinal when the class loads, and every lookup
 * method reads that map. Each lookup falls back to BASIC or TEMPLATE_BASIC when an id, ordinal or
 * type is absent. OneToOneHashMap keeps a forward and a reverse HashMap so lookups work in both
 * directions.
 */
package com.yy.mobile.ylink.pluginmanager;

import java.util.HashMap;
import java.util.Map;

public class LinkChannelConstants {

    /**
     * 频道类型
     */
    public enum LinkChannelType {
        /**
         * 默认
         */
        BASIC,
        /**
         * 手游直播
         */
        MOBILE_LIVE,
        /**
         * Declaration order sets each ordinal, and the ordinal is what the map stores, so
         * inserting or reordering constants changes the value every template id resolves to; here
         * GAME_VOICE is ordinal 2 and MOBILE_LIVE_HOST ordinal 3.
         */
        GAME_VOICE,
        /**
         * 手游主播
         */
        MOBILE_LIVE_HOST,
        /**
         * 演艺直播
         */
        ENTERTAINMENT,
        /**
         * 游戏直播
         */
        GAME_LIVE,
        /**
         * 交友频道
         */
        FRIEND,
        /**
         * 教育
         */
        EDUCATION,
        /**
         * 瑞雪
         */
        RUI_XUE,
        /**
         * 金融投资
         */
        FINANCE,
        /**
         * 我滴
         */
        WO_DI,
        /**
         * 演唱会
         */
        CONCERT,
        /**
         * 1931联运直播
         */
        ENT_1931,
        /**
         * 新1931直播业务
         */
        NEW_1931,
        /**
         * Ordinal 14, paired with TEMPLATE_JU_BA "33554494".
         */
        JU_BA,
        /**
         * 移动直播One Piece
         */
        ONE_PIECE
    }

    /**
     * 以下都是直播间的模板id
     */
    public static final String TEMPLATE_BASIC = "0";
    /**
     * Ids are kept as decimal strings, so lookups match only the exact text: "01" finds nothing
     * and falls back to BASIC.
     */
    public static final String TEMPLATE_MOBILE_LIVE = "1";
    public static final String TEMPLATE_MOBILE_LIVE_HOST = "3";
    public static final String TEMPLATE_GAME_VOICE = "2";
    public static final String TEMPLATE_ENTERTAINMENT = "16777217";
    public static final String TEMPLATE_GAME_LIVE = "67108867";
    public static final String TEMPLATE_FRIEND = "268435460";
    public static final String TEMPLATE_RUI_XUE = "33554487";
    public static final String TEMPLATE_EDUCATION = "33554434";
    public static final String TEMPLATE_FINANCE = "268435457";
    public static final String TEMPLATE_WO_DI = "268435465";
    public static final String TEMPLATE_CONCERT = "33554490";
    public static final String TEMPLATE_ENT_1931 = "33554452";
    public static final String TEMPLATE_NEW_1931 = "33554493";
    public static final String TEMPLATE_JU_BA = "33554494";
    public static final String TEMPLATE_ONE_PIECE = "33554514";
    /**
     * 以上都是直播间的模板id
     */

    static OneToOneHashMap<String, Integer> linkChannelTypeMaps = new OneToOneHashMap<>();

    static {
        // Each template id and each ordinal appears exactly once, so the reverse map built by put
        // holds one id per ordinal and all 16 constants are reachable in both directions.
        linkChannelTypeMaps.put(TEMPLATE_BASIC, LinkChannelType.BASIC.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_MOBILE_LIVE, LinkChannelType.MOBILE_LIVE.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_GAME_VOICE, LinkChannelType.GAME_VOICE.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_MOBILE_LIVE_HOST, LinkChannelType.MOBILE_LIVE_HOST.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_ENTERTAINMENT, LinkChannelType.ENTERTAINMENT.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_GAME_LIVE, LinkChannelType.GAME_LIVE.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_FRIEND, LinkChannelType.FRIEND.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_EDUCATION, LinkChannelType.EDUCATION.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_RUI_XUE, LinkChannelType.RUI_XUE.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_FINANCE, LinkChannelType.FINANCE.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_WO_DI, LinkChannelType.WO_DI.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_CONCERT, LinkChannelType.CONCERT.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_ENT_1931, LinkChannelType.ENT_1931.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_NEW_1931, LinkChannelType.NEW_1931.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_JU_BA, LinkChannelType.JU_BA.ordinal());
        linkChannelTypeMaps.put(TEMPLATE_ONE_PIECE, LinkChannelType.ONE_PIECE.ordinal());
    }

    public static int getLinkChannelTypeOrdinalFromTemplateId(String templateId) {
        // A null or unmapped id returns BASIC's ordinal 0; "16777217" returns 4, the ENTERTAINMENT
        // ordinal.
        return templateId != null && linkChannelTypeMaps.containsKey(templateId) ? linkChannelTypeMaps.get(templateId) : LinkChannelType.BASIC.ordinal() ;
    }

    public static LinkChannelType getLinkChannelTypeFromTemplateId(String templateId) {
        // Goes through the ordinal: "268435460" gives 6, which getLinkChannelTypeFromOrdinal turns
        // into FRIEND.
        return templateId != null && linkChannelTypeMaps.containsKey(templateId) ? getLinkChannelTypeFromOrdinal(linkChannelTypeMaps.get(templateId)) : LinkChannelType.BASIC ;
    }

    public static LinkChannelType getLinkChannelTypeFromOrdinal(int ordinal) {
        // The containsValue check guards the values() index: 20 or -1 is not a stored ordinal, so
        // BASIC comes back instead of an out-of-bounds exception.
        return linkChannelTypeMaps.containsValue(ordinal) ? LinkChannelType.values()[ordinal] : LinkChannelType.BASIC;
    }

    public static String getTemplataIdFromLChannelType(LinkChannelType channelType) {
        // Reverse lookup through valueKeyMaps, e.g. CONCERT (ordinal 11) gives "33554490"; an
        // unmapped ordinal gives "0".
        return linkChannelTypeMaps.containsValue(channelType.ordinal()) ? linkChannelTypeMaps.getKeyFromValue(channelType.ordinal()) : TEMPLATE_BASIC;
    }

    public static String getTemplateIdFromLChannelTypeOrdinal(int ordinal) {
        return linkChannelTypeMaps.containsValue(ordinal ) ? linkChannelTypeMaps.getKeyFromValue(ordinal) : TEMPLATE_BASIC;
    }

    /**
     * Bidirectional map backed by two HashMaps that put updates together.
     */
    public static class OneToOneHashMap<K, V> {

        Map<K, V> keyValueMaps = new HashMap<>();
        Map<V, K> valueKeyMaps = new HashMap<>();

        public void put(K k, V v) {
            // The lock is the class object, so every instance shares it; only put synchronizes,
            // reads take no lock.
            synchronized (OneToOneHashMap.class) {
                keyValueMaps.put(k, v);
                valueKeyMaps.put(v, k);
            }
        }

        public boolean containsKey(K k) {
            return keyValueMaps.containsKey(k);
        }

        public boolean containsValue(V v) {
            // Checks the forward map's values, a linear scan, rather than the keys of
            // valueKeyMaps.
            return keyValueMaps.containsValue(v);
        }

        public V get(K k) {
            return getValueFromKey(k);
        }

        public V getValueFromKey(K k) {
            return keyValueMaps.get(k);
        }

        public K getKeyFromValue(V v) {
            return valueKeyMaps.get(v);
        }
    }

}
