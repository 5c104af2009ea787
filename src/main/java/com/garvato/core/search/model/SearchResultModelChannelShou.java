/*
 * Field-only row tagged INT_TYPE_CHANNEL_SHOU. It has the same fields as
 * SearchResultModelChannelShouExplicit and differs from it only in its type code.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModelChannelShou extends BaseSearchResultModel {

	public String channelLogo; //频道logo地址
	
	public String channelId;		//频道id
	
	public String channelName; //频道名字

	public String mobileurl; // 页面地址

	public long onlineUserNum; // 与会人数

	public long topSid;

	public SearchResultModelChannelShou() {
		resultType = INT_TYPE_CHANNEL_SHOU;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
