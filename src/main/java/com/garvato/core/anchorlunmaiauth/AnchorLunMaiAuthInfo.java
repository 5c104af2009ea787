/*
 * Serializable record of a live-open flag, uid, channel type, two channel ids and an extra string
 * map. Its two checks combine the open flag with the channel type. Only types 3
 * (v_CHNL_TYPE_ENT_OFFICIAL_i) and 7 (v_CHNL_TYPE_LUNMAI_i) count.
 */
package com.garvato.core.anchorlunmaiauth;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 主播轮麦开关类
 */
public class AnchorLunMaiAuthInfo implements Serializable{

    /**
     * 直播间
     */
    public static final int v_CHNL_TYPE_LIVE_ROOM_i = 1;
    /**
     * 金色频道
     */
    public static final int v_CHNL_TYPE_GOLDEN_i = 2;
    /**
     * 铂金频道 官推等.
     */
    public static final int v_CHNL_TYPE_ENT_OFFICIAL_i = 3;
    /**
     * 钻石频道 官推等.
     */
    public static final int v_CHNL_TYPE_OTH_OFFICIAL_i = 4;
    /**
     * 最强官推.
     */
    public static final int v_CHNL_TYPE_ENT_X_OFFICIAL_i = 5;
    /**
     * 专区房间
     */
    public static final int v_CHNL_TYPE_LIMIT_ROOM_i = 6;

    /**
     * 轮麦位
     */
    public static final int v_CHNL_TYPE_LUNMAI_i = 7;

    /**
     * 开关.
     */
    public boolean openLive;

    public long uid;

    /**
     * Compared against the int v_CHNL_TYPE_*_i constants, which widen to long for the comparison.
     */
    public long ctype;

    public long tcid;

    public long scid;

    /**
     * Starts as an empty HashMap, so toString prints {} rather than null until the field is
     * replaced.
     */
    public Map<String,String> extendInfo = new HashMap<String, String>();

    public AnchorLunMaiAuthInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * True only when openLive is set and ctype is 3 or 7. For example, openLive=true with ctype=7
     * gives true, and ctype=1 gives false.
     */
    public boolean anchorLunMaiAuthAvailable() {
        return  openLive &&
                (ctype == AnchorLunMaiAuthInfo.v_CHNL_TYPE_ENT_OFFICIAL_i
                        || ctype == AnchorLunMaiAuthInfo.v_CHNL_TYPE_LUNMAI_i);
    }

    /**
     * Same type test with openLive negated. For any ctype other than 3 or 7, both checks return
     * false, so the two are not complements.
     */
    public boolean anchorLunMaiAuthUnAvailable() {
        return !openLive &&
                (ctype == AnchorLunMaiAuthInfo.v_CHNL_TYPE_ENT_OFFICIAL_i
                        || ctype == AnchorLunMaiAuthInfo.v_CHNL_TYPE_LUNMAI_i);
    }

    @Override
    public String toString() {
        return "AnchorLunMaiAuthInfo{" +
                "openLive=" + openLive +
                ", uid=" + uid +
                ", ctype=" + ctype +
                ", tcid=" + tcid +
                ", scid=" + scid +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
