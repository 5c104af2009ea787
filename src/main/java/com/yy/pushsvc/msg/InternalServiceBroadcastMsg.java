package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.Map;

/**
 * The body of a push message for this app: title, description, url, the app's payload and extras.
 * The extras' keys notifyWhenAppNotRunning / notifyWhenAppInBackGround / notifyWhenAppNotInFrontGround
 * set to "true" limit when a notification is shown.
 */
public class InternalServiceBroadcastMsg extends Marshallable {
    public String title;
    public String description;
    public String url;
    public byte[] payload;
    public Map<String, String> exMsgs;

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        title = popString16();
        description = popString16();
        url = popString16();
        payload = popBytes();
        exMsgs = popMap(String.class, String.class);
    }

    private boolean flag(String key) {
        return exMsgs != null && "true".equals(exMsgs.get(key));
    }

    public boolean notifyWhenAppNotRunning() {
        return flag("notifyWhenAppNotRunning");
    }

    public boolean notifyWhenAppInBackGround() {
        return flag("notifyWhenAppInBackGround");
    }

    public boolean notifyWhenAppNotInFrontGround() {
        return flag("notifyWhenAppNotInFrontGround");
    }
}
