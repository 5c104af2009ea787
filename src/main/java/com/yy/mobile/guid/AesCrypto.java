/*
 * Encrypts and decrypts byte arrays with the JCE "AES" cipher. Each call deserializes its Key from
 * the "guk" asset of the app context. Both directions log any failure and return null instead of
 * throwing, so callers must check for null. If loadKey returns null, init throws inside the same
 * try, so that case also ends in null.
 */
package com.yy.mobile.guid;

import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;

public class AesCrypto implements CryptoCodec {
    /**
     * Only the algorithm is named, so the JCE provider picks its default mode and padding, and
     * both directions rely on the same defaults.
     */
    protected static final String ALGORITHM = "AES";

    @Override
    public byte[] encrypt(byte[] data) {
        OutputStream os = null;
        try {
            Cipher encoder = Cipher.getInstance(ALGORITHM);
            // The key is read from the asset again on every call; nothing is cached.
            Key key = loadKey();
            encoder.init(Cipher.ENCRYPT_MODE, key);
            return encoder.doFinal(data);
        } catch (Exception e) {
            Logger2.errorWithCause("GUID_LOG", "Encode error.", e);
            return null;
        } finally {
            closeOutputStream(os);
        }
    }

    /**
     * Accepts null and logs close failures instead of throwing, so it can run inside finally
     * blocks.
     */
    protected void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                Log.e("AESCrypto", "Empty Catch on safeOsClose", e);
            }
        }
    }

    @Override
    public byte[] decrypt(byte[] encodedData) {
        InputStream is = null;
        try {
            Cipher decoder = Cipher.getInstance(ALGORITHM);
            Key key = loadKey();
            decoder.init(Cipher.DECRYPT_MODE, key);
            return decoder.doFinal(encodedData);
        } catch (Exception e) {
            Logger2.errorWithCause("GUID_LOG", "Decode error.Data len=" + encodedData.length, e);
            return null;
        } finally {
            closeInputStream(is);
        }
    }

    private Key loadKey() {
        ObjectInputStream objectInputStream = null;
        InputStream inputStream = null;
        Key result = null;
        try {
            inputStream = AppConfig.getInstance().getContext().getAssets().open("guk");
            objectInputStream = new ObjectInputStream(inputStream);
            // An object that is not a Key fails the cast, lands in the catch and yields null.
            result = (Key) objectInputStream.readObject();
        } catch (Exception e) {
            Logger2.errorWithCause("GUID_LOG", "Get key error.", e);
            result = null;
        } finally {
            // Each stream is closed separately, so if building the object stream fails, the asset
            // stream is still closed.
            closeInputStream(objectInputStream);
            closeInputStream(inputStream);
        }
        return result;
    }

    protected void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("AESCrypto", "Empty Catch on safeIsClose", e);
            }
        }
    }
}
