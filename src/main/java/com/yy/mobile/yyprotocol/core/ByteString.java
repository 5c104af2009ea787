package com.yy.mobile.yyprotocol.core;

/** The bytes a packet is written to or read from. */
public class ByteString {
    private byte[] bytes = new byte[0];

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
