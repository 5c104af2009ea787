package com.garvato.core.logupload;

public interface UploadResponseListener {
    void onResponse(UploadResponse response);
}
