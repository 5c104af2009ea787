package com.duowan.gamecenter.pluginlib.transport.api;

import android.content.Context;

import com.duowan.gamecenter.pluginlib.transport.ClientFacade;

/**
 * What the game-center plugin asks the host over IPC (the answers of IHostApi); each answer comes
 * to its callback.
 */
public interface IClientFacadeApi {
    void isLogin(Context context, ClientFacade.AidlCallback back);

    void getAsynToken(ClientFacade.AidlCallback back);

    void getToken(ClientFacade.AidlCallback back);

    void getUid(Context context, ClientFacade.AidlCallback back);

    void getLoginActivity(ClientFacade.AidlCallback back);

    void getPluginDir(ClientFacade.AidlCallback back);

    void getUserName(ClientFacade.AidlCallback back);
}
