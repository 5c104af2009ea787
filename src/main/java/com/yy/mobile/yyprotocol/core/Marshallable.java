package com.yy.mobile.yyprotocol.core;

/** A value written to and read from a YY protocol packet. */
public interface Marshallable {
    void marshall(Pack pack);

    void unmarshall(Unpack unpack);
}
