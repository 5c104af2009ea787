package com.duowan.gamecenter.pluginlib.transport.api;

import android.os.Message;

/**
 * Takes a message the plugin sends over IPC.
 */
public interface IDeliverMsg {
    void deliverMsg(Message msg);
}
