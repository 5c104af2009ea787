package com.yy.mobile.file.data;

import android.content.Context;


/** 把给定的字节写进目标文件 */
public class FileWriteRequest extends DataWriteRequest {

    protected byte[] data;

    public FileWriteRequest(Context context, DataRequestParams params, byte[] data) {
        super(context, params);
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
