/*
 * Marker row with no fields of its own, tagged INT_TYPE_EMPTY.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

/**
 * 1.结果为空的类型
 */
public class SearchResultModelEmpty extends BaseSearchResultModel {

	public SearchResultModelEmpty() {
		resultType = INT_TYPE_EMPTY;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
