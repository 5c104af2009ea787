package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.ByteArrayResponse;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把 getData() 的字节写进目标文件；结果是 {@link SavedFile}。
 */
public abstract class DataWriteRequest extends DataRequest<SavedFile> {

    protected File dataFile;

    public DataWriteRequest(Context context, DataRequestParams params) {
        super(context, params);
    }

    /** 要写的内容（在文件线程上取） */
    public abstract byte[] getData();

    @Override
    public FileResponse performRequest() throws FileRequestException {
        byte[] data = getData();
        if (data == null) {
            throw new FileRequestException("no data to write to " + params);
        }
        dataFile = resolveDataFile(params.getFileName());
        try {
            OutputStream out = new FileOutputStream(dataFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new FileRequestException("write " + dataFile + " failed", e);
        }
        return new ByteArrayResponse(getUrl().getBytes());
    }

    @Override
    public void processResult(FileResponse response) {
        if (response == null) {
            this.response = Response.error(new FileRequestException("nothing written to " + params));
        } else {
            this.response = Response.success(new SavedFile(dataFile));
        }
    }
}
