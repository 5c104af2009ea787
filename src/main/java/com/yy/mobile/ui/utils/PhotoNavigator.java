package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.garvato.core.gallery.module.PhotoInfo;

/**
 * The navigator of an album's photo wall: a photo's detail pager and the album's photo management.
 */
public class PhotoNavigator {

    static final String PHOTO_DETAIL = "com.yy.mobile.ui.gallery.GalleryAnchorDetailActivity";
    static final String ALBUM_MANAGE = "com.yy.mobile.ui.gallery.GalleryPickPhotoActivity";

    /**
     * The detail pager of the album's photos (open mode 0), at the photo; pageNo is the next page to
     * fetch, isEnd whether the wall had its last page, photoType 100 an album's photos.
     */
    public static void launchPhotoDetail(Activity activity, long anchorId, long albumId, PhotoInfo photo, int pageNo,
            boolean isEnd, int openMode, int photoType) {
        Intent intent = new Intent().setClassName(activity, PHOTO_DETAIL);
        intent.putExtra("gallery_anchor_flag", openMode);
        intent.putExtra("gallery_anthor_id", anchorId);
        intent.putExtra("gallery_alum_id", albumId);
        intent.putExtra("gallery_click_photo", (android.os.Parcelable) photo);
        intent.putExtra("gallery_anthor_pageno", pageNo);
        intent.putExtra("gallery_stagger_isend", isEnd);
        intent.putExtra("gallery_photo_type", photoType);
        activity.startActivity(intent);
    }

    /** The album's photos to pick for deletion. */
    public static void launchAlbumManage(Activity activity, long anchorId, long albumId, boolean isEnd, int pageNo) {
        Intent intent = new Intent().setClassName(activity, ALBUM_MANAGE);
        intent.putExtra("gallery_photo_anchorid", anchorId);
        intent.putExtra("gallery_photo_alumid", albumId);
        intent.putExtra("gallery_isend", isEnd);
        intent.putExtra("gallery_pageno", pageNo);
        activity.startActivity(intent);
    }
}
