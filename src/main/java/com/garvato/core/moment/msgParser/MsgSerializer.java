package com.garvato.core.moment.msgParser;

import com.garvato.core.moment.msgParser.msg.Msg;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes a moment's messages as the JSON array the moments server takes: one object per message with
 * its public fields and its "type".
 */
public class MsgSerializer {
    private static final Gson GSON = new Gson();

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
            JSONObject object = new JSONObject(GSON.toJson(msg));
            object.put("type", msg.getType());
            array.put(object);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
