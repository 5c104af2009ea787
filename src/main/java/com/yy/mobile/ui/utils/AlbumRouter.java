package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens an album of an anchor's gallery: its photo wall.
 */
public class AlbumRouter {

    static final String PHOTO_WALL = "com.yy.mobile.ui.gallery.StaggeredGridActivity";

    public static void openAlbum(Activity activity, long anchorId, String albumName, long albumId) {
        Intent intent = new Intent().setClassName(activity, PHOTO_WALL);
        intent.putExtra("key_anchor_id", anchorId);
        intent.putExtra("key_anchor_name", albumName);
        intent.putExtra("key_alum_id", albumId);
        activity.startActivity(intent);
    }
}
