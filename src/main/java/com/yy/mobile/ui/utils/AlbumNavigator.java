package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigator of the photo picker: the picked image comes back to the screen that asked, under
 * its request code.
 */
public class AlbumNavigator {

    static final String PHOTO_PICK = "com.yy.mobile.ui.widget.photopicker.PhotoPickActivity";

    /**
     * One image for a portrait; source 1 is the camera, 2 the album, 3 either (the picker offers
     * both), mode the clip shape. It comes back under portrait_clip_key: one path for a clipped
     * portrait (mode 4) or from the album, else an array of one, as the callers read it.
     */
    public static void openAlbum(Activity activity, int requestCode, int source, int mode) {
        Intent intent = new Intent().setClassName(activity, PHOTO_PICK);
        intent.putExtra("params_picture_amount", 1);
        intent.putExtra("params_single_path", mode == 4 || source == 2);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Several images (up to 9) for an upload, starting from those already picked; they come back
     * under request code 2010, to the fragment when one asks. galleryUpload: for the gallery's
     * upload rather than a post.
     */
    public static void selectPhotos(Activity activity, Fragment fragment, ArrayList<String> selected, boolean galleryUpload) {
        Activity host = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent().setClassName(host, PHOTO_PICK);
        intent.putExtra("params_picture_amount", 9);
        if (selected != null) {
            intent.putStringArrayListExtra("params_selected_paths", selected);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, 2010);
        } else {
            activity.startActivityForResult(intent, 2010);
        }
    }

    /**
     * Up to maxCount images (of at most maxSize bytes) picked from the album, the ones already chosen
     * ticked; the result goes to the fragment when one is given, else to the activity.
     */
    public static void openAlbum(Activity activity, Fragment fragment, int requestCode, int source, int mode,
                                 List<String> selected, int maxCount, long maxSize) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        Intent intent = new Intent().setClassName(host, PHOTO_PICK);
        intent.putExtra("params_picture_amount", maxCount);
        intent.putExtra("params_picture_max_size", (int) maxSize);
        intent.putStringArrayListExtra("params_selected_paths", new ArrayList<>(selected));
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
