package com.yy.mobile.common;

import com.yy.mobile.util.log.Logger2;

/**
 * 加固（防篡改）的启动钩子。本构建没有加固壳，init 只记一行日志。
 */
public class ReinForce {

    public static void init() {
        Logger2.info("ReinForce", "no hardening shell in this build");
    }
}
