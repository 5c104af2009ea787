package com.yy.mobile.util;

/** 密码强度 */
public class PasswordUtil {

    /** 弱密码：全是同一个字符，或是连续递增/递减的字符（如 12345678、abcdefgh） */
    public static boolean isWeakPassword(String password) {
        if (password == null || password.length() < 2) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int d = password.charAt(i) - password.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }
}
