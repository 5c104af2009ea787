package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picks the web pages ask for, by the name they call them: handed on to
 * {@link AlbumNavigator} (source 1 album, 2 camera, 3 both; mode the clip shape). The picked images
 * come back to the activity (or fragment) under the request code.
 */
public class CaptureImageUtil {

    public static void openCameraOrAlbum(Activity activity, int requestCode, int source, int mode) {
        AlbumNavigator.openAlbum(activity, requestCode, source, mode);
    }

    public static void openCameraOrAlbumForResult(Activity activity, Fragment fragment, int requestCode, int source,
                                                  int mode, List<String> selected) {
        openMultiPhotoChooser(activity, fragment, requestCode, source, mode, selected, 1, Long.MAX_VALUE);
    }

    public static void openMultiPhotoChooser(Activity activity, Fragment fragment, int requestCode, int source, int mode,
                                             List<String> selected, int maxCount, long maxSize) {
        AlbumNavigator.openAlbum(activity, fragment, requestCode, source, mode,
                selected != null ? selected : new ArrayList<String>(), maxCount, maxSize);
    }
}
