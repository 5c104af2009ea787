package com.yy.mobile.image;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.imageloader.ImageUtils;
import com.yy.mobile.imageloader.transform.ImageTransform;

import java.io.File;

/**
 * 图片加载的实例入口：按 ImageOptions 的大小、变换把网络、本地或资源图片显示到 RecycleImageView，
 * 交给 {@link com.yy.mobile.imageloader.ImageLoader}（Glide）去做；另有内存缓存和资源图片的缓存。
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader instance() {
        return INSTANCE;
    }

    // ---- 地址的判断 ----

    public static boolean isGif(String url) {
        return isGifUrl(url);
    }

    public static boolean isGifUrl(String url) {
        return com.yy.mobile.imageloader.ImageLoader.isGifUrl2(url);
    }

    public static boolean isJpg(String url) {
        return url != null && (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg"));
    }

    /** 内置图片的地址（res://），要由 ImageHandler 处理 */
    public static boolean isResourceUrl(String url) {
        return url != null && url.startsWith("res://");
    }

    public static boolean isFacePostUrl(String url) {
        return isResourceUrl(url);
    }

    public static boolean requiresCustomLoader(String url) {
        return isResourceUrl(url);
    }

    /** 不经网络、直接从本地读的地址（文件路径、file://、res://） */
    public static boolean isDirectLoadUrl(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return com.yy.mobile.imageloader.ImageLoader.toBitmap(drawable);
    }

    public static void pauseRequests() {
        com.yy.mobile.imageloader.ImageLoader.pauseRequests();
    }

    public static void resumeRequests() {
        com.yy.mobile.imageloader.ImageLoader.resumeRequests();
    }

    // ---- 加载 ----

    /** 一次显示：地址、占位、失败图、大小、变换（handler 优先于 options 的）和回调 */
    private void display(String url, RecycleImageView view, ImageOptions options, int defaultResId, int errorResId,
                         int width, int height, ImageHandler handler, final ImageLoadSuccessListener listener,
                         final ErrorCallback errorCallback) {
        if (view == null) {
            return;
        }
        com.yy.mobile.imageloader.ImageLoader.RequestBuilder builder = com.yy.mobile.imageloader.ImageLoader
                .RequestBuilder.create(view, url, defaultResId > 0 ? defaultResId : -1);
        if (errorResId > 0) {
            builder.errorRes(errorResId);
        } else if (defaultResId > 0) {
            builder.errorRes(defaultResId);
        }
        if (width > 0 && height > 0) {
            builder.override(width, height);
        } else if (options != null && options.getSize().getWidth() > 0 && options.getSize().getHeight() > 0) {
            builder.override(options.getSize().getWidth(), options.getSize().getHeight());
        }
        if (handler != null) {
            builder.transform(new HandlerTransform(handler));
        } else if (options != null && options.getTransform() != null) {
            builder.transform(options.getTransform());
        }
        if (listener != null || errorCallback != null) {
            builder.listener(new com.yy.mobile.imageloader.ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Object resource, boolean isFromCache) {
                    if (listener != null) {
                        ImageResult result = new ImageResult();
                        result.drawable = resource instanceof Drawable ? (Drawable) resource : null;
                        Bitmap bitmap = resource instanceof Bitmap ? (Bitmap) resource
                                : resource instanceof Drawable ? toBitmap((Drawable) resource) : null;
                        result.bitmapDrawable = bitmap == null ? null
                                : new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), bitmap);
                        if (result.drawable == null) {
                            result.drawable = result.bitmapDrawable;
                        }
                        listener.onResponse(result);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (errorCallback != null) {
                        errorCallback.onErrorResponse(new RequestError(e));
                    }
                }
            });
        }
        builder.into();
    }

    public void loadImage(String url, RecycleImageView view, ImageOptions options) {
        display(url, view, options, -1, -1, 0, 0, null, null, null);
    }

    public void loadImage(String url, RecycleImageView view, ImageOptions options, int defaultResId) {
        display(url, view, options, defaultResId, -1, 0, 0, null, null, null);
    }

    public void loadImage(String url, RecycleImageView view, ImageOptions options, int defaultResId, int errorResId) {
        display(url, view, options, defaultResId, errorResId, 0, 0, null, null, null);
    }

    /** 按给定的宽高加载，结果（{@link ImageResult}）交给 listener */
    public void loadImage(String url, RecycleImageView view, ImageOptions options, int width, int height,
                          ImageOptions config, ImageLoadSuccessListener listener, ErrorCallback errorCallback) {
        display(url, view, config != null ? config : options, -1, -1, width, height, null, listener, errorCallback);
    }

    public void loadImage(int resId, RecycleImageView view, ImageOptions options) {
        loadResource(resId, view, options);
    }

    public void displayImage(String url, RecycleImageView view, ImageOptions options, int defaultResId) {
        display(url, view, options, defaultResId, -1, 0, 0, null, null, null);
    }

    public void displayImage(String url, RecycleImageView view, ImageOptions options, int defaultResId, int errorResId) {
        display(url, view, options, defaultResId, errorResId, 0, 0, null, null, null);
    }

    public void displayImage(int resId, RecycleImageView view, ImageOptions options) {
        loadResource(resId, view, options);
    }

    public void displayImageWithTransform(String url, RecycleImageView view, ImageOptions options, int defaultResId,
                                          int errorResId, ImageHandler handler) {
        display(url, view, options, defaultResId, errorResId, 0, 0, handler, null, null);
    }

    public void displayImageWithCallback(String url, RecycleImageView view, ImageOptions options, int width, int height,
                                         int errorResId, ImageLoadSuccessListener listener, ErrorCallback errorCallback) {
        display(url, view, options, -1, errorResId, width, height, null, listener, errorCallback);
    }

    public void loadImageWithCallback(String url, RecycleImageView view, ImageOptions options, int defaultResId,
                                      int errorResId, ImageOptions config, ImageLoadSuccessListener listener,
                                      ErrorCallback errorCallback) {
        display(url, view, config != null ? config : options, defaultResId, errorResId, 0, 0, null, listener, errorCallback);
    }

    public void loadImageDirect(String url, RecycleImageView view, ImageOptions options, int defaultResId,
                                int errorResId, ImageHandler handler) {
        display(url, view, options, defaultResId, errorResId, 0, 0, handler, null, null);
    }

    public void loadImageWithLoader(String url, RecycleImageView view, ImageOptions options, int defaultResId,
                                    int errorResId, ImageHandler handler) {
        display(url, view, options, defaultResId, errorResId, 0, 0, handler, null, null);
    }

    public void loadGif(String url, RecycleImageView view, ImageOptions options, int defaultResId, int errorResId,
                        ImageHandler handler) {
        display(url, view, options, defaultResId, errorResId, 0, 0, handler, null, null);
    }

    /** 本地文件 */
    public void loadLocalImage(String path, RecycleImageView view, ImageOptions options, int defaultResId) {
        display(path == null ? null : new File(path).toURI().toString(), view, options, defaultResId, -1, 0, 0,
                null, null, null);
    }

    /** 已经显示着这个地址的图片时不再加载 */
    public void checkAndSetImage(String url, RecycleImageView view, ImageOptions options, int defaultResId, int errorResId) {
        Object tag = view.getTag(R.id.yy_image_data_id);
        if (tag instanceof com.yy.mobile.imageloader.ImageLoader.ImageRequest && view.getDrawable() != null
                && url != null && url.equals(((com.yy.mobile.imageloader.ImageLoader.ImageRequest) tag).url)) {
            return;
        }
        display(url, view, options, defaultResId, errorResId, 0, 0, null, null, null);
    }

    /** 资源图片，按 options 的大小解码并缓存 */
    public void loadResource(int resId, RecycleImageView view, ImageOptions options) {
        view.setImageDrawable(getResDrawable(resId, options));
    }

    public void loadDrawable(int resId, RecycleImageView view, ImageOptions options) {
        loadResource(resId, view, options);
    }

    // ---- 缓存 ----

    public BitmapDrawable getResDrawable(int resId, ImageOptions options) {
        if (resId <= 0) {
            return null;
        }
        return ImageUtils.loadDrawableByResId(resId, (options != null ? options : ImageOptions.defaultOptions()).toSpec());
    }

    public BitmapDrawable getCachedBitmapDrawable(String url, ImageOptions options) {
        return com.yy.mobile.imageloader.ImageLoader.getDrawable(CacheKeys.buildKey(url, options));
    }

    public void putToCache(String key, BitmapDrawable drawable) {
        com.yy.mobile.imageloader.ImageLoader.putDrawable(key, drawable);
    }

    /** 图片的磁盘缓存（ImageUtils.initDiskCache 之后才有） */
    public Cache getImageCache() {
        return ImageUtils.getDiskCache();
    }

    public Cache getDiskCache() {
        return ImageUtils.getDiskCache();
    }

    public ImageOptions getDefaultConfig() {
        return ImageOptions.defaultOptions();
    }

    public int getDefaultErrorResId() {
        return R.drawable.icon_loading;
    }

    public void clearMemory() {
        com.yy.mobile.imageloader.ImageLoader.clearMemory();
    }

    public void trimMemory() {
        com.yy.mobile.imageloader.ImageLoader.trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
    }

    /** 把 ImageHandler 当作 Glide 的变换 */
    private static class HandlerTransform extends ImageTransform {
        private final ImageHandler handler;

        HandlerTransform(ImageHandler handler) {
            this.handler = handler;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap result = handler.handle(source);
            return result != null ? result : source;
        }

        @Override
        public String getId() {
            return handler.getClass().getName();
        }
    }
}
