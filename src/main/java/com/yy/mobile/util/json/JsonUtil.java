package com.yy.mobile.util.json;

/** {@link JsonUtils} 的另一个名字 */
public class JsonUtil {

    public static String toJson(Object o) {
        return JsonUtils.toJson(o);
    }
}
