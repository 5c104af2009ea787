package com.garvato.core.logupload;

/** Uploads logs and files; bound to {@link LogUploadCoreImpl}. */
public interface LogUploadService {
    void startUpload(UploadRequestInfo requestInfo);
}
