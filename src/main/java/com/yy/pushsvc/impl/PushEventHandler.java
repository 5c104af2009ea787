/*
 * Runs on the Looper of the thread that creates it, passing each message's what code and object to
 * the service's sendEventToService.
 */
package com.yy.pushsvc.impl;

import android.os.Handler;
import android.os.Message;

import com.yy.pushsvc.PushService;

public class PushEventHandler extends Handler
{
    public PushEventHandler(PushService owner)
    {
        context = owner;
    }
    @Override
    public void handleMessage(Message msg)
    {
        context.sendEventToService(msg.what, msg.obj);
    }
    PushService context;
}
