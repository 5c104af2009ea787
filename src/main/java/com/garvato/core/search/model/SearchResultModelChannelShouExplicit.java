/*
 * Same fields as SearchResultModelChannelShou but tagged INT_TYPE_CHANNEL_SHOU_EXPICIT (1121), so
 * resultType alone tells the two apart. No parse override.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModelChannelShouExplicit extends BaseSearchResultModel {

	public String channelLogo; //频道logo地址
	
	public String channelId;		//频道id
	
	public String channelName; //频道名字

	public String mobileurl; // 页面地址

	public long onlineUserNum; // 与会人数

	public long topSid;

	public SearchResultModelChannelShouExplicit() {
		resultType = INT_TYPE_CHANNEL_SHOU_EXPICIT;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
