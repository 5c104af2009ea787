/*
 * Enum of group authorization modes; its constants carry no values or behavior.
 */
package com.garvato.core.im;

public enum GroupAuthMode {
    BySession,

    NeedAuth,

    NoAdding,

    NoAuth,

    Unknown
}
