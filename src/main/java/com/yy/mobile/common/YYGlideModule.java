/*
 * Plugs Glide into the app in two ways. As a Glide module, applyOptions sets the view tag id once
 * per process, hands Glide two executors taken from GlideImageLoader and sets a disk cache, while
 * registerComponents adds nothing. registerImageCallbacks separately installs a callback on the
 * ImageLoader singleton, so that plain requests on attached views are served by
 * GlideImageLoader.loadBitmap and their results are written back to the ImageLoader cache. Each
 * callback method returns true when it has taken the request and false to decline it, and the
 * memory-cache hooks decline every call.
 */
package com.yy.mobile.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.zv;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestImageOptions;
import com.yy.mobile.image.BitmapHolder;
import com.yy.mobile.image.ImageLoadResult;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.CacheKeys;
import com.yy.mobile.image.ImageResult;
import com.yy.mobile.image.ImageSize;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.GlideImageLoader;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;

import java.lang.ref.WeakReference;

public class YYGlideModule implements GlideModule {

    public YYGlideModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The static flag makes the tag-id step run once per process even if Glide applies options
        // again; it is set after the try, so a failed attempt is logged and not retried.
        if (!initialized) {
            try {
                // Glide's ViewTarget then keeps its request on each view under this resource id
                // instead of the view's plain tag, leaving that tag free for other code.
                ViewTarget.setTagId(R.id.i7);
            } catch (Exception e) {
                Logger2.error("YYGlideModule", e);
            }
            initialized = true;
        }

        //将老图片库管理的线程池注入到Glide
        builder.dmq(GlideImageLoader.getAnimatedExecutor());
        builder.dmr(GlideImageLoader.getStillExecutor());

