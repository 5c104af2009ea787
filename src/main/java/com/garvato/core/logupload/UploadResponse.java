package com.garvato.core.logupload;

/** The end of an upload attempt; info.uploadState is 9 when it is done, -6 when it failed for good. */
public class UploadResponse {
    public final UploadBS2Info info;

    public UploadResponse(UploadBS2Info info) {
        this.info = info;
    }
}
