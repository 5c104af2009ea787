/*
 * Message part holding a reply text, the target user id toUid and a type string. getType always
 * returns "reply", not the type field.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

public class ReplyMsg extends BaseMsg implements Msg {
    private static final String TYPE = "reply";
    public long toUid;
    public String txt;
    public String type;

    public ReplyMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return TYPE;
    }
}
