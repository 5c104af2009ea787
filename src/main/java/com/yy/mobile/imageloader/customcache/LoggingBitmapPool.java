/*
 * A Glide LruBitmapPool that refuses bitmaps larger than 1.5 MiB and logs each put and get when
 * debug logging is on. Memory trims below TRIM_MEMORY_BACKGROUND are raised to that level before
 * reaching the parent pool.
 */
package com.yy.mobile.imageloader.customcache;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.Logger2;

public class LoggingBitmapPool extends LruBitmapPool {
    /**
     * Computed once when the class loads, so later changes to ImageLoader.debugEnabled or the
     * debug flag have no effect.
     */
    private static boolean logEnabled = ImageLoader.debugEnabled && AppConfig.getInstance().isDebug();
    public LoggingBitmapPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public synchronized boolean put(Bitmap bitmap) {
        // The limit is 1.5 * 1024 * 1024 = 1,572,864 bytes, so a 1024x768 ARGB_8888 bitmap
        // (3,145,728 bytes) is rejected with false. A null bitmap is passed straight to the
        // parent.
        if(bitmap != null && bitmap.getByteCount() > 1.5 * 1024 * 1024) {
            if(logEnabled && !Logger2.isLogClosed()) {
                Logger2.debug("YYLruBitmapPool", "not add bitmap exLarge:"+ bitmap.getByteCount());
            }
            return false;
        }
        else {
            if(bitmap != null && logEnabled && !Logger2.isLogClosed()) {
                Logger2.debug("YYLruBitmapPool", "add bitmap:"+ bitmap.getWidth() + " " + bitmap.getHeight());
            }

            return super.put(bitmap);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // Non-positive sizes return null without asking the parent pool.
        if(width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = super.getDirty(width, height, config);

        if(bitmap != null && logEnabled && !Logger2.isLogClosed()) {
            Logger2.debug("YYLruBitmapPool", "get bitmap:"+ bitmap.getWidth() + " " + bitmap.getHeight());
        }
        return bitmap;
    }


    @Override
    public void trimMemory(int level) {
        Logger2.info("YYLruBitmapPool", "trimMemory, level=" + level);

        // Smaller levels, such as running-low trims, are replaced by TRIM_MEMORY_BACKGROUND, so
        // every trim gets at least the handling the parent gives that level.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }
    }
}
