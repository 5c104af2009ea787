package com.yy.pushsvc.sm;

import android.os.Handler;
import android.os.Looper;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.SMTimerEvent;

/** A state of the service's link state machine; it handles the events the service hands it. */
public abstract class State {
    public static final String SM_TIMER_KEY_500_RECONNECT = "SMTimer500Reconnect";
    public static final String SM_TIMER_KEY_FORCEOUT_TIMER = "SMTimerForceOut";

    public abstract void handleEvent(PushService service, int eventType, Object e);

    public abstract String getName();

    /** Delivers event 202 with the timer to the service after the delay. */
    protected void scheduleTimer(final PushService service, final SMTimerEvent event, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                service.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_SM_TIMER, event);
            }
        }, delayMillis);
    }
}
