/*
 * Row tagged INT_TYPE_SHENQU, filled from one JSON object by doHandler, which returns this. source
 * is package-private, unlike the other fields.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelShenqu extends BaseSearchResultModel {

    public String name; // 标题
    public String owner_name;
    public String posterurl;
    public String playurl; // 播放地址
    public String uid; // anchoid
    public String resid;
    public long hot; //热度
    public long publishtime; // 发布时间（时间戳）
    public long watchCount; // 播放数
    int source;

    public SearchResultModelShenqu() {
        resultType = INT_TYPE_SHENQU;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BaseSearchResultModel doHandler(JSONObject json) {
        hot = json.optLong("hot");
        publishtime = json.optLong("time");
        name = json.optString("title");
        owner_name = json.optString("nickname");
        posterurl = json.optString("thumb");
        playurl = json.optString("url");
        // opt returns the raw value, so a numeric resid becomes its digits and a missing one
        // becomes the text "null".
        resid = String.valueOf(json.opt("resid"));
        // watchCount comes from "plays", while hot has its own "hot" key.
        watchCount = json.optLong("plays");
        source = json.optInt("source");
        return this;
    }
}
