package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.BaseFileRequest;
import com.yy.mobile.file.FileRequestException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对 params 指定的文件的请求。
 */
public abstract class DataRequest<T> extends BaseFileRequest<T> {

    protected DataRequestParams params;

    public DataRequest() {
    }

    public DataRequest(Context context, DataRequestParams params) {
        this.params = params;
    }

    @Override
    public String getUrl() {
        return params == null ? null : params.getFileName();
    }

    /** 目标目录下的文件；目录不存在时创建 */
    public File resolveDataFile(String fileName) throws FileRequestException {
        File dir = new File(params.getDirectory());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new FileRequestException("can not create directory " + dir);
        }
        return new File(dir, fileName);
    }

    /** 读完输入流；length 是预计的长度 */
    protected byte[] readStream(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 256));
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
