package com.yy.mobile.richtext.media;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskBasedCache;

/** 文字里图片的磁盘缓存（应用缓存目录下的 richtext_images，最多 10 MiB） */
public class ImageRequestManager {

    private static final ImageRequestManager INSTANCE = new ImageRequestManager();
    private Cache cache;

    public static ImageRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized Cache getCache() {
        if (cache == null) {
            cache = new DiskBasedCache(DiskBasedCache.getCacheDirectory(AppConfig.getInstance().getContext(),
                    "richtext_images"), 10 * 1024 * 1024, 0.2f);
            cache.initialize();
        }
        return cache;
    }
}
