package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;

/**
 * Answers of the 1931 upload forms (photos, voice, video, comments): the server's JSON answer, or a failure.
 */
public interface IPhotoSubmitClient extends ICoreClient {
    void onImageFormSubmitSuccess(String response);

    void onImageFormSubmitError();
}
