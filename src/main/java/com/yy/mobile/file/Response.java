package com.yy.mobile.file;

/**
 * 文件请求的结果：成功时的 result 或失败时的 error；intermediate 表示后面还有结果。
 */
public class Response<T> {

    public final T result;
    public final FileRequestException error;
    public boolean intermediate;

    private Response(T result, FileRequestException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(FileRequestException error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
