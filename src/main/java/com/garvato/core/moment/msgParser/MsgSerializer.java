package com.garvato.core.moment.msgParser;

import com.garvato.core.moment.msgParser.msg.Msg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;

/**
 * Writes a moment's messages as the JSON array the moments server takes: one object per message with
 * its public fields (lists of images as arrays of objects) and its "type".
 */
public class MsgSerializer {

    public static JSONArray serialize(List<Msg> msgs) {
        return toJsonArray(msgs);
    }

    public static JSONArray toJsonArray(List<Msg> msgs) {
        JSONArray array = new JSONArray();
        if (msgs != null) {
            for (Msg msg : msgs) {
                addMsg(array, msg);
            }
        }
        return array;
    }

    public static void addMsg(JSONArray array, Msg msg) {
        if (msg == null) {
            return;
        }
        try {
            JSONObject object = (JSONObject) toJson(msg);
            object.put("type", msg.getType());
            array.put(object);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    Object fieldValue = field.get(value);
                    if (fieldValue != null) {
                        object.put(field.getName(), toJson(fieldValue));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return object;
    }
}
