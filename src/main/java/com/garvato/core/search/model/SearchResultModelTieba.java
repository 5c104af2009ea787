/*
 * Field-only row tagged INT_TYPE_TIEBA with no parse override. Here tiebaId is a String, while
 * SearchResultModelTiezi keeps it as a long.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModelTieba extends BaseSearchResultModel {

	public String url; // 页面地址

	public String tiebaId;
	public String tiebaName;// 贴吧名
	public long lastThreadTime; // 最近一条的回复时间(时间戳)
	public long threadCount; // 贴子条数
	public long fansCount;
	public String state;

	public SearchResultModelTieba() {
		resultType = INT_TYPE_TIEBA;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
