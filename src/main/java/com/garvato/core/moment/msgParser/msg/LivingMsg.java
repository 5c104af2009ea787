/*
 * Message part with the same four string fields as LiveMsg. It differs only in that getType
 * returns the constant "living", not the type field.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

public class LivingMsg extends BaseMsg implements Msg {
    private static final String TYPE = "living";
    public String action;
    public String pid;
    public String snapshot;
    public String type;

    public LivingMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return TYPE;
    }
}
