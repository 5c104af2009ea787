package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

/**
 * The commission SDK's side of a WeChat authorisation; the app hands it the {@link WxAuthInfo}.
 */
public interface IWxAuthCallback {
}
