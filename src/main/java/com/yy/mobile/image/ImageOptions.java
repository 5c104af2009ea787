package com.yy.mobile.image;

import android.graphics.Bitmap;

import com.yy.mobile.imageloader.transform.ImageTransform;

/**
 * 显示图片的要求：目标大小（占屏幕的比例或固定像素）、解码格式和可选的变换。
 */
public class ImageOptions {

    private static ImageOptions defaults;
    private static ImageOptions small;
    private static ImageOptions photo;
    private static ImageOptions gif;

    private final ImageSpec.Size size;
    private final Bitmap.Config config;
    private final ImageTransform transform;

    public ImageOptions(ImageSpec.Size size, Bitmap.Config config, ImageTransform transform) {
        this.size = size;
        this.config = config;
        this.transform = transform;
    }

    /** 三分之一屏，RGB_565 */
    public static synchronized ImageOptions defaultOptions() {
        if (defaults == null) {
            defaults = new ImageOptions(ImageSpec.Size.THIRD, Bitmap.Config.RGB_565, null);
        }
        return defaults;
    }

    public static ImageOptions getDefaultOptions() {
        return defaultOptions();
    }

    public static ImageOptions getDefault() {
        return defaultOptions();
    }

    public static ImageOptions createDisplayOptions() {
        return defaultOptions();
    }

    /** 头像、图标：十分之一屏，ARGB_8888（有透明） */
    public static synchronized ImageOptions iconOptions() {
        if (small == null) {
            small = new ImageOptions(ImageSpec.Size.TENTH, Bitmap.Config.ARGB_8888, null);
        }
        return small;
    }

    public static ImageOptions avatarOptions() {
        return iconOptions();
    }

    public static ImageOptions faceOptions() {
        return iconOptions();
    }

    public static ImageOptions getFaceOptions() {
        return iconOptions();
    }

    public static ImageOptions getFriendOptions() {
        return iconOptions();
    }

    /** 大图：整屏，RGB_565 */
    public static synchronized ImageOptions photoOptions() {
        if (photo == null) {
            photo = new ImageOptions(ImageSpec.Size.FULL, Bitmap.Config.RGB_565, null);
        }
        return photo;
    }

    /** 动图：半屏，ARGB_8888 */
    public static synchronized ImageOptions gifOptions() {
        if (gif == null) {
            gif = new ImageOptions(ImageSpec.Size.HALF, Bitmap.Config.ARGB_8888, null);
        }
        return gif;
    }

    public ImageSpec.Size getSize() {
        return size;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public ImageTransform getTransform() {
        return transform;
    }

    /** 同样大小和格式的 ImageSpec（资源图片的解码用） */
    public ImageSpec toSpec() {
        return new ImageSpec(size, new ImageSpec.BitmapConfigSpec(config));
    }
}
