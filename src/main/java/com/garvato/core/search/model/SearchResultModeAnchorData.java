package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModeAnchorData extends BaseSearchResultModel {

	public String img; // 频道logo地址
	public int tagType;    // 仅当type=1,2时才有
	public long numFound; // 匹配到都多少个主播
	public String word; // 品牌名字， type=0, 它为空
	public int type; // 类型，0： 请使用type来区分word内容，  1：高排  2：猜你搜索
	public String category;

	public SearchResultModeAnchorData() {
		// Uses INT_TYPE_ANCHOR_TAG (124) as its resultType, not INT_TYPE_ANCHOR_TAG_DATA (-25).
		resultType = INT_TYPE_ANCHOR_TAG;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
