/*
 * Holds one channel administrator's id, current and previous role, gender and nickname, plus two
 * flags for pending updates and role changes. Identity rests on uid alone: equals and hashCode
 * ignore every other field, so two instances with different roles or names are the same entry in a
 * hash set or map.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 管理员信息
 */
public class AdminInfo implements Serializable {

    public static final int WOMAN = 0; // 女
    public static final int MAN = 1;   // 男

    /**
     * Sole key for equals and hashCode.
     */
    public long uid;           // 管理员id
    public int preRole = 0;    // 管理员之前的角色
    public int role = 0;       // 管理员当前角色
    /**
     * -1 means gender was never set. isMan counts it as male.
     */
    public int gender = -1;    // 性别
    public String userName = ""; // 昵称

    public boolean updateRoleNameAndGender = false; // 要更新角色、性别、名字时为true
    public boolean isChange = false; //用于角色变更判断；

    public AdminInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns true for MAN (1) and for the unset default -1. Any other value, including WOMAN (0),
     * returns false.
     */
    public boolean isMan() {
        return gender == MAN || gender == -1;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing uid only. For example, uid 5 hashes to 5, whatever the role or
        // name.
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        AdminInfo other = (AdminInfo) obj;
        if (uid != other.uid)
            return false;

        return true;
    }

    @Override
    public String toString() {
        return "[role = " + role + "; preRole = " + preRole + "; gender = " + gender + "; userName = " + userName + "; isChange = " + isChange
                + "; updateRoleNameAndGender = " + updateRoleNameAndGender + "; uid = " + uid + " ]";
    }
}
