/*
 * Field-only anchor row, tagged INT_TYPE_ANCHOR. It has no parse override, so doHandler calls on
 * it return null and its fields are set directly.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModelAnchor extends BaseSearchResultModel {

	public String headurl; // 主播头像地址
	public String name;

	public String url; // 主播个人页面地址
	public long uid; // 主播uid
	public long entLiveSsid; // 视频直播的子ssid
	public long entLiveSid; // 视频直播的子sid
	public int auth_state;
	public long tpl; // 主播模板
	public long subscribe; // 主播收藏人数
	public long cid;		//频道ID: 用于返回频道id
	public String starAnchor;
	public int liveOn;

	/** 站点直播标识 */
	public int siteLiveOn;

	public SearchResultModelAnchor() {
		resultType = INT_TYPE_ANCHOR;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
