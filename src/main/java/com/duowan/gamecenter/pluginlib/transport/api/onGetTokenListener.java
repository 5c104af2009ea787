package com.duowan.gamecenter.pluginlib.transport.api;

public interface onGetTokenListener {

    void onGetTokenSuc(int code, String token);

    void onGetTokenFail(int code, String message);
}
