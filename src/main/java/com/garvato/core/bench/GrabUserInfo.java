/*
 * Serializable holder for one user's entry in a grab: a win flag, a bench position, uid and yyId,
 * nickname and sex. Every field is public and mutable, and each starts at false, zero or an empty
 * string.
 */
package com.garvato.core.bench;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class GrabUserInfo implements Serializable {

    public boolean if_win = false;

    public int benchPos = 0;

    public long uid = 0;

    public String nickName = "";

    public int sex = 0;

    public long yyId = 0L;

    public GrabUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Builds a one-line debug string, and nickName prints as "null" if it was set to null.
        return "GrabUserInfo = {" +
                "if_win = " + if_win +
                ", benchPos = " + benchPos +
                ", uid = " + uid +
                ", nickName = " + nickName +
                ", sex = " + sex +
                ", yyId = " + yyId +
                "}";
    }
}
