/*
 * Background service that, when debug logging is enabled, logs the code and bundle of each
 * registration message under its own tag, then hands the message to the base class's handling.
 */
package com.yy.mobile.backgroundprocess.services.pushcenter.service;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.ServiceHost;
import com.yy.mobile.util.log.Logger2;

public class PushMessageService extends AbstractBackgroundService {
    private static final String TAG2 = "bgprocess:PushService";

    public PushMessageService(int processType, ServiceHost serviceHost) {
        super(processType, serviceHost);
    }

    @Override
    public void handleRegistration(Message msg) {
        // A null message is neither logged nor passed to the base class.
        if(msg != null) {
            int messageCode = msg.what;

            // The check skips building the log string when debugging is off.
            if(!Logger2.isDebugDisabled()) {
                Logger2.debug(TAG2, "handleMessage:" + messageCode +
                        " data:" + msg.getData());
            }

            super.handleRegistration(msg);
        }
    }
}
