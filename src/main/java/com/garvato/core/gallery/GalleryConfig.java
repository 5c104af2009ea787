package com.garvato.core.gallery;

import com.garvato.core.gallery.module.PraiseRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery state shared by the photo screens: whether the bubble comments are shown, and the comments
 * each user (by uid) has praised.
 */
public class GalleryConfig {
    public static boolean barragOpen = true;
    public static Map<Long, List<PraiseRecord>> praisedComments = new HashMap<>();
}
