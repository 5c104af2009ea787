/*
 * Serializable data for a user's knight standing: courage value and level, progress to the next
 * level, noble and activity-ranking flags, medal level and combo settings. All fields are public
 * and mutable. hasReward combines knight, isdraw, fullLevel and ispromote into a single yes or no.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CavalierInfo implements Serializable{
    /** 用户ID. */
    public long uid;
    /** 用户名. */
    public String userName;
    /** true或false为勇气骑士. */
    public boolean knight;
    /** 勇气值计算出的等级. */
    public int level;
    /** 勇气值. */
    public float value;
    /** 等级达到最大等级. */
    public boolean fullLevel;
    /** 下一等级. **/
    public int nextLevel;
    /** 下级所需勇气值. **/
    public long nextLevelValue;
    /** 升级距离. **/
    public float upgradeValue;
    /** true:贵族用户，false:非贵族用户. **/
    public boolean noble;
    /** 活跃排位. **/
    public int idelDays;
    /** 活跃减少天数. **/
    public int reduceDays;
    /** 公告排位是否展示 1:展示,0不展示. **/
    public int isshow;
    /** 活跃排位是否可提升 1:可提升,0不提升. **/
    public int ispromote;
    /** ispromote为1时此字段有效.返回多少天到期(整数，表示天数). **/
    public String dueTime;
    /** 活跃成长值 . **/
    public float growValue;
    /** 是否可领取奖励. **/
    public boolean isdraw;
    /** 勋章等级 **/
    public int medalLevel;
    /** 是否开启连击，true开启连击，false不开启连击.*/
    public boolean startFlag;
    /** 连击级别 .*/
    public int comboLevel;
    /** 连击Vip到期时间，按照本地时间格式化后展示 .*/
    public String comboDueTime;

    public CavalierInfo() {
        // Boolean.FALSE unboxes to false, so the print never runs and the branch only places a
        // reference to Hack.class inside the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // The output labels noble as isNoble, isshow as isShow and isdraw as isDraw, so these
        // names differ from the field names.
        return "CavalierInfo{" +
                "uid=" + uid +
                ", userName='" + userName + '\'' +
                ", knight=" + knight +
                ", level=" + level +
                ", value=" + value +
                ", fullLevel=" + fullLevel +
                ", nextLevel=" + nextLevel +
                ", nextLevelValue=" + nextLevelValue +
                ", upgradeValue=" + upgradeValue +
                ", isNoble=" + noble +
                ", idelDays=" + idelDays +
                ", reduceDays=" + reduceDays +
                ", isShow=" + isshow +
                ", ispromote=" + ispromote +
                ", dueTime=" + dueTime +
                ", growValue=" + growValue +
                ", isDraw=" + isdraw +
                ", medalLevel=" + medalLevel +
                ", comboLevel=" + comboLevel +
                ", comboDueTime=" + comboDueTime +
                '}';
    }

    /**
     * A non-knight never has a reward. A knight has one when isdraw is true, or when fullLevel is
     * true and ispromote is 0. For example, knight=true, isdraw=false, fullLevel=true and
     * ispromote=1 gives false.
     */
    public boolean hasReward() {
        if (!knight) {
            return false;
        }
        return isdraw || (fullLevel && ispromote == 0);
    }
}
