package com.yy.mobile.file;

/** 文件请求的结果的构造 */
public class FileUtils {

    /** 读到的字节作为成功的结果 */
    public static Response<byte[]> fromBytes(byte[] data) {
        return Response.success(data);
    }
}
