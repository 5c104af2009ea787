package com.garvato.core.logupload;

/** Another name of the log upload core; bound to {@link LogUploadCoreImpl}. */
public interface LogUploadCore extends LogUploadService {
}
