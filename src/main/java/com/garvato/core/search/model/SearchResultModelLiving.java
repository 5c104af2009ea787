/*
 * Live row tagged INT_TYPE_LIVING. doHandler copies one JSON object into the ids, counters and
 * texts and returns this. Each long falls back to 0 when its key is absent.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

/**
 * 直播专用
 */
public class SearchResultModelLiving extends BaseSearchResultModel {
    public String name;
    public String nickname;
    public String headurl;
    public long hot = 0;
    public long plays = 0;
    public long tpl = 0;
    public long entLiveSsid = 0;
    public long entLiveSid = 0;
    public long liveId = 0;
    
    public int source = 0;

    public SearchResultModelLiving() {
        resultType = INT_TYPE_LIVING;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BaseSearchResultModel doHandler(JSONObject obj) {
        tpl = obj.optLong("tpl");
        // The "sid" and "ssid" keys feed entLiveSid and entLiveSsid. headurl comes from "thumb"
        // and name from "title".
        entLiveSid = obj.optLong("sid");
        entLiveSsid = obj.optLong("ssid");
        hot = obj.optLong("hot");
        plays = obj.optLong("plays");
        liveId = obj.optLong("liveId");
        headurl = obj.optString("thumb");
        name = obj.optString("title");
        nickname = obj.optString("nickname");
        source = obj.optInt("source");

        return this;
    }

}
