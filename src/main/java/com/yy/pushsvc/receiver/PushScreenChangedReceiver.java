/*
 * Reacts to screen broadcasts for a PushService. On screen-on while the service is in
 * StateConnected, it sends an immediate ping and counts it. On screen-off, it resets the service's
 * ping timer period to PushPingMgr's interval. getIntentFilter adds only the screen-on and
 * screen-off actions, so the USER_PRESENT branch can run only if the receiver is registered with
 * another filter.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yy.pushsvc.PushPingMgr;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.APPing;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.PushLog;

public class PushScreenChangedReceiver extends BroadcastReceiver {
    /**
     * Must be set through setPushService before the first screen-on or screen-off broadcast,
     * because onReceive uses it without a null check.
     */
    private PushService mPushService = null;

    public void setPushService(PushService service) {
        mPushService = service;
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {

            PushLog.inst().log("PushScreenChangedReceiver.onReceive screen on");
            // In any other state, screen-on sends nothing and leaves the ping count unchanged.
            if (mPushService.getState() instanceof StateConnected) {
                APPing ping = new APPing();
                mPushService.getNetworkTransceiver().sendRequest(
                        EventType.EVENT_PING, ping.marshall());
                // The counter is raised only after the ping has been handed to the transceiver.
                mPushService.increaseSendPingTimes();
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            PushLog.inst().log("PushScreenChangedReceiver.onReceive screen off and change ping interval");
            mPushService.screenFromOnToOffChangePingTimerTaskPeriod(PushPingMgr.getInstance().getPingInterval());

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            PushLog.inst().log("PushScreenChangedReceiver.onReceive screen present");
        } else {
            PushLog.inst().log("PushScreenChangedReceiver.onReceive others");
        }
    }
}
