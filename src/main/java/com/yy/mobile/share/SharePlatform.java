/*
 * Lists the five share targets that ShareApi methods accept to select a platform.
 */
package com.yy.mobile.share;

public enum SharePlatform {
    Sina_Weibo,
    QQ,
    QZone,
    Wechat,
    WechatMoments
}
