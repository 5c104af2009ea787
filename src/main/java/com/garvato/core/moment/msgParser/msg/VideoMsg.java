/*
 * Message part with action, snapshot, type and videoUrl strings. getType returns the literal
 * "video", which is independent of the public type field.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

public class VideoMsg extends BaseMsg implements Msg {
    private static final String TYPE = "video";
    public String action;
    public String snapshot;
    public String type;
    public String videoUrl;

    public VideoMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return "video";
    }
}
