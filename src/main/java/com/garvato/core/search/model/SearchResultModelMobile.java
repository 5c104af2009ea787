/*
 * Row tagged INT_TYPE_MOBILE that doHandler fills from one JSON object and then returns.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelMobile extends BaseSearchResultModel {

    public String name; // 标题

    public String owner_name;

    public String posterurl;

    public String uid; // anchoid

    public String sid;
    public String ssid;
    public String cid;
    public long hot; //热度

    public long publishtime; // 发布时间（时间戳）

    public long watchCount; // 播放数
    
    public int source; //来源code

    public SearchResultModelMobile() {
        resultType = INT_TYPE_MOBILE;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BaseSearchResultModel doHandler(JSONObject json) {
        name = json.optString("title");
        owner_name = json.optString("nickname");
        posterurl = json.optString("thumb");
        // uid is taken from "liveId". The ids are read as longs and then made text, so a missing
        // one becomes "0"; only cid stays a raw string.
        uid = String.valueOf(json.optLong("liveId"));
        sid = String.valueOf(json.optLong("sid"));
        ssid = String.valueOf(json.optLong("ssid"));
        // watchCount comes from "plays". This method does not assign hot or publishtime.
        watchCount = json.optLong("plays");
        cid = json.optString("cid");
        source = json.optInt("source");
        return this;
    }
}
