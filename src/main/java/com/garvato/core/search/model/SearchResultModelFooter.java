/*
 * Marker row with no fields or overrides; its constructor assigns no resultType.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

/**
 * 2.分类，没有更多 底栏类型
 */
public class SearchResultModelFooter extends BaseSearchResultModel {
	public SearchResultModelFooter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
