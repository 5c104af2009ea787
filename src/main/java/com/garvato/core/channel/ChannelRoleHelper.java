package com.garvato.core.channel;

import com.yy.mobile.util.log.Logger2;

import java.util.Map;

/**
 * Role checks over a role map (channel id -> the role the user holds there). A channel the map
 * does not name leaves the user a guest there.
 */
public class ChannelRoleHelper {

    public static final int GUEST = 20;    // 游客
    public static final int MEMBER = 100;  // 会员
    public static final int MA = 150;      // M子会长
    public static final int ADMIN = 175;   // 管理员
    public static final int VP = 230;      // 副会长
    public static final int OW = 255;      // O子会长（频道所有者）
    public static final int POLICE = 1000; // 警察

    private static int getRole(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        Integer role = rolerMap == null ? null : rolerMap.get(topSid);
        Logger2.debug(tag, "role of %d in %d: %s", uid, topSid, role);
        return role == null ? GUEST : role;
    }

    public static boolean isGuest(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) <= GUEST;
    }

    public static boolean isMember(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) == MEMBER;
    }

    public static boolean isMa(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) == MA;
    }

    public static boolean isAdmin(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) == ADMIN;
    }

    public static boolean isPolice(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) == POLICE;
    }

    public static boolean isOw(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) == OW;
    }

    public static boolean isVp(long topSid, long uid, Map<Long, Integer> rolerMap, String tag) {
        return getRole(topSid, uid, rolerMap, tag) == VP;
    }
}
