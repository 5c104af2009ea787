package com.yy.mobile.ui.home;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

/**
 * Loads a user's or group's face: the name the screens call {@link FaceHelperFactory} by.
 */
public class FaceImageLoader extends FaceHelperFactory {

    public static void loadFace(String url, int uid, FaceType type, RecycleImageView imageView, ImageOptions options, int drawableResId) {
        loadFaceImage(url, uid, type, imageView, options, drawableResId);
    }
}
