/*
 * Plain serializable holder for one recommended tag. It does not extend BaseSearchResultModel, so
 * it has no resultType and no parse hook.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 推荐标签实体
 */
public class TagRecommend implements Serializable {

	public String type;

	public String name;

	public String url; // 3g页面地址

	public long source;

	public TagRecommend() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
