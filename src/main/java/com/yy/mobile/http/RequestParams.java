package com.yy.mobile.http;

import com.yy.mobile.http.form.content.ContentBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数的默认实现：字符串、文件、字节数组、多值和内容段。只有字符串和多值时按表单编码发送，
 * 有文件等其他段时按 multipart 发送。
 */
public class RequestParams implements DataPacker {

    protected final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    protected final Map<String, RequestParams2.FilePart> fileParams = new LinkedHashMap<String, RequestParams2.FilePart>();
    protected final Map<String, ByteArrayPart> byteArrayParams = new LinkedHashMap<String, ByteArrayPart>();
    protected final Map<String, ContentBody> contentParams = new LinkedHashMap<String, ContentBody>();
    protected final Map<String, List<String>> listParams = new LinkedHashMap<String, List<String>>();
    private String tag;
    private CacheController cacheController;

    @Override
    public void putString(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    @Override
    public void putFile(String key, RequestParams2.FilePart file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    @Override
    public void putByteArray(String key, ByteArrayPart array) {
        if (key != null && array != null) {
            byteArrayParams.put(key, array);
        }
    }

    @Override
    public void putContent(String key, ContentBody content) {
        if (key != null && content != null) {
            contentParams.put(key, content);
        }
    }

    @Override
    public void putList(String key, List<String> values) {
        if (key != null && values != null) {
            listParams.put(key, new ArrayList<String>(values));
        }
    }

    /** 追加到已有的多值里 */
    @Override
    public void appendString(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        List<String> list = listParams.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            listParams.put(key, list);
        }
        list.add(value);
    }

    @Override
    public void removeParam(String key) {
        stringParams.remove(key);
        listParams.remove(key);
        byteArrayParams.remove(key);
        contentParams.remove(key);
    }

    @Override
    public void removeFile(String key) {
        fileParams.remove(key);
    }

    @Override
    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : stringParams.entrySet()) {
                append(sb, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<String>> e : listParams.entrySet()) {
                for (String v : e.getValue()) {
                    append(sb, e.getKey(), v);
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(key, DEFAULT_ENCODING)).append('=').append(URLEncoder.encode(value, DEFAULT_ENCODING));
    }

    public boolean isMultipart() {
        return !fileParams.isEmpty() || !byteArrayParams.isEmpty() || !contentParams.isEmpty();
    }

    @Override
    public String getContentType() {
        return isMultipart() ? "multipart/form-data" : "application/x-www-form-urlencoded; charset=" + DEFAULT_ENCODING;
    }

    @Override
    public Map<String, String> getStringParams() {
        return stringParams;
    }

    @Override
    public Map<String, RequestParams2.FilePart> getFileParams() {
        return fileParams;
    }

    @Override
    public Map<String, List<String>> getListParams() {
        return listParams;
    }

    @Override
    public Map<String, ByteArrayPart> getByteArrayParams() {
        return byteArrayParams;
    }

    @Override
    public Map<String, ContentBody> getContentParts() {
        return contentParams;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public CacheController getCacheController() {
        return cacheController;
    }

    @Override
    public void setCacheController(CacheController controller) {
        this.cacheController = controller;
    }

    @Override
    public String toString() {
        return "RequestParams{" + stringParams + ", files=" + fileParams.keySet() + '}';
    }
}
