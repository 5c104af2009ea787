/*
 * Constant holders for string type tags and named source categories: BssType lists fixed type
 * strings, and the Max enum names sources through NamedSource.
 */
package com.garvato.core.config;

import com.dodola.rocoo.Hack;

public class BssCode {
    public BssCode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Inner and not static, so a BssType instance needs an enclosing BssCode, but its compile-time
     * string constants can be read without one.
     */
    public class BssType {
        /*测试环境的类型*/
        public static final String testType = "test";
        /*注册登录流程*/
        public static final String reportType = "report";
        /*直播提醒*/
        public static final String liveNoticeType = "livenotice";
        /*互动相关业务*/
        public static final String imType = "im";
        /*红包信息、动作*/
        public static final String redPacketType = "redpacket";

        public static final String baseType = "base";

        public BssType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static interface NamedSource {
        String name();
    }

    /**
     * mobyy  ---手机yy相关
     * entlive    --- 手机直播相关
     * social     ---手机社交相关
     */
    public static enum Max implements NamedSource {
        /*用yy相关*/
        mobyy,
        Media,
        /*首页*/
        homePage,
        /*社交*/
        social,
        /*直播相关*/
        entlive;

        /**
         * Max gets name() from Enum, so each constant reports its own identifier, such as entlive.
         * The guarded print never runs because Boolean.FALSE unboxes to false; it only leaves a
         * reference to Hack.class.
         */
        Max() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


}
