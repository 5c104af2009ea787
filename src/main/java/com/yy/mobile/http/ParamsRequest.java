package com.yy.mobile.http;

import com.yy.mobile.http.form.content.ContentBody;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带参数的 POST：只有字符串时按表单编码，有文件等时按 multipart，并报告上传进度。
 */
public class ParamsRequest extends BaseRequest {

    public ParamsRequest(String url, RequestParams2 params, ErrorHandler<String> successListener,
                         ErrorCallback errorListener) {
        super(new DefaultCache(), url, successListener, errorListener);
        this.params = params;
        setShouldCache(false);
        if (params.getTag() != null) {
            setTag(params.getTag());
        }
    }

    public ParamsRequest(String url, RequestParams2 params, ErrorHandler<String> successListener,
                         ErrorCallback errorListener, ProgressListener progressListener) {
        this(url, params, successListener, errorListener);
        this.progressListener = progressListener;
    }

    public ParamsRequest(String url, RequestParams2 params, ErrorHandler<String> successListener,
                         ErrorCallback errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
        this(url, params, successListener, errorListener, progressListener);
        setRetryPolicy(retryPolicy);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    private boolean isMultipart() {
        if (params instanceof RequestParams) {
            return ((RequestParams) params).isMultipart();
        }
        return !params.getFileParams().isEmpty() || !params.getByteArrayParams().isEmpty()
                || !params.getContentParts().isEmpty();
    }

    @Override
    public RequestBody getRequestBody() {
        if (!isMultipart()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<String>> e : params.getListParams().entrySet()) {
                for (String v : e.getValue()) {
                    form.add(e.getKey(), v);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
            multi.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<String>> e : params.getListParams().entrySet()) {
            for (String v : e.getValue()) {
                multi.addFormDataPart(e.getKey(), v);
            }
        }
        for (Map.Entry<String, RequestParams2.FilePart> e : params.getFileParams().entrySet()) {
            RequestParams2.FilePart f = e.getValue();
            multi.addFormDataPart(e.getKey(), f.getFileName(), RequestBody.create(type(f.getContentType()), f.getFile()));
        }
        for (Map.Entry<String, RequestParams2.ByteArrayPart> e : params.getByteArrayParams().entrySet()) {
            RequestParams2.ByteArrayPart b = e.getValue();
            multi.addFormDataPart(e.getKey(), b.getFileName(), RequestBody.create(type(b.getContentType()), b.getData()));
        }
        for (Map.Entry<String, ContentBody> e : params.getContentParts().entrySet()) {
            ContentBody c = e.getValue();
            Buffer buffer = new Buffer();
            try {
                c.writeTo(buffer.outputStream());
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            multi.addFormDataPart(e.getKey(), c.getFilename(), RequestBody.create(type(c.getMimeType()), buffer.readByteArray()));
        }
        return new CountingBody(multi.build());
    }

    private static MediaType type(String contentType) {
        return MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
    }

    /** 写出内容时报告上传进度 */
    private class CountingBody extends RequestBody {
        private final RequestBody delegate;

        CountingBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    postProgress(new ProgressInfo(written, total));
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
