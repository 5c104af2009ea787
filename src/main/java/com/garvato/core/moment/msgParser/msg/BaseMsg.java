/*
 * Serializable base for the message parts, holding a package-private text field that each subclass
 * inherits.
 */
package com.garvato.core.moment.msgParser.msg;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class BaseMsg implements Serializable {
    String text;

    public BaseMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
