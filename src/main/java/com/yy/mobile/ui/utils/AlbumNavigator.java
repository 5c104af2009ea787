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

    /**
     * More photos for those already picked (at most nine in all, one when single): the picked
     * images come back to the fragment under request 2011.
     */
    public static void selectPhotos(Activity activity, android.support.v4.app.Fragment fragment,
                                    java.util.List<String> picked, boolean single) {
        int left = 9 - (picked == null ? 0 : picked.size());
        Intent intent = new Intent().setClassName(fragment.getContext(), PHOTO_PICK);
        intent.putExtra("params_picture_amount", single ? 1 : Math.max(left, 0));
        fragment.startActivityForResult(intent, 2011);
    }
}
