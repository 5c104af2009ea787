package com.garvato.core.moment.msgParser.msg;

/**
 * Plain text in a moment.
 */
public class TxtMsg extends BaseMsg implements Msg {
    public String txt;

    public String getType() {
        return "txt";
    }
}
