/*
 * Writes a Bitmap into the data file named by the params by compressing it straight to a
 * FileOutputStream, rather than going through the byte array that DataWriteRequest uses. Failures
 * are logged, not thrown, and null is returned.
 */
package com.yy.mobile.file.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.file.ByteArrayResponse;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.util.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compress a Bitmap into the data file.
 */
public class BitmapPutRequest extends DataWriteRequest {

    private Bitmap bitmap;

    private Bitmap.CompressFormat format;

    public BitmapPutRequest(Context context, DataRequestParams params, Bitmap bitmap, Bitmap.CompressFormat format) throws FileRequestException {
        super(context, params);
        this.bitmap = bitmap;
        this.format = format;
    }

    @Override
    public byte[] getData() {
        // Returns null because performRequest here writes the bitmap itself and never asks for raw
        // bytes.
        return null;
    }

    @Override
    public FileResponse performRequest() throws FileRequestException {

        FileResponse response = null;
        OutputStream out = null;

        try {
            //create data file
            dataFile = resolveDataFile(params.getFileName());

            if(!dataFile.exists()) {
                // A failed createNewFile is only logged; the FileOutputStream below still tries to
                // open the path and throws if it cannot.
                if(!dataFile.createNewFile()) {
                    Logger2.warn("FileRequest", "Create data file fail: %s", dataFile.getAbsolutePath());
                }
            }



            out = new BufferedOutputStream(new FileOutputStream(dataFile));
            // Quality 100 asks for the highest quality; formats without loss ignore this value.
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();

            // The response carries the URL bytes, not the image, so it only marks success for
            // processResult.
            response = new ByteArrayResponse(getUrl().getBytes());
        } catch (Exception e) {
            // Any exception, including a null bitmap, ends here, and the method returns null
            // instead of throwing.
            Logger2.error("FileRequest", "Put data file error path = " + dataFile.getAbsolutePath(), e);
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                // a failed close yields no result
                return null;
            }
        }
        return response;
    }
}
