/*
 * Message part with action, pid, snapshot and type strings. getType always returns the constant
 * "live", which is independent of the public type field.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

public class LiveMsg extends BaseMsg implements Msg {
    private static final String TYPE = "live";
    public String action;
    public String pid;
    public String snapshot;
    public String type;

    public LiveMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return TYPE;
    }
}
