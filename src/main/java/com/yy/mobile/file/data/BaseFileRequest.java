package com.yy.mobile.file.data;

import android.content.Context;


/** 写文件的请求，内容由 readBytes() 给出（{@link DataWriteRequest} 的另一个名字） */
public abstract class BaseFileRequest extends DataWriteRequest {

    public BaseFileRequest(Context context, DataRequestParams params) {
        super(context, params);
    }

    public abstract byte[] readBytes();

    @Override
    public byte[] getData() {
        return readBytes();
    }
}
