package com.yy.mobile.yyprotocol.core;

/** A packet that writes itself to, and reads itself from, the bytes of a {@link ByteString}. */
public interface IProtocol {
    void writeTo(ByteString out);

    void readFrom(ByteString in);
}
