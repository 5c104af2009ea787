/*
 * Message part that keeps its msgs as a raw JSONArray. getType returns the literal "share", equal
 * to the public TYPE constant, rather than the type field.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

import org.json.JSONArray;

public class ShareMsg extends BaseMsg implements Msg {
    public static final String TYPE = "share";
    public JSONArray msgs;
    public String type;

    public ShareMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return "share";
    }
}
