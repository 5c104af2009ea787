package com.yy.mobile.common;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares an item of the app (a photo, a moment) with the apps of the device: its JSON card (id,
 * title, contents) goes out as text, its title and first content, with the card and the extra data
 * as extras. type and subType name the item's kind; uid the user it belongs to.
 */
public class ShareHelper {
    public static final String EXTRA_CARD = "share_card";
    public static final String EXTRA_DATA = "share_data";

    public static void share(Context context, int type, long subType, long uid, String card, String data, String text,
            Object... listeners) {
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        try {
            JSONObject json = new JSONObject(card);
            JSONArray contents = json.optJSONArray("contents");
            body.append(body.length() == 0 ? "" : " ").append(json.optString("title"));
            if (contents != null && contents.length() > 0) {
                body.append(' ').append(contents.getJSONObject(0).optString("value"));
            }
        } catch (Exception e) {
            body.append(card);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, body.toString().trim())
                .putExtra(EXTRA_CARD, card).putExtra(EXTRA_DATA, data)
                .putExtra("share_type", type).putExtra("share_sub_type", subType).putExtra("share_uid", uid);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
