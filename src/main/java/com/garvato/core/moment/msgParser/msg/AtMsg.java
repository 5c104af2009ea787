package com.garvato.core.moment.msgParser.msg;

/**
 * An @-mention in a moment: the shown name and the uid it points at.
 */
public class AtMsg extends BaseMsg implements Msg {
    public String txt;
    public long uid;

    public String getType() {
        return "at";
    }
}
