/*
 * Holds a user's basic profile panel data as a Serializable bean with public mutable fields. It
 * also defines string constants naming profile keys such as "uid", "acrLevel" and "isliving".
 * Nothing in the class reads or writes data through those keys, so any pairing between a key and a
 * field is made elsewhere. String fields start as empty strings and numeric fields start at zero.
 * toString() prints every instance field.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * EntUserInfo
 * 基本个人面板信息
 *
 */
public class EntUserInfo implements java.io.Serializable {

    /**
     * Each key below is a plain compile-time constant, and renaming one changes the key string
     * that callers refer to.
     */
    public static final String USER_ID = "uid";

    /** 用户签约频道**/
    public static final String USERINFO_SIGNED_CH = "signch";

    /** 用户签约频道号**/
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";

    /** 用户签约视频地址url**/
    public static final String VIDEO = "video";

    /**用户说说***/
    public static final String USERINFO_BRIEF = "brief";

    /**主播名片***/
    public static final String USERINFO_ANCHOR_NAME = "anchorName";

    /**类型**/
    public static final String USERINFO_TYPE = "type";

    /**是否在直播**/
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";

    /**用户房间号**/
    public static final String USERINFO_ROOMID = "roomid";

    /**直播顶级频道ID**/
    public static final String USERINFO_LIVING_TOPCHID = "topCid";

    /**直播子频道ID**/
    public static final String USERINFO_LIVING_SUBCHID = "subCid";
    /**直播房间长ID**/
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";

    /**关注数**/
    public static final String USERINFO_MY_FLLOW_NUM = "follows";

    /** 主播等级 **/
    public static final String USERINFO_ANCHOR_LEVEL = "acrLevel";

    /** 主播下一等级进度条 **/
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";

    /** 主播当前进度条 **/
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";

    /** 娱乐等级 **/
    public static final String USERINFO_ENT_LEVEL = "entLevel";

    /** 娱乐下一等级进度条 **/
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";

    /** 娱乐当前进度条 **/
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";

    /** 用户id**/
    public long uid;


    /**
     * 用户类型
     */
    public int userType;

    /**
     * 娱乐等级
     */
    public int level;

    /**
     * 艺人等级
     */
    public int anthorLv;

    /**
     * 花粉当前点数
     */
    public int currentLv;

    /**
     * 花粉升级点数
     */
    public int nextLv;

    /**
     * 主播当前点数
     */
    public int anthorCurrentLv;

    /**
     * 主播升级点数
     */
    public int anthorNextLv;


    /**
     * 艺名
     */
    public String artName = "";

    /**
     * 昵称
     */
    public String nickName = "";

    /**
     * 用户签约频道
     */
    public String signCh = "";

    /** 用户签约长频道**/
    public String signChLong = "";

    /**
     * 视频URL
     */
    public String videoUrl = "";

    /**
     * 艺人自我简介
     */
    public String artIntroduce = "";

    /**
     * 性别
     */
    public int gender = Gender.GENDER_FEMALE;

    /**
     * 性别
     */
    public static class Gender
    {
        /**
         * 女性
         */
        public static final int GENDER_FEMALE = 0;

        /**
         * 男性
         */
        public static final int GENDER_MALE = 1;

        /**
         * Gender only groups the two int constants, and its instances carry no state.
         */
        public Gender() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 关注人员数目
     */
    public int careNum;

    /**
     * 是否在直播
     */
    public int isLiving;

    /**
     * 房间号
     */
    public long topId = 0;
    /**
     * topId, subId, roomId and roomIdLong all start at 0, the same as an unset long, so a zero
     * here cannot be told apart from an id that was never filled in.
     */
    public long subId = 0;
    public long roomId = 0;
    public long roomIdLong = 0;

    /**
     * Only the field initialisers apply, so a fresh object has empty strings and zero numbers.
     * gender starts as GENDER_FEMALE, which is 0 and also the int default, so an unfilled gender
     * reads as female.
     */
    public EntUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Lists instance fields only; the static key constants and Gender are left out.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty artName prints as artName=''
        // instead of disappearing, while numbers are printed bare.
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
}
