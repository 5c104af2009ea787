package com.yy.mobile.http;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.VersionUtil;

import java.util.LinkedHashMap;

/** 反馈分类的查询参数：平台和应用版本 */
public class ClassifyParams extends LinkedHashMap<String, String> {

    public ClassifyParams() {
        put("platform", "android");
        put("version", VersionUtil.getLocalVersion(AppConfig.getInstance().getContext()).getVersionName());
    }
}
