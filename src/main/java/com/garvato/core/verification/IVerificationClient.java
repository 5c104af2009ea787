package com.garvato.core.verification;

import android.graphics.Bitmap;

import com.garvato.core.ICoreClient;

/**
 * Told to show the verification picture, and to close it once verified.
 */
public interface IVerificationClient extends ICoreClient {

    void showVerityDialog(int errCode, Bitmap picture);

    void dismissDialog();
}
