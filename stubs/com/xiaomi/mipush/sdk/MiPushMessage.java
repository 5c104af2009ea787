// Stand-in for the Xiaomi push SDK's message: its content.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String mContent;

    public MiPushMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
