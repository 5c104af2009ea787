/*
 * Marker row with no fields and no parse override, tagged INT_TYPE_SEPARATOR.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

/**
 * 3.TAG和直播栏目之间的分隔条
 */
public class SearchResultModelSeparator extends BaseSearchResultModel {

	public SearchResultModelSeparator() {
		resultType = INT_TYPE_SEPARATOR;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
