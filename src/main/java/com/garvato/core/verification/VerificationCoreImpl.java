package com.garvato.core.verification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * Checks a typed picture code with the verification server: a right code closes the dialog
 * ({@link IVerificationClient#dismissDialog}), a wrong one shows the new picture the server sent with
 * its error code ({@link IVerificationClient#showVerityDialog}); a new picture can be asked for.
 */
public class VerificationCoreImpl implements VerificationCore {
    private static final String TAG = "VerificationCore";
    private volatile int lastErrCode;

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    private static Bitmap picture(JSONObject answer) {
        byte[] png = Base64.decode(answer.optString("picture"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Override
    public void verify(String code) {
        CoreRequests.post(url("/verification/check"), CoreRequests.params("uid", CoreManager.getAuthCore().getUserId(), "code", code),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        int result = answer.optInt("result", -1);
                        if (result == 0) {
                            CoreManager.notifyClients(IVerificationClient.class, "dismissDialog");
                        } else {
                            lastErrCode = result;
                            CoreManager.notifyClients(IVerificationClient.class, "showVerityDialog", result, picture(answer));
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "verify failed: %s", reason);
                    }
                });
    }

    @Override
    public void refreshPicture() {
        CoreRequests.post(url("/verification/picture"), CoreRequests.params("uid", CoreManager.getAuthCore().getUserId()),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IVerificationClient.class, "showVerityDialog", lastErrCode, picture(answer));
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "no new picture: %s", reason);
                    }
                });
    }
}
