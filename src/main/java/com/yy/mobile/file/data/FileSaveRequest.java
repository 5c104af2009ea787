/*
 * Fills the data file either by downloading an image URL through ImageLoader or, when no URL was
 * given, by the parent DataWriteRequest writing the bytes that getSaveData returns. On the URL
 * path, errors are logged and null is returned instead of an exception.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.ByteArrayResponse;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.Logger2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Save the image at a URL into the data file.
 */
public class FileSaveRequest extends DataWriteRequest {


    /**
     * Null selects the byte path in performRequest; only the three-argument constructor sets it.
     */
    private String imageUrl;

    public FileSaveRequest(Context context, DataRequestParams params, String imageUrl) throws FileRequestException {
        super(context, params);
        this.imageUrl = imageUrl;
    }

    /** Saves the bytes getSaveData gives instead of downloading a url. */
    public FileSaveRequest(Context context, DataRequestParams params) {
        super(context, params);
    }

    /**
     * Returns null here; a subclass supplies the bytes that the byte path writes.
     */
    public byte[] getSaveData() {
        return null;
    }

    @Override
    public byte[] getData() {
        return getSaveData();
    }

    @Override
    public FileResponse performRequest() throws FileRequestException {
        if (imageUrl == null) {
            // Delegates to DataWriteRequest, which writes whatever getData, and so getSaveData,
            // returns.
            return super.performRequest();
        }

        FileResponse response = null;
        OutputStream out = null;

        try {
            //create data file
            dataFile = resolveDataFile(params.getFileName());

            if(!dataFile.exists()) {
                // Failure is only logged; savePhotoSync is still called with the same file.
                if(!dataFile.createNewFile()) {
                    Logger2.warn("FileRequest", "Create data file fail: %s", dataFile.getAbsolutePath());
                }
            }
            // Runs synchronously, so the dispatcher thread is blocked until the image is saved or
            // an exception is thrown.
            ImageLoader.savePhotoSync(imageUrl, dataFile);
            // Holds the URL bytes as a success marker, not the image contents.
            response = new ByteArrayResponse(getUrl().getBytes());
        } catch (Exception e) {
            // Any failure, including one from ImageLoader, is logged here and leaves response
            // null.
            Logger2.error("FileRequest", "Put data file error path = " + dataFile.getAbsolutePath(), e);
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return response;
    }
}
