/*
 * Reads a whole data file into memory as a byte array. performRequest resolves the path from the
 * params and throws FileRequestException when the file is missing or reading fails. processResult
 * turns the bytes into a success Response that deliver later passes to the success listener.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.ByteArrayResponse;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.Response;
import com.yy.mobile.util.log.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件获取
 */
public class FileGetRequest extends DataRequest<byte[]> {

    /**
     * Set during performRequest, so toString shows null before the request runs.
     */
    private File dataFile;

    /**
     * The context is ignored; only the params are kept.
     */
    public FileGetRequest(Context context, DataRequestParams params) {
        super();
        this.params = params;
    }

    @Override
    public FileResponse performRequest() throws FileRequestException {
        FileResponse result = null;
        InputStream in = null;
        //read file data from file path
        try {
            dataFile = resolveDataFile(params.getFileName());
            if (!dataFile.exists()) {
                // This exception is caught below and wrapped in a FileRequestException, so the
                // error listener gets the wrapper.
                throw new FileNotFoundException(dataFile + " not found.");
            }
            in = new BufferedInputStream(new FileInputStream(dataFile));
            if (null == dataFile || !dataFile.exists()) {
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug("FileRequest", "Can't find file or not exists file=%s", dataFile);
                }
                return result;
            }
            // The file length is cast to int, so it is only exact for files under
            // Integer.MAX_VALUE bytes.
            byte[] data = readStream(in, (int) dataFile.length());
            result = new ByteArrayResponse(data);
        } catch (Exception e) {
            throw new FileRequestException(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // a failed close yields no result
                    return null;
                }
            }
        }
        return result;
    }

    @Override
    public String getUrl() {
        return params.getFileName();
    }

    @Override
    public void processResult(FileResponse response) {
        // A null response leaves this.response as it was, and deliver then uses whatever was
        // stored earlier.
        if (null != response) {
            this.response = Response.success(response.getData());
        }
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + dataFile +
                '}';
    }
}
