package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * The navigator of the photo picker: the picked image comes back to the screen that asked, under
 * its request code.
 */
public class AlbumNavigator {

    static final String PHOTO_PICK = "com.yy.mobile.ui.widget.photopicker.PhotoPickActivity";

    /**
     * One image for a portrait; source 1 is the album, 2 the camera (the picker offers both), mode
     * the clip shape.
     */
    public static void openAlbum(Activity activity, int requestCode, int source, int mode) {
        Intent intent = new Intent().setClassName(activity, PHOTO_PICK);
        intent.putExtra("params_picture_amount", 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
