/*
 * Result of a recharge task query. It holds a result code and message, the recharge total, the
 * knight level and flags, and the reward levels to claim. paseDrawAward fills rewardLevels from a
 * comma-separated string, delDrawAward takes one level out after it is claimed, and hasReward
 * reads the list's emptiness together with isdraw, fullLevel and ispromote.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils2;

import java.util.ArrayList;

/**
 * 充值任务信息
 */
@DontProguardClass
public class RechargeTaskInfo {
    /** uid */
    public long uid;
    /** 0成功,其它失败. **/
    public int result;
    /** 错误码为非0时提示信息. **/
    public String msg = "";
    /** 累计充值流水. **/
    public float value;
    /** 是否是骑士，true是，false表示非骑士. **/
    public boolean exists;
    /** 对应等级. **/
    public int level;
    /** 是否可领取. **/
    public boolean isdraw;
    /** 是否可升级. **/
    public boolean upgrade;
    /** 是否显示在公告排位.**/
    public int isshow;
    /** 可否进行降级. 1“仍可降级”,0“不可降级” 2,3 已经是最高等级.**/
    public int ispromote;
    /** 是否满级 */
    public boolean fullLevel;
    /** 升级进度当前等级 到 下一个等级还需要多少流水.**/
    public float upgradeValue;
    /** 服务器可领取的勇气徽章对应多个徽章 arawd="1,2,3". **/
    public String arawd = "";
    /** 本次领取的徽章多个徽章 ,分割 */
    public String drawAward = "";
    /**
     * Starts empty and is changed only by paseDrawAward, which appends, and delDrawAward, which
     * removes.
     */
    public ArrayList<Integer> rewardLevels = new ArrayList<>();
    public boolean isnoble;
    public float growValue;
    public int maxLevel;

    public RechargeTaskInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Appends to the list and never clears it, so "1,2,3" adds 1, 2 and 3, and a second call adds
     * them again. A null or all-blank argument leaves the list unchanged. Each token goes through
     * StringUtils2.safeParseInt, and trailing empty tokens are dropped by split.
     */
    public void paseDrawAward(String drawAward) {
        if(drawAward != null && drawAward.trim().length() > 0) {
            String[] drawAwards = drawAward.split(",");
            if(drawAwards != null && drawAwards.length > 0) {
                for(String t : drawAwards) {
                    rewardLevels.add(StringUtils2.safeParseInt(t));
                }
            }
        }
    }

    /**
     * Removes only the first matching entry. For example, [2,3,2] with 2 becomes [3,2], and a
     * level that is not in the list changes nothing.
     */
    public void delDrawAward(int rewardLevel) {
        for(int i = 0; i < rewardLevels.size(); i++) {
            if(rewardLevels.get(i) == rewardLevel) {
                rewardLevels.remove(i);
                break;
            }
        }
    }

    /**
     * Unlike CavalierInfo.hasReward, this does not check exists. The isdraw branch also needs at
     * least one entry left in rewardLevels, so isdraw=true with an empty list gives false unless
     * fullLevel is true and ispromote is 0.
     */
    public boolean hasReward() {
        return  (isdraw && rewardLevels.isEmpty()==false) || (fullLevel && ispromote == 0);
    }

    @Override
    public String toString() {
        return "CavalierInfo{" +
                ", uid=" + uid +
                ", result=" + result +
                ", msg=" + msg +
                ", value=" + value +
                ", exists=" + exists +
                ", leve=" + level +
                ", isdraw=" + isdraw +
                ", upgrade=" + upgrade +
                ", isshow=" + isshow +
                ", ispromote=" + ispromote +
                ", fullLevel=" + fullLevel +
                ", upgradeValue=" + upgradeValue +
                ", arawd=" + arawd +
                ", isDraw=" + isdraw +
                ", drawAward=" + drawAward +
                ", rewardLevels=" + rewardLevels +
                ", isnoble=" + isnoble +
                '}';
    }
}
