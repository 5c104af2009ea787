/*
 * Loads avatar images into a RecycleImageView and resolves avatar URLs, choosing the source by
 * uid. For uid 999, or uid 0 and below, the caller's url is used: a GIF URL goes through
 * ImageLoader and any other URL through ImageManager. For other uids the avatar source is derived
 * from the uid instead, and resolveFaceUrl applies the same uid test.
 */
package com.yy.mobile.ui.home;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.ImageHandler;
import com.yy.mobile.image.ImageManager;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.utils.DefaultImageHandler;
import com.yy.mobile.util.log.Logger;
import com.garvato.baseapi.R;

/**
 * 头像辅助工具
 */
public class FaceHelperFactory {
    public static final ImageHandler defaultLoader = new DefaultImageHandler(false);

    public FaceHelperFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static enum FaceType{
        FriendFace,
        GroupFace;

        FaceType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static void loadFaceImage(final String url, final int uid, final FaceType type, final RecycleImageView imageView, final ImageOptions options, int drawableResId) {
        // The fallback drawable depends only on type: the portrait drawable for FriendFace, the
        // other one for GroupFace.
        final int partDefaultId = type == FaceType.FriendFace ? R.drawable.default_portrait_140_140 : R.drawable.quntouxiang;

        if(uid == 999 || uid <= 0){
            if (ImageManager.isGifUrl(url)) {
                Logger.info("FaceHelper", "FaceHelper load gif");
                ImageLoader.load(imageView, url, partDefaultId);
            } else {
                ImageManager.getInstance().loadImage(url, imageView, options, drawableResId,partDefaultId);
            }
        } else {
            //load的时候不同，是由于处理有所不同
            switch (type) {
                case GroupFace: {
                    // Group avatars load by a cache key built from the uid, so uid 42 gives
                    // group_sys_42; url and drawableResId are not used on this path.
                    String faceUrl = "group_sys_" + uid;
                    ImageManager.getInstance().loadImageByKey(faceUrl, imageView, options, partDefaultId);
                    break;
                }
                default: {
                    // FriendFace, the only other value, formats the uid into a string resource
                    // URL; the given url is ignored here.
                    String faceUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, uid);
                    ImageManager.getInstance()
                       .loadImage(faceUrl, imageView, options, drawableResId,partDefaultId);
                    break;
                }
            }
        }
    }

    public static String resolveFaceUrl(final String url, final int uid){
        if(uid == 999 || uid <= 0){
            return url;
        } else {
            return AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, uid);
        }
    }
}