        // The size argument works out to 40 × 1024 × 1024 = 41,943,040.
        builder.setDiskCache(new zv(context, 40 * 1024 * 1024));

    }

    @Override
    public void registerComponents(Context context, Glide builder) {

    }

    /**
     * Guards the one-time setTagId call and is shared by every instance of this module in the
     * process.
     */
    private static boolean initialized = false;

    /**
     * Replaces the ImageLoader singleton's callback with one that routes loads through
     * GlideImageLoader; it must be called before image requests are made for them to take this
     * path.
     */
    public static void registerImageCallbacks() {
        //将Glide作为图片加载的锅底，并加个壳，暴露出原来的ImageLoader的接口
        ImageLoader.getInstance().setCallback(new ImageLoader.ImageLoaderCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean loadImageWithCallback(String url, RecycleImageView iv, ImageOptions imageOptions,
                                                 int loadingResId, int errorResId, RequestImageOptions originOptions,
                                                 ImageLoadSuccessListener imageSuccessListener, ErrorCallback e) {
                // An empty url or a missing view is declined with false before any placeholder is
                // set.
                if (StringUtils2.isEmpty(url) || iv == null) {
                    return false;
                }
                // Only the plain case is taken: a view already attached to a parent and no success
                // listener, error callback or original request options. Anything else returns
                // false and leaves the view untouched.
                if (iv.getParent() != null && imageSuccessListener == null && e == null && originOptions == null) {
                    // The pending load holds the view only weakly, so a view dropped before the
                    // bitmap arrives can still be collected; the bitmap is then cached anyway.
                    WeakReference<RecycleImageView> viewRef = new WeakReference<>(iv);
                    // The placeholder shown until the load ends is the error drawable when
                    // errorResId is positive, otherwise the loading drawable; for example
                    // errorResId 0 and loadingResId 5 shows resource 5.
                    if (errorResId > 0) {
                        iv.setImageDrawable(ImageLoader.getInstance().getResDrawable(errorResId, imageOptions));
                    } else {
                        iv.setImageDrawable(ImageLoader.getInstance().getResDrawable(loadingResId, imageOptions));
                    }
                    // The load size is read from imageOptions.getSize(), so imageOptions and its
                    // size must be non-null on this path.
                    GlideImageLoader.loadBitmap(iv.getContext(), url, new GlideImageLoader.ImageLoadListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onSuccess(Bitmap response) {
                            RecycleImageView localIv = viewRef.get();

                            // A null bitmap leaves the placeholder in place and caches nothing.
                            if (response != null) {
                                BitmapDrawable dr = new BitmapDrawable(response);
                                if (localIv != null) {
                                    localIv.setImageDrawable(dr);
                                }
                                // The key combines url, width, height and the transform's class
                                // name (null when there is no transform), so one url at two sizes
                                // gets two entries. The cache receives its own BitmapDrawable
                                // wrapping the same bitmap, not the one set on the view.
                                ImageLoader.getInstance().putToCache(CacheKeys.buildKey(url, imageOptions.getSize().getWidth(),
                                    imageOptions.getSize().getHeight(), imageOptions.getTransform() != null ? imageOptions.getTransform().getClass().getName() : null), new BitmapDrawable(response));
                                if (imageSuccessListener != null) {
                                    ImageResult imageResult = new ImageResult();
                                    imageResult.drawable = dr;
                                    imageSuccessListener.onLoadSuccess(imageResult);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // A failure only reaches the error callback; the placeholder stays on
                            // the view.
                            if (e != null) {
                                e.onError(new RequestError());
                            }
                        }
                    }, imageOptions.getSize().getWidth(), imageOptions.getSize().getHeight());

                    // True is returned as soon as the load is started, before its result arrives.
                    return true;
                }
                return false;
            }

            // Follows the same flow as loadImageWithCallback, but the placeholder is always defId,
            // and only the parent, listener and error-callback checks decide whether Glide takes
            // the request.
            @Override
            public boolean loadImageToView(String url, RecycleImageView iv, ImageOptions imageOptions, int defId,
                                           ImageSize targetSize, ImageLoadSuccessListener imageSuccessListener, ErrorCallback e) {
                if (StringUtils2.isEmpty(url) || iv == null) {
                    return false;
                }
                if (iv.getParent() != null && imageSuccessListener == null && e == null) {
                    WeakReference<RecycleImageView> viewRef = new WeakReference<>(iv);

                    iv.setImageDrawable(ImageLoader.getInstance().getResDrawable(defId, imageOptions));
                    GlideImageLoader.loadBitmap(iv.getContext(), url,
                        new GlideImageLoader.ImageLoadListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onSuccess(Bitmap response) {
                                RecycleImageView localIv = viewRef.get();

                                if (response != null) {
                                    BitmapDrawable dr = new BitmapDrawable(response);
                                    if (localIv != null) {
                                        localIv.setImageDrawable(dr);
                                    }
                                    ImageLoader.getInstance().putToCache(CacheKeys.buildKey(url, imageOptions.getSize().getWidth(),
                                        imageOptions.getSize().getHeight(), imageOptions.getTransform() != null ? imageOptions.getTransform().getClass().getName() : null), new BitmapDrawable(response));
                                    if (imageSuccessListener != null) {
                                        ImageResult imageResult = new ImageResult();
                                        imageResult.drawable = dr;
                                        imageSuccessListener.onLoadSuccess(imageResult);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                if (e != null) {
                                    e.onError(new RequestError());
                                }
                            }
                        }, imageOptions.getSize().getWidth(), imageOptions.getSize().getHeight());
                    return true;
                }
                return false;
            }

            // Shows the cached drawable through GlideImageLoader only when hit is a BitmapHolder,
            // yet returns true for any attached view without originOptions, so a hit of another
            // type is taken but nothing is drawn.
            @Override
            public boolean handleCacheHit(String strImageUrl, RecycleImageView iv, ImageOptions options,
                                          BitmapDrawable d1dot1, BitmapDrawable d1dot2, ImageLoadResult hit,
                                          RequestImageOptions originOptions) {
                if (StringUtils2.isEmpty(strImageUrl) || iv == null) {
                    return false;
                }
                if (iv.getParent() != null && originOptions == null) {
                    if (hit instanceof BitmapHolder) {
                        GlideImageLoader.showCachedDrawable(iv, strImageUrl, d1dot1);
                    }
                    return true;
                }
                return false;
            }

            // This callback keeps no memory cache of its own: puts report false, lookups return
            // null and removals do nothing.
            @Override
            public boolean putToMemory(String strImageUrl, BitmapDrawable originalBitmap) {
                return false;
            }

            @Override
            public BitmapDrawable getFromMemory(String strImageUrl) {
                return null;
            }

            @Override
            public void removeFromMemory(String strImageUrl) {

            }
        });
    }

}
