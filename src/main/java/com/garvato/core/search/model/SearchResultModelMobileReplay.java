/*
 * Replay row tagged INT_TYPE_MOBILEREPLAY, filled from one JSON object by doHandler, which returns
 * this.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelMobileReplay extends BaseSearchResultModel {

	public String name; // 标题

	public String owner_name;

	public String posterurl;
	public String playurl; // 播放地址

	public String uid; // anchoid

	
	public String cid;// 歌舞 0 游戏 10100
	public String resid;
	public long hot; //热度
    public long publishtime; // 发布时间（时间戳）
    public int source; //来源code
    public long watchCount; // 播放数

	public SearchResultModelMobileReplay() {
		resultType = INT_TYPE_MOBILEREPLAY;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// The two counters come from different keys: hot from "plays" and watchCount from
		// "watchCount".
		hot = json.optLong("plays");
        publishtime = json.optLong("time");
        name = json.optString("title");
        owner_name = json.optString("nickname");
        posterurl = json.optString("thumb");
        // resid comes from "recordId" as text. uid comes from "liveId" through optLong, so a
        // missing liveId gives "0".
        resid = json.optString("recordId");
        playurl = json.optString("url");
        uid = String.valueOf(json.optLong("liveId"));
        watchCount = json.optLong("watchCount");
        source = json.optInt("source");
		return this;
	}
}
