/*
 * Serializable holder for sign-in counts, user experience and rank, with a toString that lists
 * every field in declaration order.
 */
package com.garvato.core.artist;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class IsSignin2EntValue implements Serializable {
    /** 签到参数 */
    public int seq;
    /** 连续签到天数 */
    public int contCount;
    /** 用户经验值 */
    public int userExperience;
    /** 主播的签到个数 */
    public int anchorDaySignCount;
    /** 用户的我要上的签到次数 */
    public int userForAnchorTotalCount;
    /** 最高连续签到次数 */
    public int maxContSignCount;
    /** 签到次数排名 */
    public int rank;

    public IsSignin2EntValue() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Every field is a primitive int defaulting to 0, so an unfilled instance prints all zeros
     * instead of nulls.
     */
    @Override
    public String toString() {
        return "IsSignin2EntValue{" +
                "seq=" + seq +
                ", contCount=" + contCount +
                ", userExperience=" + userExperience +
                ", anchorDaySignCount=" + anchorDaySignCount +
                ", userForAnchorTotalCount=" + userForAnchorTotalCount +
                ", maxContSignCount=" + maxContSignCount +
                ", rank=" + rank +
                '}';
    }
}
