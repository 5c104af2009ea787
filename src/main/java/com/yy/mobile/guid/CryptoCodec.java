package com.yy.mobile.guid;

/** 加密和解密；失败时返回 null */
public interface CryptoCodec {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] encodedData);
}
