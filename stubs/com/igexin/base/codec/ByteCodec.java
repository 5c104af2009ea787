// Stand-in for the GeTui SDK's byte codec, with which the SDK stores message data: Base64.
package com.igexin.base.codec;

import java.util.Base64;

public class ByteCodec {
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getDecoder().decode(data);
    }
}
