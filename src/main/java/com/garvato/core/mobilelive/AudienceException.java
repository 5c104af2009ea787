/*
 * Checked exception for audience-side failures in mobile live; its four constructors mirror
 * Exception's and pass the message and cause straight through.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;

public class AudienceException extends Exception {

    public AudienceException() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AudienceException(String message) {
        super(message);
    }

    public AudienceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AudienceException(Throwable cause) {
        super(cause);
    }
}
