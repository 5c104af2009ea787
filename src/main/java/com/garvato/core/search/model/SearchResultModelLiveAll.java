/*
 * Live row filled from one JSON object by doHandler, which returns this. The constructor assigns
 * no resultType, so it stays 0 until set.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelLiveAll extends BaseSearchResultModel {

    private int type;

    public String posterurl; // 频道 logo 地址
    public String cid; // 字符串的 cid
    public String ssid; // 子频道 id
    public String sid;
    public long watchCount; // 频道人气    renqi
    public String channelName; // 频道名称
    public String owner_name;

    public String resid;
    public String uid;

    public int heat;    //关注人数
    public String tpl;
    public long publishtime; // 发布时间（时间戳）
    
    public int source; //来源code

    public String playurl;

    public SearchResultModelLiveAll() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

        @Override
    public BaseSearchResultModel doHandler(JSONObject obj) {
                // Keys match the field names, unlike in the other rows. cid, publishtime and
                // playurl are not read.
                this.sid = obj.optString("sid");
                this.owner_name = obj.optString("owner_name");
                this.posterurl = obj.optString("posterurl");
                this.resid = obj.optString("resid");
                // Only uid goes through optLong, so a missing uid becomes "0", while the other
                // missing strings become empty.
                this.uid = String.valueOf(obj.optLong("uid"));
                this.ssid = obj.optString("ssid");
                this.watchCount = obj.optLong("watchCount");
                this.channelName = obj.optString("channelName");
                this.heat = obj.optInt("heat");
                this.tpl = obj.optString("tpl");
                this.source = obj.optInt("source");

                return this;
    }
}
