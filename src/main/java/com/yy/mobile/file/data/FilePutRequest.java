/*
 * Copies an InputStream into a file under the params' directory and reports a FilePutResult naming
 * the directory, file name and File. The three constructors differ only in the source: a given
 * stream, a byte array, or a file path opened now. performRequest does the copy and returns a
 * marker response, or null on failure. processResult turns null into an error Response and
 * anything else into a success, so deliver picks the matching listener.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.ByteArrayResponse;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.Response;
import com.yy.mobile.util.log.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件写入
 */
public class FilePutRequest extends DataRequest<FilePutResult> {

    /**
     * Closed by performRequest through the wrapping BufferedInputStream, so a caller must not
     * reuse it afterwards.
     */
    protected InputStream inputStream;

    protected File dataFile;

    /**
     * Used as the read size only when available() reports zero or less.
     */
    protected int bufferSize = 1024;

    public FilePutRequest(DataRequestParams params, InputStream is) {
        super();
        this.params = params;
        this.inputStream = is;
    }

    public FilePutRequest(Context context, DataRequestParams params, byte[] data) throws FileRequestException {
        // The context is ignored; the bytes are wrapped as an in-memory stream.
        this(params, new ByteArrayInputStream(data));
    }

    public FilePutRequest(DataRequestParams params, String path) {
        super();
        this.params = params;
        try {
            File file = new File(path);
            // When the path cannot be opened the error is logged and inputStream stays null, which
            // makes performRequest return null and processResult report an error.
            inputStream = new FileInputStream(file);
        } catch (java.io.FileNotFoundException e) {
            Logger2.error("FileRequest", "create FileInputStream fail!", e);
        }
    }

    @Override
    public String getUrl() {
        return params.getFileName();
    }

    @Override
    public File resolveDataFile(String fileUrl) throws FileRequestException {
        // Joins directory and file name with the platform separator; no directories are created,
        // so a missing directory makes FileOutputStream throw.
        return new File(params.getDirectory() + File.separator + fileUrl);
    }

    @Override
    public void processResult(FileResponse response) {
        // performRequest returns null when the source could not be opened or the copy failed.
        if (response == null) {
            this.response = Response.error(new FileRequestException("nothing put to " + params));
            return;
        }
        FilePutResult result = new FilePutResult();
        result.setDirectory(params.getDirectory());
        result.setFileName(params.getFileName());
        result.setDataFile(dataFile);
        this.response = Response.success(result);
    }

    @Override
    public FileResponse performRequest() throws FileRequestException {
        // Returning null instead of throwing lets processResult report the error through the error
        // listener.
        if (inputStream == null) {
            Logger2.warn("FileRequest", "FileInputStream is null!");
            return null;
        }
        FileResponse response = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            //create data file
            dataFile = resolveDataFile(params.getFileName());

            input = new BufferedInputStream(inputStream);
            output = new BufferedOutputStream(new FileOutputStream(dataFile));

            int bytesRead = -1;
            // The whole buffer is sized once; for a 5000-byte array stream, available gives 5000,
            // so one read copies everything, while an empty report such as 0 falls back to 1024.
            final int bytesAvailable = availableBytes(input);
            byte[] buffer = new byte[bytesAvailable];

            // Each pass writes exactly bytesRead bytes, so a short final read does not copy stale
            // buffer contents.
            while ((bytesRead = input.read(buffer, 0, bytesAvailable)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
            //close stream
            output.close();
            input.close();
            // The bytes of the file name only mark success; processResult never reads them.
            response = new ByteArrayResponse(getUrl().getBytes());
        } catch (IOException e) {
            // Only IOException is caught; a runtime exception escapes to the dispatcher, which
            // delivers it as an error.
            Logger2.error("FileRequest", "Put data file error path = " + dataFile.getAbsolutePath(), e);
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
        return response;
    }

    /**
     * Called in finally even after the streams were closed above; a second close is harmless, and
     * close errors are ignored.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + dataFile +
                '}';
    }

    //返回可读取流的大小
    private int availableBytes(InputStream in) throws IOException {
        int availableSize = 0;
        // A null stream yields a size of 0, which would make the read loop useless, but
        // performRequest never passes null.
        if (null == in) {
            availableSize = 0;
        } else {
            availableSize = in.available();
            if(availableSize <= 0) {
                availableSize = bufferSize;
            }
        }
        return availableSize;
    }

    /**
     * Non-positive sizes are ignored; the request is returned for chaining, and the setting must
     * come before performRequest to matter.
     */
    public FilePutRequest setBufferSize(int bufferSize) {
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
        return this;
    }

}
