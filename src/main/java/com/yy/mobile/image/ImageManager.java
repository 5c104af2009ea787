package com.yy.mobile.image;

/** {@link ImageLoader} 的另一组名字 */
public class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public static ImageManager instance() {
        return INSTANCE;
    }

    public static boolean isGifUrl(String url) {
        return ImageLoader.isGifUrl(url);
    }

    public void loadImage(String url, RecycleImageView view, ImageOptions options, int defaultResId) {
        ImageLoader.getInstance().loadImage(url, view, options, defaultResId);
    }

    public void loadImage(String url, RecycleImageView view, ImageOptions options, int defaultResId, int errorResId) {
        ImageLoader.getInstance().loadImage(url, view, options, defaultResId, errorResId);
    }

    /** 以缓存键（已在内存缓存里的图片）显示，没有时显示 defaultResId */
    public void loadImageByKey(String key, RecycleImageView view, ImageOptions options, int defaultResId) {
        android.graphics.drawable.BitmapDrawable d = com.yy.mobile.imageloader.ImageLoader.getDrawable(key);
        view.setImageDrawable(d != null ? d : ImageLoader.getInstance().getResDrawable(defaultResId, options));
    }

    public void loadImageResource(int resId, RecycleImageView view, ImageOptions options) {
        ImageLoader.getInstance().loadResource(resId, view, options);
    }
}
