package com.yy.mobile.http.form.content;

import java.io.IOException;
import java.io.OutputStream;

/** 多段表单里的一段内容 */
public interface ContentBody {

    String getMimeType();

    String getFilename();

    void writeTo(OutputStream out) throws IOException;
}
