/*
 * IPC message codes shared by both sides. Each reply code is its request code plus one, which
 * ClientFacade.proResultMessage relies on to find the callback. Codes from 1 to 6 manage the
 * connection, and codes from 257 carry host queries.
 */
package com.duowan.gamecenter.pluginlib.transport;

/**
 * Ipc消息类型
 *
 */
public enum  MessageEnum {

    REGSTER_REQ(1, "注册请求"),
    REGSTER_RES(2, "注册回复"),
    UNREGSTER_REQ(3, "注销请求"),
    UNREGSTER_RES(4, "注销回复"),
    HEART_REQ(5, "心跳请求"),
    HEART_RES(6, "心跳回复"),
    GETTOKEN_SYN_REQ(257,"同步获取token"),
    GETTOKEN_SYN_RES(258,"同步获取token回复"),
    GETTOKEN_ASYN_REQ(259,"异步步获取token"),
    GETTOKEN_ASYN_RES(260,"异步步获取token回复"),
    GETUID_REQ(261, "获取UID"),
    GETUID_RES(262, "获取UID回复"),
    OPENLOGIN_REQ(263, "打开登录页"),
    OPENLOGIN_RES(264, "打开登录页回复"),
    GETPLUGINDIR_REQ(265, "插件目录"),
    GETPLUGINDIR_RES(266, "插件目录回复"),
    GETUSERNAME_REQ(267, "用户昵称"),
    GETUSERNAME_RES(268, "用户昵称回复"),
    ISLOGIN_REQ(269, "是否登录"),
    ISLOGIN_RES(270, "登录回复");

    private int value;
    private String name;

    MessageEnum(int value, String name){
        this.value = value;
        this.name = name;
    }

    public int getValue(){
        return this.value;
    }

    public String getName(){
        return this.name;
    }

    /**
     * Linear scan over all constants. An unknown value returns a fallback text that includes the
     * number instead of throwing.
     */
    public static String getEnumNameByValue(int value) {
        for (MessageEnum me : values()) {
            if (me.getValue() == value) {
                return me.getName();
            }
        }
        return "unkown===value=" + value;
    }
}
