/*
 * Wraps AdGallery with one GalleryAdapter of BannerInfo items, which every constructor creates.
 * setData and addData stop the auto scroll, change the adapter's data, set the adapter again so
 * the gallery rebinds its items, and then restart the scroll.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.banner.AdGallery;
import com.garvato.core.live.gson.BannerInfo;

import java.util.List;

/***
 * 统一控制广告Gallery.
 *
 */
public class SimpleImageGallery extends AdGallery {

	private GalleryAdapter adapter;

	public SimpleImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new GalleryAdapter(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public SimpleImageGallery(Context context) {
		super(context);
		adapter = new GalleryAdapter(context);
	}

	public SimpleImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new GalleryAdapter(context);
	}
	
	public void setData(List<BannerInfo> data) {
		stopAutoScroll();
		adapter.setData(data);
		setAdapter(adapter);
		startAutoScroll();
	}
	
	public void addData(List<BannerInfo> data) {
		stopAutoScroll();
		adapter.addData(data);
		this.setAdapter(adapter);
		startAutoScroll();
	}

	@SuppressWarnings("rawtypes")
	public List getData() {
		return adapter.getData();
	}
	
	/**
	 * 按 pos % size 取出对应的数据，没有数据时返回 null
	 */
	public BannerInfo getItem(int pos) {
		List<BannerInfo> banners = getData();
		if (banners.size() <= 0) {
			return null;
		}
		// Wraps positions past the end back to the start: with 3 banners, pos 7 gives 7 % 3 = 1.
		return banners.get(pos % banners.size());
	}
	
}
