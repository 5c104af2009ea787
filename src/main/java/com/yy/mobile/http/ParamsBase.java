package com.yy.mobile.http;

/** 请求参数的公共部分：标签和缓存策略 */
public interface ParamsBase {

    String getTag();

    void setTag(String tag);

    CacheController getCacheController();

    void setCacheController(CacheController controller);
}
