/*
 * Channel row, tagged INT_TYPE_CHANNEL. doHandler(JSONObject) copies six same-named keys into its
 * fields and returns this.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelChannel extends BaseSearchResultModel {
	public String name; // 频道名称

	public String iconUrl; // 频道logo地址

	public String tpl; // 频道模板id

	public String entCid;

	public String entScid;

	public String ssid;

	public SearchResultModelChannel() {
		resultType = INT_TYPE_CHANNEL;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public SearchResultModelChannel doHandler(JSONObject json) {
		// optString gives an empty string for a missing key, so absent values become empty, never
		// null. Even tpl and ssid stay text here.
		entCid = json.optString("entCid");
		entScid = json.optString("entScid");
		iconUrl = json.optString("iconUrl");
		name = json.optString("name");
		ssid = json.optString("ssid");
		tpl = json.optString("tpl");
		return this;
	}

}
