package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 的序列化和解析。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseJsonObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** 解析 JSON 数组，每一项解成 type */
    public static <T> List<T> parseJsonList(String json, Class<T> type) {
        List<T> list = new ArrayList<T>();
        if (json == null) {
            return list;
        }
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, type));
        }
        return list;
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        return parseJsonList(json, type);
    }
}
