/*
 * Abstract BaseApi subclass declaring a byte channel to numbered servers. It covers sending a
 * payload by server id, optionally with ssid and uid or a route id, subscribing and cancelling per
 * server id, and registering OnDateReceiveListener callbacks for incoming bytes and channel-state
 * changes.
 */
package com.yy.mobile.ylink.bridge.yyapi;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class YYServiceApi extends BaseApi{

    public interface OnDateReceiveListener {
        /**
         * 数据接收
         *
         * @param server server id
         * @param data   data
         */
        void onDateReceive(int server, byte[] data);

        /**
         * 通道状态
         *
         * @param isAvailable 是否可用
         */
        void onChannelState(int isAvailable);
    }

    public abstract void sendData(byte[] msg, int serverId);

    public abstract void sendData(byte[] msg, int serverId, long ssid, long uid);

    public abstract void sendData(byte[] msg, int serverId, long serverRouteId);

    public abstract void subscribe(int serverId);

    public abstract void cancelSubscribe(int serverId);

    public abstract void addOnDataReceiveListener(OnDateReceiveListener listener);

    public abstract void removeOnDataReceiveListener(OnDateReceiveListener listener);
}
