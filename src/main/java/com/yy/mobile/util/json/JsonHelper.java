package com.yy.mobile.util.json;

/** {@link JsonUtils} 的另一个名字 */
public class JsonHelper {

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonUtils.fromJson(json, type);
    }
}
