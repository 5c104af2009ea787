/*
 * Row tagged INT_TYPE_DUANPAI, filled from one JSON object by doHandler, which returns this.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelDuanpai extends BaseSearchResultModel {

	public String name; // 段拍标题

	public String posterurl; // 段拍截图
	public String owner_name; // 段拍主播名字
	public String playurl; // 段拍播放地址

	public String resid; // 段拍ID
	public String uid; // 段拍主播id
	public String duration; // 段拍时长
	public long publishtime; // 发布时间（时间戳）
	public long hot; // 热度
	public long watchCount; // 播放数

	public SearchResultModelDuanpai() {
		resultType = INT_TYPE_DUANPAI;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public BaseSearchResultModel doHandler(JSONObject json) {
		// Key names differ from the fields: hot comes from "plays", publishtime from "time", name
		// from "title", owner_name from "nickname" and posterurl from "thumb".
		hot = json.optLong("plays");
		publishtime = json.optLong("time");
		name = json.optString("title");
		owner_name = json.optString("nickname");
		posterurl = json.optString("thumb");
		playurl = json.optString("url");
		// resid and uid are read as longs and then turned into text, so a missing key becomes "0"
		// rather than empty. duration is not read here.
		resid = String.valueOf(json.optLong("resid"));
		uid = String.valueOf(json.optLong("owneruid"));
		watchCount = json.optLong("watchCount");
		return this;
	}
}
