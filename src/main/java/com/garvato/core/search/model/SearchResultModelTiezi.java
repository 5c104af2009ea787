/*
 * Field-only row tagged INT_TYPE_TIEZI with no parse override, so its fields are set directly.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModelTiezi extends BaseSearchResultModel {

	public String url; // 页面地址

	public String threadId;

	public String tiebaName;// 贴吧名

	public long tiebaId;

	public String threadName;
	public long createTime;
	public long likeReplyCount;

	public SearchResultModelTiezi() {
		resultType = INT_TYPE_TIEZI;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
