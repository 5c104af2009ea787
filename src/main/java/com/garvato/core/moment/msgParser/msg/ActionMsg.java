/*
 * Message part holding action, txt and type strings. getType always returns the fixed tag
 * "action", independent of the public type field.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

public class ActionMsg extends BaseMsg implements Msg {
    private static final String TYPE = "action";
    public String action;
    public String txt;
    public String type;

    public ActionMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return TYPE;
    }
}
