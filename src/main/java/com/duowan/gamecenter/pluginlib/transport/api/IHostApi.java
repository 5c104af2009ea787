package com.duowan.gamecenter.pluginlib.transport.api;

import android.content.Context;

/**
 * What the host offers the game-center plugin: the login state, the token, the uid, the user name,
 * the login activity and the plugin directory.
 */
public interface IHostApi {

    boolean isLogin(Context context);

    String getToken();

    String getToken(onGetTokenListener listener);

    long getYYUid(Context context);

    String getLoginActivity();

    String getPluginDir();

    String getUserName();
}
