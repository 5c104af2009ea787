package com.yy.mobile.file;

/** 内容是一段字节的 FileResponse */
public class ByteArrayResponse implements FileResponse {

    private final byte[] data;

    public ByteArrayResponse(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
