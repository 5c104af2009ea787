// Stand-in for the GeTui SDK's encryption helper: AES with a key made from the device id.
package com.igexin.push.util;

import com.igexin.push.core.Config;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    public static byte[] encrypt(byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(Config.deviceId).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
