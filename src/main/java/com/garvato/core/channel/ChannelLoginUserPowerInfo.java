/*
 * Holds the logged-in user's speaking restrictions for a top channel and subchannel, plus a role
 * map, and answers role questions by passing that map to ChannelRoleHelper. Each isChannelXxx
 * query first checks that the asked topSid equals the stored one. On a mismatch it only logs a
 * warning and returns a fixed default without reading the map. reset clears the per-subchannel
 * state, and resetAll also clears the owner ids and the role map before calling reset.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.Logger2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChannelLoginUserPowerInfo implements Serializable {

    private final String TAG = "ChannelLoginUserPowerInfo";
    public long topSid; //顶级频道id
    public long subSid; // 子频道id
    public long userId; //登录用户id
    public boolean disableVoice; //禁麦
    public boolean disableText; //禁公聊
    public boolean inSpeakableList; //解禁名单
    //用户是否畅言卡后可以说话
    public boolean isFreeVoice;

    //所有角色的权限
    public Map<Long, Integer> channelRolerMap = new HashMap<>();

    public ChannelLoginUserPowerInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Clears only the subchannel id and the speaking flags. topSid, userId and channelRolerMap are
     * kept, so role queries still answer after a reset.
     */
    public void reset() {
        subSid = 0;
        disableVoice = false;
        disableText = false;
        inSpeakableList = false;
        isFreeVoice = false;
    }

    /**
     * Full reset. Because topSid becomes 0, later role queries for any nonzero topSid fall into
     * the mismatch branch and return their defaults.
     */
    public void resetAll() {
        topSid = 0;
        userId = 0;
        channelRolerMap.clear();
        reset();
    }

    @Override
    public String toString() {
        return "ChannelLoginUserPowerInfo{" +
                "topSid=" + topSid +
                ", subSid=" + subSid +
                ", userId=" + userId +
                ", disableVoice=" + disableVoice +
                ", disableText=" + disableText +
                ", inSpeakableList=" + inSpeakableList +
                ", isFreeVoice=" + isFreeVoice +
                ", channelRolerMap=" + channelRolerMap +
                '}';
    }

    /**
     * Unlike the other role checks, this one defaults to true on a topSid mismatch. With 100
     * stored and 200 asked, the user counts as a guest while every other check returns false.
     */
    public boolean isChannelGuest(long topSid, long uid) {
        boolean flag = true;
        if (topSid == this.topSid) {
            flag = ChannelRoleHelper.isGuest(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelGuest :role is not find ");
        }
        return flag;
    }

    public boolean isChannelMember(long topSid, long uid) {
        boolean flag = false;
        if (topSid == this.topSid) {
            // Only reached when the asked channel is the stored one. The answer then comes
            // entirely from the helper and the map.
            flag = ChannelRoleHelper.isMember(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelMember :role is not find ");
        }
        return flag;
    }

    /**
     * M子会长
     */
    public boolean isChannelMA(long topSid, long uid) {
        boolean flag = false;
        if (topSid == this.topSid) {
            // Same pattern: a mismatched topSid returns false without consulting the map.
            flag = ChannelRoleHelper.isMa(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelAdmin :role is not find ");
        }
        return flag;
    }

    /**
     * 管理员
     */
    public boolean isChannelAdmin(long topSid, long uid) {
        boolean flag = false;
        if (topSid == this.topSid) {
            // Same pattern as the other checks: a matching topSid defers to the helper, and a
            // mismatch gives false.
            flag = ChannelRoleHelper.isAdmin(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelAdmin :role is not find ");
        }
        return flag;
    }

    /**
     * 警察
     */
    public boolean isChannelPOLICE(long topSid, long uid) {
        boolean flag = false;
        if (topSid == this.topSid) {
            // The helper also receives TAG.
            flag = ChannelRoleHelper.isPolice(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelPOLICE :role is not find ");
        }
        return flag;
    }

    /**
     * O子会长
     */
    public boolean isChannelOW(long topSid, long uid) {
        boolean flag = false;
        if (topSid == this.topSid) {
            // Same pattern: a mismatched topSid gives false without consulting the map.
            flag = ChannelRoleHelper.isOw(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelOW :role is not find ");
        }
        return flag;
    }

    /**
     * 副会长
     */
    public boolean isChannelVP(long topSid, long uid) {
        boolean flag = false;
        if (topSid == this.topSid) {
            // Same pattern as the other role checks.
            flag = ChannelRoleHelper.isVp(topSid, uid, channelRolerMap, TAG);
        } else {
            Logger2.warn(TAG, "isChannelvp :role is not find ");
        }
        return flag;
    }


}
