/*
 * Plain serializable holder for one recommended live entry. It does not extend
 * BaseSearchResultModel, so it has no resultType and no parse hook.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 频道推荐实体
 */
public class LiveRecommend implements Serializable {

	public int liveType;
	public String liveName;
	public String recommendation;
	public long liveId;// 微直播ID
	public String thumb;
	
	public long ssid;
	public long sid;
	public long liveTime;
	public int nameStyle;
	
	public long start;
	public int users;
	public int specificRecommend;	// 特别推荐

	public LiveRecommend() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
