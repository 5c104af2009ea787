/*
 * A Glide LruResourceCache that logs every get, put and remove when debug logging is on and
 * Logger2 is open, and changes how trims work. At TRIM_MEMORY_BACKGROUND or above, trims go to the
 * parent unchanged. Below that level the cache is halved instead.
 */
package com.yy.mobile.imageloader.customcache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.Logger2;

public class LoggingResourceCache extends LruResourceCache {

    private static final String TAG = "YYLruResourceCache";
    /**
     * Computed once when the class loads from ImageLoader.debugEnabled and the app debug flag.
     */
    private static boolean logEnabled = ImageLoader.debugEnabled && AppConfig.getInstance().isDebug();

    @Override
    public Resource<?> get(Key key) {
        // All lookups go through getWithLog, so logging also covers callers that use the plain
        // get.
        return getWithLog(key);
    }

    public LoggingResourceCache(int sizeInBytes) {
        super(sizeInBytes);
    }

    @Override
    public Resource<?> remove(Key key) {
        if(logEnabled && key != null && !Logger2.isLogClosed()) {
            Logger2.debug(TAG, "remove key:" + key);
        }
        return super.remove(key);
    }

    @Override
    public Resource<?> put(Key key, Resource<?> item) {
        if(logEnabled && key != null && item != null && !Logger2.isLogClosed()) {
            Logger2.debug(TAG, "put key:" + key + " resource:" + item.toString());
        }
        return super.put(key, item);
    }

    /**
     * Misses are logged as "resource null", and nothing is logged for a null key; the parent's
     * result is returned unchanged either way.
     */
    public Resource<?> getWithLog(Key key) {
        Resource<?> resource = super.get(key);
        if(logEnabled && key != null) {
            if(resource != null) {
                if(!Logger2.isLogClosed()) {
                    Logger2.debug(TAG, "get key:" + key + " resource:" + resource.toString());
                }
            }
            else if(!Logger2.isLogClosed()) {
                Logger2.debug(TAG, "get key:"+key+" resource null");
            }
        }
        return resource;
    }


    @Override
    public void trimMemory(int level) {
        Logger2.info(TAG, "trimMemory, level=" + level);

        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            // Halves the current size, so 30 MB held becomes 15 MB, rather than passing the lower
            // level on to the parent.
            super.trimToSize(getCurrentSize() / 2);
        }
    }
}
