/*
 * Wraps Glide for loading images into RecycleImageView and into Bitmap callbacks, and keeps a
 * separate URL-keyed BitmapDrawable cache beside Glide's own caches. View loads go through
 * submitRequest or RequestBuilder into an ImageRequest, then through displayRequest, which moves
 * the work to the main thread. displayImage then builds either a GIF or a bitmap Glide request and
 * finally stores the ImageRequest on the view's yy_image_data_id tag. Lifecycle callbacks
 * registered in setCacheSizes use that tag, or a ResourceTag from loadWithCacheAndSize, to clear a
 * view (recycleView) and later replay its load (recoverView). Cache sizes must be set before
 * getMemoryCache or getBitmapCache first runs, because the size is read only when each instance is
 * created.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.httpsparser.UrlConverter;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageMemoryCache;
import com.yy.mobile.image.ImageSpec;
import com.yy.mobile.imageloader.customcache.LoggingBitmapPool;
import com.yy.mobile.imageloader.customcache.LoggingResourceCache;
import com.yy.mobile.imageloader.httpfetcher.okhttp.OkHttpLoaderFactory;
import com.yy.mobile.imageloader.transform.CircleTransform;
import com.yy.mobile.imageloader.transform.RoundedTransform;
import com.yy.mobile.imageloader.transform.ImageTransform;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class ImageLoader {
    /**
     * 是否打开调试
     */
    public static boolean debugEnabled = false;
    /**
     * On API levels above 20 this is 4*1024*1024*5 = 20971520 bytes, otherwise 2*1024*1024*5 =
     * 10485760 bytes; it seeds memoryCacheSize.
     */
    private static final int highApiCacheSize = Build.VERSION.SDK_INT > 20 ? 4 * 1024 * 1024 * 5 : 2 * 1024 * 1024 * 5;
    /**
     * Same arithmetic with the conditions swapped, so on any given API level it equals
     * highApiCacheSize; it seeds diskCacheSize.
     */
    private static final int lowApiCacheSize = Build.VERSION.SDK_INT <= 20 ? 2 * 1024 * 1024 * 5 : 4 * 1024 * 1024 * 5;
    /**
     * Replaced by setCacheSizes only for positive arguments, and read once when getMemoryCache
     * builds the LoggingBitmapPool.
     */
    private static int memoryCacheSize = highApiCacheSize;
    /**
     * Passed to the LoggingResourceCache built by getBitmapCache, not to Glide's disk cache; a
     * change after that instance exists has no effect on it.
     */
    private static int diskCacheSize = lowApiCacheSize;
    private static ExecutorService resizeService;
    /**
     * Created lazily by getMemoryCache; volatile so the reference written on one thread is seen by
     * others.
     */
    private static volatile LoggingBitmapPool memoryCache;
    private static volatile LoggingResourceCache bitmapCache;
    private static volatile ImageMemoryCache drawableCache;
    /**
     * Read by loadLegacyInternal: false sends legacy loads through the Glide view path, true
     * through loadWithCacheAndSize and the drawable cache.
     */
    private static volatile boolean useCustomCache = false;
    /**
     * 回收机制总开关
     */
    private static volatile boolean recycleEnabled = true;
    /**
     * 滑动优化总开关
     */
    private static volatile boolean scrollOptimizeEnabled = true;
    /**
     * Only positive values from setOptions replace it; it is forwarded to ActivityLifecycleHelper
     * together with the scroll switch.
     */
    private static volatile int scrollThreshold = 5;
    /**
     * True only while recycleView clears a view, so onDrawableSet can tell the null drawable set
     * by recycling apart from any other clearing and keep the tags recoverView needs.
     */
    private static boolean recyclingInProgress = false;

    /**
     * 设置缓存大小
     */
    public static void setCacheSizes(int memory, int disk) {
        // Registers the OkHttp-based loader for GlideUrl to InputStream, so Glide's network
        // fetches go through that factory; this runs on every call, even when both size arguments
        // are ignored.
        Glide.get(AppConfig.getInstance().getContext()).register(GlideUrl.class, InputStream.class, new OkHttpLoaderFactory.Factory());
        // Zero or negative keeps the current value, e.g. setCacheSizes(0, 52428800) changes only
        // diskCacheSize.
        if (memory > 0) {
            memoryCacheSize = memory;
        }
        if (disk > 0) {
            diskCacheSize = disk;
        }
        // The lifecycle helpers need an Application; with any other context type no callback is
        // registered, and views are recycled and recovered only through explicit recycle and
        // recover calls.
        if (AppConfig.getInstance().getContext() instanceof Application) {
            // One callback shared by both helpers; each method reports whether the view was
            // actually recycled or recovered.
            RecycleCallback callback = new RecycleCallback() {
                @Override
                public boolean recycle(RecycleImageView view) {
                    return recycleView(view);
                }

                @Override
                public boolean recover(RecycleImageView view) {
                    return recoverView(view);
                }
            };
            ViewLifecycleHelper.registerCallbacks((Application) AppConfig.getInstance().getContext(), callback);
            ActivityLifecycleHelper.registerCallbacks((Application) AppConfig.getInstance().getContext(), callback);
        }
    }

    /**
     * The three switches are overwritten unconditionally, while threshold applies only when
     * positive, so setOptions(..., 0) forwards the previous threshold to the helper.
     */
    public static void setOptions(boolean custom, boolean recycle, boolean scroll, int threshold) {
        useCustomCache = custom;
        recycleEnabled = recycle;
        scrollOptimizeEnabled = scroll;
        if (threshold > 0) {
            scrollThreshold = threshold;
        }
        ActivityLifecycleHelper.setOptions(scrollOptimizeEnabled, scrollThreshold);
    }

    public static void setResizeService(ExecutorService executor) {
        if (executor != null) {
            resizeService = executor;
        }
    }

    /**
     * Initialises TaskExecutor's Glide executor on every call, then installs resizeService when
     * one was set; returns whether the builder was changed, and false leaves Glide's default
     * resize executor.
     */
    public static boolean applyResizeService(GlideBuilder builder) {
        TaskExecutor.initGlideExecutor();
        if (builder != null && resizeService != null) {
            builder.setResizeService(resizeService);
            return true;
        }
        return false;
    }

    /**
     * Built on first call with memoryCacheSize as it is at that moment; later calls return the
     * same pool.
     */
    public static LoggingBitmapPool getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new LoggingBitmapPool(memoryCacheSize);
        }
        return memoryCache;
    }

    /**
     * Built on first call with diskCacheSize as it is at that moment; later calls return the same
     * cache.
     */
    public static LoggingResourceCache getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new LoggingResourceCache(diskCacheSize);
        }
        return bitmapCache;
    }

    /**
     * Holds BitmapDrawables keyed by toCacheKey or toSizedCacheKey strings; filled by putDrawable
     * and read by getDrawable, separate from Glide's caches.
     */
    private static ImageMemoryCache getDrawableCache() {
        if (drawableCache == null) {
            drawableCache = new ImageMemoryCache(AppConfig.getInstance().getContext());
        }
        return drawableCache;
    }

    public static boolean isValidSize(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    /**
     * Accepts any positive size or Target.SIZE_ORIGINAL; zero and every other negative value are
     * rejected.
     */
    private static boolean isValidDimension(int dim) {
        return dim > 0 || dim == Target.SIZE_ORIGINAL;
    }

    /**
     * Theme mode 0 gives 0.85, any other mode 1.0; it is the default multiplier of a new or reset
     * ImageRequest, used only when no override size is set.
     */
    private static float getSizeMultiplier() {
        return AppConfig.getInstance().themeMode == 0 ? 0.85f : 1.0f;
    }

    /**
     * 加载图片
     */
    public static void load(final RecycleImageView imageView, final int resId) {
        // Passes a null name, so only resId is used, as both placeholder and error resource.
        load(imageView, null, resId);
    }

    public static void load(final RecycleImageView imageView, final String name) {
        // -1 is the value ImageRequest uses for no resource, so no placeholder or error image is
        // set.
        load(imageView, name, -1);
    }

    public static void load(RecycleImageView imageView, String name, int defaultResId) {
        // The same resource id serves as placeholder and failure image.
        load(imageView, name, defaultResId, defaultResId);
    }

    public static void load(final RecycleImageView imageView, final String name, final int defaultResId, int failResId) {
        load(imageView, name, defaultResId, failResId, null);
    }

    public static void load(final RecycleImageView imageView, final String name, final int defaultResId, int failResId, LoadListener listener) {
        // -1f is not positive, so submitRequest leaves the ImageRequest's default size multiplier
        // in place.
        submitRequest(imageView, name, defaultResId, failResId, null, null, -1f, listener);
    }

    public static void loadWithPlaceholder(final RecycleImageView imageView, String url, Drawable placeholder) {
        submitRequest(imageView, url, -1, -1, placeholder, null, -1f, null);
    }

    public static void loadWithPlaceholders(RecycleImageView iv, String name, Drawable placeholder, Drawable error, LoadListener listener) {
        submitRequest(iv, name, -1, -1, placeholder, error, -1f, listener);
    }

    public static void clear(RecycleImageView view) {
        // Cancels the Glide request bound to the view; the yy_glide_target_id and yy_image_data_id
        // tags are left as they are.
        Glide.clear(view);
    }

    public static void clearDiskCache() {
        // Glide's disk cache must be cleared off the main thread, so the call is handed to
        // TaskExecutor and returns before clearing finishes.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppConfig.getInstance().getContext()).clearDiskCache();
            }
        });
    }

    /**
     * Reuses the ImageRequest already tagged on the view when there is one, so repeated loads into
     * the same view refill one object instead of building a new request.
     */
    private static void submitRequest(final RecycleImageView iv, String name, int defaultResId, int failResId, Drawable placeholder, Drawable error, float sizeMult, LoadListener listener) {
        // A view without a context cannot host a Glide request; nothing loads and no tag changes.
        if (iv == null || iv.getContext() == null) {
            return;
        }
        Object obj = iv.getTag(R.id.yy_image_data_id);
        // The tag is written at the end of displayImage, so every load after the first one into a
        // view takes this branch.
        if (obj instanceof ImageRequest) {
            ImageRequest options = (ImageRequest) obj;
            // reset restores every field except url, which is assigned on the next line; a
            // positive sizeMult then overrides the reset multiplier.
            options.reset();
            options.url = name;
            options.placeholderRes = defaultResId;
            options.errorRes = failResId;
            if (sizeMult > 0.0f) {
                options.sizeMultiplier = sizeMult;
            }
            options.placeholder = placeholder;
            options.errorDrawable = error;
            options.listener = listener;
            displayRequest(iv, options);
        } else {
            // First load into this view: the builder creates a fresh ImageRequest and into()
            // passes it to displayRequest, which tags the view with it.
            RequestBuilder rb = RequestBuilder.create(iv, name, defaultResId);
            if (sizeMult > 0.0f) {
                rb.sizeMultiplier(sizeMult);
            }
            rb.errorRes(failResId)
                    .placeholder(placeholder)
                    .error(error)
                    .listener(listener)
                    .into();
        }
    }

    /**
     * 显示请求对象
     */
    public static void displayRequest(final RecycleImageView iv, final ImageRequest options) {
        if (options == null || iv == null) {
            return;
        }
        // Glide requests must start on the main thread, so calls from other threads are posted
        // with postIdle; the posted task reads the same options object, so changes made to it in
        // the meantime are seen.
        if (!TaskExecutor.isMainThread()) {
            TaskExecutor.postIdle(new Runnable() {
                @Override
                public void run() {
                    displayImage(iv, options);
                }
            });
        } else {
            displayImage(iv, options);
        }
    }

    /**
     * Normalises the URL, fills in a size, picks a context, cancels any pending SimpleTarget,
     * builds the GIF or bitmap request, and finally tags the view with the options for recycling
     * and recovery.
     */
    private static void displayImage(RecycleImageView iv, ImageRequest options) {
        // An empty URL becomes null, so isGifUrl returns false and recycleView later refuses to
        // recycle this view.
        if (options.url != null && options.url.length() == 0) {
            options.url = null;
        }
        // Without a valid override size, explicit positive layout sizes are used: layout 120x80
        // gives override(120, 80). MATCH_PARENT and WRAP_CONTENT are negative, so those views fall
        // back to sizeMultiplier. The values are written into options, so a replay reuses them.
        if (!isValidDimension(options.width) || !isValidDimension(options.height)) {
            if (iv.getLayoutParams() != null && iv.getLayoutParams().width > 0 && iv.getLayoutParams().height > 0) {
                options.width = iv.getLayoutParams().width;
                options.height = iv.getLayoutParams().height;
            }
        }
        Context context = iv.getContext();
        // A destroyed activity (isDestroyed exists from API 17) stops the load; otherwise the
        // application context is used, so the request is not bound to the activity's lifecycle.
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
                return;
            }
            context = AppConfig.getInstance().getContext();
        }
        if (AppConfig.getInstance().isDebug() && ImageLoader.debugEnabled && options.url != null) {
            Logger2.debug("ImageLoader", "url:" + options.url);
        }
        // Cancels a SimpleTarget from loadBitmapNow still attached to this view, so a late bitmap
        // callback cannot arrive after this load.
        clearTarget(iv);
        // Glide gets the converted URL, while the GIF check on the next line and the stored
        // options keep the original URL.
        String url = UrlConverter.convert(options.url);
        LoadListener ll = options.listener;
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (isGifUrl(options.url)) {
            // SOURCE stores the downloaded original data on disk; diskCacheDisabled switches to
            // NONE, so every load downloads again.
            GifRequestBuilder<String> gifBuilder = request.asGif().diskCacheStrategy(options.diskCacheDisabled ? DiskCacheStrategy.NONE : DiskCacheStrategy.SOURCE);
            // A Drawable placeholder wins over a resource id; the error image is chosen the same
            // way below.
            if (options.placeholder != null) {
                gifBuilder.placeholder(options.placeholder);
            } else if (options.placeholderRes != ImageRequest.NO_RESOURCE) {
                gifBuilder.placeholder(options.placeholderRes);
            }
            if (AppConfig.getInstance().isDebug() && Logger2.isLoggable()) {
                Logger2.verbose("GifHandler", "load gif:" + iv.toString() + " url:" + (url == null ? "" : url));
            }
            if (options.errorDrawable != null) {
                gifBuilder.error(options.errorDrawable);
            } else if (options.errorRes != ImageRequest.NO_RESOURCE) {
                gifBuilder.error(options.errorRes);
            }
            // Only one transformation is applied: explicit transforms first, else circleCrop, else
            // roundedCrop.
            if (options.transforms != null && options.transforms.length > 0) {
                gifBuilder.transformFrame(options.transforms);
            } else if (options.circleCrop) {
                gifBuilder.transformFrame(new CircleTransform());
            } else if (options.roundedCrop) {
                gifBuilder.transformFrame(new RoundedTransform());
            }
            // Both sides must pass isValidDimension before the fixed size is used; otherwise the
            // request is scaled by sizeMultiplier.
            if (isValidDimension(options.width) && isValidDimension(options.height)) {
                gifBuilder.override(options.width, options.height);
            } else {
                gifBuilder.sizeMultiplier(options.sizeMultiplier);
            }
            if (options.skipMemoryCache) {
                gifBuilder.skipMemoryCache(true);
            }
            // GIF requests never animate in; the bitmap branch does this only in theme mode 0.
            gifBuilder.dontAnimate();
            // A listener is attached only when the caller supplied one or in debug builds; both
            // methods return false so Glide still shows the error image or the resource itself.
            if (ll != null || AppConfig.getInstance().isDebug()) {
                gifBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        if (ll != null) {
                            ll.onError(e);
                        }
                        Logger2.error("ImageLoader", "loadImage error:" + (url == null ? "" : url) + (e == null ? "" : e.toString()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (ll != null) {
                            ll.onLoaded(resource, isFromMemoryCache);
                        }
                        if (AppConfig.getInstance().isDebug() && resource instanceof Drawable) {
                            // In debug builds the GIF's first frame, taken through toBitmap, goes
                            // through the size check.
                            checkBitmapSize(toBitmap((Drawable) resource), url);
                        }
                        return false;
                    }
                });
            }
            gifBuilder.into(iv);
        } else {
            // Every URL that isIsGifUrl rejects, null included, is decoded as a static Bitmap.
            BitmapRequestBuilder<String, Bitmap> bitmapBuilder = request.asBitmap().diskCacheStrategy(options.diskCacheDisabled ? DiskCacheStrategy.NONE : DiskCacheStrategy.SOURCE);
            if (options.placeholder != null) {
                bitmapBuilder.placeholder(options.placeholder);
            } else if (options.placeholderRes != ImageRequest.NO_RESOURCE) {
                bitmapBuilder.placeholder(options.placeholderRes);
            }
            if (options.errorDrawable != null) {
                bitmapBuilder.error(options.errorDrawable);
            } else if (options.errorRes != ImageRequest.NO_RESOURCE) {
                bitmapBuilder.error(options.errorRes);
            }
            // Here any value other than -1 counts as set; the values come from override, which
            // checks them, or from positive layout sizes.
            if (options.width != ImageRequest.NO_WIDTH && options.height != ImageRequest.NO_HEIGHT) {
                bitmapBuilder.override(options.width, options.height);
            } else {
                bitmapBuilder.sizeMultiplier(options.sizeMultiplier);
            }
            if (options.transforms != null && options.transforms.length > 0) {
                bitmapBuilder.transform(options.transforms);
            } else if (options.circleCrop) {
                bitmapBuilder.transform(new CircleTransform());
            } else if (options.roundedCrop) {
                bitmapBuilder.transform(new RoundedTransform());
            }
            // Theme mode 0 turns off the load animation; other modes keep Glide's default.
            if (AppConfig.getInstance().themeMode == 0) {
                bitmapBuilder.dontAnimate();
            }
            if (options.skipMemoryCache) {
                bitmapBuilder.skipMemoryCache(true);
            }
            // Same listener contract as the GIF branch, except that the resource here is a Bitmap
            // and is checked directly.
            if (ll != null || AppConfig.getInstance().isDebug()) {
                bitmapBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        if (ll != null) {
                            ll.onError(e);
                        }
                        Logger2.error("ImageLoader", "loadImage error:" + (url == null ? "" : url) + (e == null ? "" : e.toString()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (ll != null) {
                            ll.onLoaded(resource, isFromMemoryCache);
                        }
                        if (AppConfig.getInstance().isDebug() && resource instanceof Bitmap) {
                            checkBitmapSize((Bitmap) resource, url);
                        }
                        return false;
                    }
                });
            }
            bitmapBuilder.into(iv);
        }
        // Tagging happens only after a request was issued; the early return for a destroyed
        // activity leaves the previous tag. recycleView reads the URL from this tag and
        // recoverView replays it through displayRequest.
        iv.setTag(R.id.yy_image_data_id, options);
    }

    /**
     * Null or empty names come back unchanged; anything else is passed through UrlConverter, so
     * keys match the URLs Glide loads.
     */
    private static String toCacheKey(String name) {
        if (!StringUtils.isEmpty(name)) {
            return UrlConverter.convert(name);
        }
        return name;
    }

    /**
     * The size goes in front of the converted URL, e.g. "a.jpg" with 100x50 gives "#W100#H50"
     * followed by the converted "a.jpg". The +12 only sizes the builder's initial buffer.
     */
    private static String toSizedCacheKey(String name, int width, int height) {
        String key = name;
        if (!StringUtils.isEmpty(name)) {
            key = UrlConverter.convert(name);
            if (key != null) {
                StringBuilder sb = new StringBuilder(key.length() + 12);
                sb.append("#W").append(width).append("#H").append(height).append(key);
                key = sb.toString();
            }
        }
        return key;
    }

    /**
     * An empty URL is refused with false; otherwise the drawable is stored under the unsized key,
     * replacing any earlier entry.
     */
    public static boolean putDrawable(String url, BitmapDrawable drawable) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            getDrawableCache().put(toCacheKey(url), drawable);
            return true;
        }
    }

    /**
     * With a spec the key includes its size, so the same URL can be cached once per size plus once
     * without a size.
     */
    public static boolean putDrawable(String url, BitmapDrawable drawable, ImageSpec spec) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (spec == null) {
            getDrawableCache().put(toCacheKey(url), drawable);
        } else {
            getDrawableCache().put(toSizedCacheKey(url, spec.getSize().getWidth(), spec.getSize().getHeight()), drawable);
        }
        return true;
    }

    /**
     * Must be given the same spec as the matching putDrawable call, or a different key is removed.
     */
    public static void removeDrawable(String url, ImageSpec spec) {
        if (!StringUtils.isEmpty(url)) {
            if (spec == null) {
                getDrawableCache().remove(toCacheKey(url));
            } else {
                getDrawableCache().remove(toSizedCacheKey(url, spec.getSize().getWidth(), spec.getSize().getHeight()));
            }
        }
    }

    public static BitmapDrawable getDrawable(final String url) {
        return getDrawable(url, null);
    }

    /**
     * Looks up with the same key rules as putDrawable; an empty URL gives null without touching
     * the cache.
     */
    public static BitmapDrawable getDrawable(String url, ImageSpec spec) {
        BitmapDrawable drawable;
        if (StringUtils.isEmpty(url)) {
            drawable = null;
        } else if (spec == null) {
            drawable = getDrawableCache().get(toCacheKey(url));
        } else {
            drawable = getDrawableCache().get(toSizedCacheKey(url, spec.getSize().getWidth(), spec.getSize().getHeight()));
        }
        return drawable;
    }

    public static void removeDrawable(String url) {
        removeDrawable(url, null);
    }

    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        // Uses 0.85 of the full-screen RGB565 spec size, or Glide's original size when that spec
        // has no positive size.
        loadBitmap(context, url, callback, getDefaultWidth(), getDefaultHeight(), false);
    }

    /**
     * Pauses requests of the application-context request manager, which is the one displayImage
     * and loadBitmapNow use in place of an Activity.
     */
    public static void pauseRequests() {
        Glide.with(AppConfig.getInstance().getContext()).pauseRequests();
    }

    public static void resumeRequests() {
        Glide.with(AppConfig.getInstance().getContext()).resumeRequests();
    }

    /**
     * Prefers the view's context, replaces an Activity with the application context, and tracks
     * the SimpleTarget on the view's yy_glide_target_id tag so clearTarget can cancel it; every
     * target callback clears that tag again.
     */
    private static void loadBitmapNow(Context context, RecycleImageView iv, String url, final BitmapCallback callback, int width, int height, boolean skipMemoryCache, boolean skipDiskCache, ImageTransform... transforms) {
        Context newContext;
        if (iv != null && iv.getContext() != null) {
            newContext = iv.getContext();
        } else {
            newContext = context;
        }
        if (newContext instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) newContext).isDestroyed()) {
                    return;
                }
            }
            newContext = AppConfig.getInstance().getContext();
        }
        if (newContext == null) {
            return;
        }
        if (AppConfig.getInstance().isDebug() && debugEnabled) {
            Logger2.debug("ImageLoader", "url:" + url);
        }
        clearTarget(iv);
        // Invalid sizes fall back to the original size, e.g. width 0 loads the full width.
        int w = isValidDimension(width) ? width : Target.SIZE_ORIGINAL;
        int h = isValidDimension(height) ? height : Target.SIZE_ORIGINAL;
        // The target holds the view weakly, so a pending load does not keep the view alive; once
        // the view is gone only the callback runs.
        final WeakReference<RecycleImageView> viewRef = new WeakReference(iv);
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                RecycleImageView view = viewRef.get();
                if (view != null) {
                    view.setTag(R.id.yy_glide_target_id, null);
                }
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                RecycleImageView view = viewRef.get();
                if (view != null) {
                    view.setTag(R.id.yy_glide_target_id, null);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                RecycleImageView view = viewRef.get();
                if (view != null) {
                    view.setTag(R.id.yy_glide_target_id, null);
                }
                if (callback != null) {
                    callback.onFailure(e);
                }
                Logger2.error("ImageLoader", "loadBitmap error:" + url + (e == null ? "" : e.toString()));
            }
        };
        // With no view (the loadBitmapAsync path) the target is not tagged anywhere, so
        // clearTarget cannot cancel it.
        if (iv != null) {
            iv.setTag(R.id.yy_glide_target_id, target);
        }
        BitmapTypeRequest<String> request = Glide.with(newContext)
                .load(url)
                .asBitmap();
        if (transforms != null && transforms.length > 0) {
            request.transform(transforms);
        }
        // Decoding uses Glide's atMost downsampling for the target size; the disk strategy and
        // memory-cache flag come from the caller.
        request.atMost()
                .diskCacheStrategy(skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.SOURCE)
                .skipMemoryCache(skipMemoryCache)
                .into(target);
    }

    public static void loadBitmap(Context context, String url, final BitmapCallback callback, int width, int height, boolean skipMemoryCache) {
        // Disk caching stays on and no transforms are applied.
        loadBitmapAsync(context, url, callback, width, height, skipMemoryCache, (ImageTransform[]) null);
    }

    /**
     * A null or empty URL returns at once and the callback is never called; off-main calls are
     * posted with postIdle like displayRequest.
     */
    public static void loadBitmapAsync(final Context context, final String url, final BitmapCallback callback, final int width, final int height, final boolean skipMemoryCache, final ImageTransform... transforms) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        if (!TaskExecutor.isMainThread()) {
            TaskExecutor.postIdle(new Runnable() {
                @Override
                public void run() {
                    loadBitmapNow(context, null, url, callback, width, height, skipMemoryCache, false, transforms);
                }
            });
        } else {
            loadBitmapNow(context, null, url, callback, width, height, skipMemoryCache, false, transforms);
        }
    }

    /**
     * view must be non-null, since both paths call view.getContext(); the callers check this
     * before calling.
     */
    private static void loadBitmapOnView(final RecycleImageView view, final String url, final BitmapCallback callback, final int width, final int height, final boolean skipMemoryCache, final boolean skipDiskCache, final ImageTransform... transforms) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        if (!TaskExecutor.isMainThread()) {
            TaskExecutor.postIdle(new Runnable() {
                @Override
                public void run() {
                    loadBitmapNow(view.getContext(), view, url, callback, width, height, skipMemoryCache, skipDiskCache, transforms);
                }
            });
        } else {
            loadBitmapNow(view.getContext(), view, url, callback, width, height, skipMemoryCache, skipDiskCache, transforms);
        }
    }

    public static void loadBitmap(Context context, String url, final BitmapCallback callback, int width, int height) {
        loadBitmap(context, url, callback, width, height, false);
    }

    /**
     * Works on twice the byte count: a 512x512 ARGB_8888 bitmap has 1048576 bytes, doubled to
     * 2097152, which is above 1024*1024 and always logged in debug builds. The two lower
     * thresholds are logged only when debugEnabled is also set.
     */
    private static void checkBitmapSize(Bitmap bmp, String key) {
        if (key == null || bmp == null) {
            return;
        }
        if (AppConfig.getInstance().isDebug()) {
            int len = bmp.getByteCount();
            if (len * 2 > 1024 * 1024) {
                Logger2.debug("ImageLoader", "bitmap is over 1M, please check! url:" + key);
            } else if (debugEnabled && len * 2 > 838656) {
                Logger2.debug("ImageLoader", "bitmap is over 0.8M, please check! url:" + key);
            } else if (debugEnabled && len * 2 > 524288) {
                Logger2.debug("ImageLoader", "bitmap is over 0.5M, please check! url:" + key);
            }
        }
    }

    /**
     * Loads at twice the spec size but caches under the spec size: spec 60x40 loads 120x80 and
     * stores under the #W60#H40 key. Without a spec, -1 makes preloadInternal use the default
     * size.
     */
    public static void preload(String name, ImageSpec spec, int defaultResId) {
        int width = -1;
        int height = -1;
        if (spec != null) {
            width = spec.getSize().getWidth() * 2;
            height = spec.getSize().getHeight() * 2;
        }
        preloadInternal(name, spec, defaultResId, width, height);
    }

    /**
     * For a full-screen width of 1080 this gives (int) (1080 * 0.85f) = 918.
     */
    private static int getDefaultWidth() {
        int defaultWidth = (int) (ImageSpec.getRgb565FullScreen().getSize().getWidth() * 0.85f);
        return defaultWidth > 0 ? defaultWidth : Target.SIZE_ORIGINAL;
    }

    private static int getDefaultHeight() {
        int defaultHeight = (int) (ImageSpec.getRgb565FullScreen().getSize().getHeight() * 0.85f);
        return defaultHeight > 0 ? defaultHeight : Target.SIZE_ORIGINAL;
    }

    /**
     * Returns at once when the sized cache already has the URL. A positive defaultResId is handed
     * to ImageUtils first, a non-positive size becomes the default size, and the decoded bitmap is
     * stored under the spec-sized key. Failures are ignored.
     */
    public static void preloadInternal(final String url, final ImageSpec spec, int defaultResId, int width, int height) {
        BitmapDrawable d = getDrawable(url, spec);
        if (d == null) {
            if (defaultResId > 0) {
                ImageUtils.loadDrawableByResId(defaultResId, spec);
            }
            if (height <= 0 || width <= 0) {
                width = getDefaultWidth();
                height = getDefaultHeight();
            }
            if (!StringUtils.isEmpty(url)) {
                loadBitmap(AppConfig.getInstance().getContext(), url, new BitmapCallback() {
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            BitmapDrawable d = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), bitmap);
                            putDrawable(url, d, spec);
                        }
                    }
                }, width, height);
            }
        }
    }

    /**
     * ResourceTag marks views filled by loadWithCacheAndSize; recycleView and recoverView read its
     * url, and recovery reuses resId.
     */
    private static ResourceTag newTag(String url, int resId) {
        ResourceTag tag = new ResourceTag();
        tag.url = url;
        tag.resId = resId;
        return tag;
    }

    /**
     * Cancels only a target stored by loadBitmapNow, then clears the tag even when it held no
     * target.
     */
    private static void clearTarget(RecycleImageView iv) {
        if (iv != null) {
            Object obj = iv.getTag(R.id.yy_glide_target_id);
            if (obj instanceof Target) {
                Glide.clear((Target) obj);
            }
            iv.setTag(R.id.yy_glide_target_id, null);
        }
    }

    /**
     * Loads at original size; a null URL or view does nothing.
     */
    public static void loadWithCache(final RecycleImageView iv, String url, final int resId) {
        if (url == null || iv == null) {
            return;
        }
        loadWithCacheAndSize(iv, url, resId, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * A cache hit sets the drawable at once. On a miss the view shows resId, is tagged, and loads
     * through loadBitmapOnView with Glide's memory cache skipped, because the result is kept in
     * the drawable cache. Either way the unsized key is used whatever width and height are.
     */
    public static void loadWithCacheAndSize(final RecycleImageView iv, final String url, final int resId, int width, int height) {
        if (url == null || iv == null) {
            return;
        }
        BitmapDrawable drawable = getDrawable(url);
        if (drawable != null) {
            clearTarget(iv);
            iv.setImageDrawable(drawable);
            iv.setTag(R.id.yy_image_data_id, newTag(url, resId));
        } else {
            iv.setImageResource(resId);
            // Both the hit and the miss path tag the view with a ResourceTag, so recycling can
            // replay the load through this method.
            final WeakReference<RecycleImageView> viewRef = new WeakReference(iv);
            if (iv != null) {
                iv.setTag(R.id.yy_image_data_id, newTag(url, resId));
            }
            // skipMemoryCache true and skipDiskCache false: the download can still come from
            // Glide's disk cache.
            loadBitmapOnView(iv, url, new BitmapCallback() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable d = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), bitmap);
                        putDrawable(url, d);
                        RecycleImageView view = viewRef.get();
                        if (view != null) {
                            view.setImageDrawable(d);
                            // The tag is written again after the drawable is set, so the view ends
                            // with a ResourceTag for this URL whatever setting the drawable did to
                            // its tags.
                            view.setTag(R.id.yy_image_data_id, newTag(url, resId));
                        }
                    }
                }
            }, width, height, true, false);
        }
    }

    /**
     * 保存图片
     */
    public static void savePhotoSync(String url, File saveto) throws Exception {
        if (AppConfig.getInstance().isDebug()) {
            if (TaskExecutor.isMainThread()) {
                throw new RuntimeException("please don not call savePhotoSync in Main Thread!");
            }
        }

        if (StringUtils.isEmpty(url) || saveto == null) {
            throw new RuntimeException("savePhotoSync : url or saveto is null");
        }
        File source = Glide.with(AppConfig.getInstance().getContext())
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();//同步请求
        if (source != null) {
            FileUtils2.copyFile(source, saveto);
        } else {
            throw new RuntimeException("savePhotoSync : load url error" + url);
        }
    }

    /**
     * Used by the SimpleTarget in loadBitmapNow: exactly one of the two methods runs when a load
     * finishes, unless the load is cleared first.
     */
    public interface BitmapCallback {
        void onFailure(Exception exception);

        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * onLoaded gets a Bitmap from the bitmap path or a GIF resource from the GIF path; isFromCache
     * is Glide's memory-cache flag.
     */
    public interface LoadListener {
        void onLoaded(Object resource, boolean isFromCache);

        void onError(Exception e);
    }

    /**
     * Returns the bitmap behind the Glide drawable types, the first frame for GIFs, and looks one
     * level inside a SquaringDrawable through getCurrent(); any other drawable or null gives null.
     */
    public static Bitmap toBitmap(Drawable resource) {
        if (resource != null) {
            if (resource instanceof GlideBitmapDrawable) {
                return ((GlideBitmapDrawable) resource).getBitmap();
            } else if (resource instanceof GifDrawable) {
                return ((GifDrawable) resource).getFirstFrame();
            } else if (resource instanceof SquaringDrawable) {
                Drawable wrapped = resource.getCurrent();
                if (wrapped instanceof GlideBitmapDrawable) {
                    return ((GlideBitmapDrawable) wrapped).getBitmap();
                } else if (wrapped instanceof GifDrawable) {
                    return ((GifDrawable) wrapped).getFirstFrame();
                } else if (wrapped instanceof BitmapDrawable) {
                    return ((BitmapDrawable) wrapped).getBitmap();
                }
            } else if (resource instanceof BitmapDrawable) {
                return ((BitmapDrawable) resource).getBitmap();
            }
        }
        return null;
    }

    /**
     * Case-sensitive: ".GIF" or a ".gif" URL with another query string is decoded as a static
     * bitmap.
     */
    private static boolean isGifUrl(String uri) {
        if (StringUtils.isEmpty(uri)) {
            return false;
        }
        return uri.endsWith(".gif") || uri.contains(".gif?imageview");
    }

    /**
     * Empties Glide's memory caches when a context exists, then always the drawable cache.
     */
    public static void clearMemory() {
        if (AppConfig.getInstance().getContext() != null) {
            Glide.get(AppConfig.getInstance().getContext()).clearMemory();
        }
        getDrawableCache().clearCache();
    }

    /**
     * Passes the level to Glide's trimMemory when a context exists; the drawable cache is trimmed
     * whatever the level.
     */
    public static void trimMemory(int level) {
        if (AppConfig.getInstance().getContext() != null) {
            Glide.get(AppConfig.getInstance().getContext()).trimMemory(level);
        }
        getDrawableCache().trimCache();
    }

    public static BitmapDrawable getCachedDrawable(int resId, ImageSpec spec) {
        return ImageUtils.loadDrawableByResId(resId, spec);
    }

    public static void displayCachedById(int resId, RecycleImageView iv, ImageSpec spec) {
        ImageUtils.setImageViewResource(resId, iv, spec);
    }

    public static void displayCachedByUrl(String url, RecycleImageView iv, ImageSpec spec, int defaultResId) {
        ImageUtils.setImageViewByName(url, iv, spec, defaultResId);
    }

    public static void displayCachedById(int resId, View iv, ImageSpec spec) {
        ImageUtils.setViewBackgroundResource(resId, iv, spec);
    }

    public static void displayCachedByUrl(String url, View iv, ImageSpec spec, int defaultResId) {
        ImageUtils.setViewBackgroundByName(url, iv, spec, defaultResId);
    }

    public static void displayCachedUrl(String url, RecycleImageView iv, ImageSpec spec, int defaultResId) {
        ImageUtils.setImageViewBackgroundByName(url, iv, spec, defaultResId);
    }

    public static boolean isGifUrl2(String uri) {
        return isGifUrl(uri);
    }

    /**
     * Case-sensitive suffix check; a URL with a query string after ".png" returns false.
     */
    public static boolean isPngUrl(String url) {
        return url != null && url.endsWith(".png");
    }

    public static boolean isJpgUrl(String url) {
        return url != null && url.endsWith(".jpg");
    }

    /**
     * Recycles only when recycling is on and the view is tagged with an ImageRequest or
     * ResourceTag with a non-empty URL. Glide is cleared and the drawable dropped while
     * recyclingInProgress is set, and yy_recycled marks the view for recoverView; returns whether
     * this happened.
     */
    private static boolean recycleView(RecycleImageView iv) {
        if (iv == null || !recycleEnabled) {
            return false;
        }
        Object obj = iv.getTag(R.id.yy_image_data_id);
        if (obj instanceof ImageRequest || obj instanceof ResourceTag) {
            String url = null;
            if (obj instanceof ImageRequest) {
                url = ((ImageRequest) obj).url;
            } else {
                url = ((ResourceTag) obj).url;
            }
            if (StringUtils.isNullOrEmpty(url)) {
                return false;
            }
            if (AppConfig.getInstance().isDebug() && debugEnabled && Logger2.isLoggable()) {
                Logger2.verbose("ImageLoader", "RecycleImageView recycle url:" + url);
            }
            // With the flag set, onDrawableSet returns early for the null drawable below, so the
            // request tag survives the clearing.
            recyclingInProgress = true;
            Glide.clear(iv);
            iv.setImageDrawable(null);
            iv.setTag(R.id.yy_recycled, true);
            recyclingInProgress = false;
            return true;
        }
        return false;
    }

    public static void recycle(RecycleImageView iv) {
        recycleView(iv);
    }

    /**
     * Recovers only a view whose yy_recycled tag is Boolean true and whose data tag holds a URL.
     * An ImageRequest is replayed through displayRequest, a ResourceTag through
     * loadWithCacheAndSize at original size; the flag is then reset to false.
     */
    private static boolean recoverView(RecycleImageView iv) {
        if (iv == null) {
            return false;
        }
        Object recycled = iv.getTag(R.id.yy_recycled);
        if (recycled instanceof Boolean) {
            if ((Boolean) recycled) {
                Object obj = iv.getTag(R.id.yy_image_data_id);
                if (!(obj instanceof ImageRequest) && !(obj instanceof ResourceTag)) {
                    return false;
                }
                String url = null;
                if (obj instanceof ImageRequest) {
                    url = ((ImageRequest) obj).url;
                } else {
                    url = ((ResourceTag) obj).url;
                }
                if (!StringUtils.isNullOrEmpty(url)) {
                    if (AppConfig.getInstance().isDebug() && debugEnabled && Logger2.isLoggable()) {
                        Logger2.verbose("ImageLoader", "RecycleImageView recovery url:" + url);
                    }
                    if (obj instanceof ImageRequest) {
                        displayRequest(iv, (ImageRequest) obj);
                    } else {
                        loadWithCacheAndSize(iv, url, ((ResourceTag) obj).resId, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }
                    iv.setTag(R.id.yy_recycled, false);
                    // With recycling turned off since the view was recycled, the request tag is
                    // dropped after the replay, so the view will not be recycled again.
                    if (!recycleEnabled) {
                        iv.setTag(R.id.yy_image_data_id, null);
                    }
                    return true;
                }
            }
        }
        // Reached when nothing was recovered; with recycling off the stale request tag is dropped
        // here too.
        if (!recycleEnabled) {
            iv.setTag(R.id.yy_image_data_id, null);
        }
        return false;
    }

    public static void recover(RecycleImageView iv) {
        recoverView(iv);
    }

    /**
     * Decides whether the view keeps its request tags after a drawable change: with recycling off
     * any drawable drops them, with it on only a null drawable does. Without the tags, recycleView
     * and recoverView leave the view alone.
     */
    public static void onDrawableSet(RecycleImageView view, Drawable d) {
        ViewLifecycleHelper.onDrawableSet(view, d);
        // clearing the drawable while recycling keeps the request tag for recovery
        if (recyclingInProgress && d == null) {
            return;
        }
        if (!recycleEnabled) {
            view.setTag(R.id.yy_image_data_id, null);
            view.setTag(R.id.yy_recycled, false);
        } else if (d == null) {
            view.setTag(R.id.yy_image_data_id, null);
            view.setTag(R.id.yy_recycled, false);
        }
    }

    @Deprecated
    public static void loadLegacy(String name, RecycleImageView iv, ImageSpec spec, int defaultResId) {
        loadLegacy(name, iv, spec, defaultResId, defaultResId);
    }

    @Deprecated
    public static void loadLegacy(String name, RecycleImageView iv, ImageSpec spec, int defaultResId, int failResId) {
        loadLegacyInternal(name, iv, spec, defaultResId, failResId, null, null, null);
    }

    /**
     * Returns without loading when the view or spec is null. The custom-cache path shows
     * defaultResId while loading and has no failure image; the other path goes through load with
     * both resource ids.
     */
    private static void loadLegacyInternal(String name, final RecycleImageView iv, final ImageSpec spec, int defaultResId, int failResId, Cache cache, ErrorHandler errorHandler, ErrorCallback errorCallback) {
        if (iv == null || spec == null) {
            return;
        }
        if (!useCustomCache) {
            load(iv, name, defaultResId, failResId);
        } else {
            loadWithCacheAndSize(iv, name, defaultResId, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    @Deprecated
    public static void loadLegacy(String name, RecycleImageView iv, int width, int height, int defaultResId) {
        loadLegacy(name, iv, width, height, defaultResId, defaultResId);
    }

    @Deprecated
    public static void loadLegacy(String name, RecycleImageView iv, int width, int height, int defaultResId, int failResId) {
        // Width and height are wrapped in an ImageSpec and so reach the same legacy path.
        loadLegacy(name, iv, new ImageSpec(width, height), defaultResId, failResId);
    }

    /**
     * Fluent builder: every setter writes into one ImageRequest, and into() hands it to
     * displayRequest, which also tags the view with it; changing the builder after into()
     * therefore changes the request stored on the view.
     */
    public static class RequestBuilder {
        private ImageRequest options;
        private RecycleImageView view;

        private RequestBuilder() {
        }

        public static RequestBuilder create(RecycleImageView iv, String name) {
            return new RequestBuilder(iv, name);
        }

        public static RequestBuilder create(RecycleImageView iv, String name, int placeholder) {
            return new RequestBuilder(iv, name, placeholder);
        }

        RequestBuilder(RecycleImageView iv, String name) {
            this(iv, name, -1);
        }

        RequestBuilder(RecycleImageView iv, String name, int placeholder) {
            view = iv;
            options = new ImageRequest();
            options.url = name;
            options.placeholderRes = placeholder;
        }

        /**
         * Swaps in a view and an existing ImageRequest, so the setters then edit that request
         * directly.
         */
        public RequestBuilder setOptions(RecycleImageView iv, ImageRequest options) {
            this.view = iv;
            this.options = options;
            return this;
        }

        public RequestBuilder errorRes(int resId) {
            options.errorRes = resId;
            return this;
        }

        public RequestBuilder placeholder(Drawable placeholder) {
            options.placeholder = placeholder;
            return this;
        }

        public RequestBuilder error(Drawable error) {
            options.errorDrawable = error;
            return this;
        }

        /**
         * Sizes that fail isValidSize are ignored, so the request keeps its size multiplier; debug
         * builds log the rejection.
         */
        public RequestBuilder override(int width, int height) {
            if (isValidSize(width, height)) {
                options.width = width;
                options.height = height;
            } else if (AppConfig.getInstance().isDebug()) {
                Logger2.debug("ImageLoader", "override:Width and height must be > 0");
            }
            return this;
        }

        public RequestBuilder sizeMultiplier(float multiplier) {
            options.sizeMultiplier = multiplier;
            return this;
        }

        public RequestBuilder circleCrop(boolean circle) {
            options.circleCrop = circle;
            return this;
        }

        /**
         * Copies the elements into a new array, so later changes to the caller's array do not
         * reach the request; null or empty removes all transforms and lets circleCrop or
         * roundedCrop apply.
         */
        public RequestBuilder transform(ImageTransform... transforms) {
            if (transforms != null && transforms.length > 0) {
                options.transforms = new ImageTransform[transforms.length];
                for (int i = 0; i < transforms.length; i++) {
                    options.transforms[i] = transforms[i];
                }
            } else {
                options.transforms = null;
            }
            return this;
        }

        public RequestBuilder roundedCrop(boolean rounded) {
            options.roundedCrop = rounded;
            return this;
        }

        public RequestBuilder skipMemoryCache(boolean skip) {
            options.skipMemoryCache = skip;
            return this;
        }

        public RequestBuilder diskCacheDisabled(boolean disable) {
            options.diskCacheDisabled = disable;
            return this;
        }

        public RequestBuilder listener(LoadListener listener) {
            options.listener = listener;
            return this;
        }

        public void into() {
            displayRequest(view, options);
        }
    }

    /**
     * One view's load settings; instances come only from RequestBuilder. After display each one
     * lives on the view's yy_image_data_id tag, and later loads into that view reset and refill it
     * in place.
     */
    public static class ImageRequest {
        private static final int NO_RESOURCE = -1;
        private static final int NO_WIDTH = -1;
        private static final int NO_HEIGHT = -1;
        public String url;
        public int placeholderRes = NO_RESOURCE;
        public int errorRes = NO_RESOURCE;
        /**
         * Evaluated when the request is created or reset, so it follows the theme mode at that
         * moment.
         */
        public float sizeMultiplier = getSizeMultiplier();
        public int width = NO_WIDTH;
        public int height = NO_HEIGHT;
        public boolean circleCrop = false;
        public boolean roundedCrop = false;

        public ImageTransform[] transforms;
        public boolean skipMemoryCache = false;
        public boolean diskCacheDisabled = false;
        public LoadListener listener;
        public Drawable placeholder;
        public Drawable errorDrawable;

        private ImageRequest() {
        }

        public void reset() {
            placeholderRes = NO_RESOURCE;
            errorRes = NO_RESOURCE;
            sizeMultiplier = getSizeMultiplier();
            width = NO_WIDTH;
            height = NO_HEIGHT;
            circleCrop = false;
            roundedCrop = false;
            listener = null;
            placeholder = null;
            errorDrawable = null;
            transforms = null;
            skipMemoryCache = false;
            diskCacheDisabled = false;
        }
    }

    /**
     * Minimal tag for loadWithCacheAndSize views: recoverView needs only the URL and the
     * placeholder resource to replay the load.
     */
    public static class ResourceTag {
        private static final int NO_RESOURCE = -1;
        public String url;
        public int resId = NO_RESOURCE;

        private ResourceTag() {
        }
    }
}
