/*
 * Configures Glide when it builds its singleton: sets the view-tag id once per process, hands
 * Glide the app's shared ImageLoader caches and resize service, and puts the disk cache in the
 * app's internal cache directory.
 */
package com.yy.mobile.host.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.yy.meplus.R;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.Logger2;

public class YYGlideModule implements GlideModule {
    private static boolean glideOptionsApplied = false;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The static flag lets the tag id be set at most once per process. It is set even when
        // setTagId throws, so a failed attempt is never retried.
        if (!glideOptionsApplied) {
            try {
                ViewTarget.setTagId(R.id.g6);
            } catch (Exception e) {
                Logger2.e("YYGlideModule", e);
            }
            glideOptionsApplied = true;
        }
        builder.setBitmapPool(ImageLoader.getMemoryCache());
        builder.setMemoryCache(ImageLoader.getBitmapCache());
        ImageLoader.applyResizeService(builder);
        // 40 * 1024 * 1024 = 41,943,040 bytes, about 40 MB, is the size cap for the disk cache.
        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(context, 40 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
