/*
 * Common interface for message parts. Each implementation in this package returns a constant type
 * tag from getType.
 */
package com.garvato.core.moment.msgParser.msg;

public interface Msg {

    String getType();
}
