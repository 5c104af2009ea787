/*
 * Broadcast receiver that, for any broadcast it gets, logs one line and starts the PushMgr
 * singleton with the received context.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.PushMgr;

/**
 * 开机启动接收
 *
 *
 */
public class BootupReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("YYPushTest", "bootup rcvr.");
        PushMgr.getInstace().start(context);
    }
    

}
