package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

/**
 * The signed-in user's credentials that the commission SDK asks for before a WeChat authorisation.
 */
public class WxAuthInfo {
    public String ticket;
    public String yyPassport;
    public String yyUid;
}
