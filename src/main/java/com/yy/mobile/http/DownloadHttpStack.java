package com.yy.mobile.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * 把回应写进文件：先写 filePath.tmp，完成后改名；结果是文件的路径。
 */
public class DownloadHttpStack extends HttpStack {

    protected String filePath;
    protected String tempFilePath;

    public DownloadHttpStack(String filePath) {
        this.filePath = filePath;
        this.tempFilePath = filePath + ".tmp";
    }

    @Override
    public byte[] responseToBytes(Request<?> request, Response response) throws IOException, ServerError {
        int status = response.code();
        if (status < 200 || status > 299) {
            return super.responseToBytes(request, response);
        }
        if (response.body() == null) {
            throw new ServerError();
        }
        File temp = new File(tempFilePath);
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = response.body().contentLength();
        long downloaded = 0;
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                if (request.isCanceled()) {
                    onDownloadCancel(downloaded);
                    return new byte[0];
                }
                out.write(buf, 0, n);
                downloaded += n;
                if (shouldNotifyProgress(n, total, request, downloaded)) {
                    request.postProgress(new ProgressInfo(downloaded, total));
                }
            }
        } finally {
            out.close();
        }
        if (total > 0 && downloaded < total) {
            throw new ServerError("Download progress less than contentLength " + downloaded + "/" + total);
        }
        File target = new File(filePath);
        target.delete();
        if (!temp.renameTo(target)) {
            throw new IOException("rename " + tempFilePath + " failed");
        }
        return filePath.getBytes();
    }

    /** 取消时删掉没下完的临时文件 */
    protected void onDownloadCancel(long downloaded) {
        HttpLog.logDebug("Download cancelled after %d bytes: %s", downloaded, filePath);
        new File(tempFilePath).delete();
    }
}
