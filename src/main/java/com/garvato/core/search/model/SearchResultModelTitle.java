/*
 * Title row tagged INT_TYPE_TITLE. Each doHandler overload sets one field and returns this, so
 * calls chain, e.g. new SearchResultModelTitle().doHandler("A").doHandler(true).doHandler(2).
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONObject;

public class SearchResultModelTitle extends BaseSearchResultModel {
	
	public String title;
	public Boolean isShowMore = false;
	
	/**
	 * Stays -1 until doHandler(int) sets it.
	 */
	public int targetTab = -1;
	public JSONObject jsonObject;

	public SearchResultModelTitle() {
		resultType = INT_TYPE_TITLE;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}	
	
	@Override
	public SearchResultModelTitle doHandler(String title) {
		this.title = title;
		return this;
	}
	
	@Override
	public SearchResultModelTitle doHandler(Boolean isShowMore) {
		this.isShowMore = isShowMore;
		return this;
	}
	
	@Override
	public SearchResultModelTitle doHandler(int targetTab) {
		this.targetTab = targetTab;
		return this;
	}
	
	@Override
	public SearchResultModelTitle doHandler(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
		return this;
	}

}
