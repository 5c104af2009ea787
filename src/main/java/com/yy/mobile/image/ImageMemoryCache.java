package com.yy.mobile.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.yy.mobile.http.HttpLog;
import com.yy.mobile.util.log.Logger2;

/**
 * Memory Cache<br>
 * Uses a {@link android.support.v4.util.LruCache} to mem cache image {@link android.graphics.drawable.BitmapDrawable}<br>
 * For track mem cache, the BitmapDrawable must extend {@link com.yy.mobile.image.CountingBitmapDrawable}.<br>
 */
public class ImageMemoryCache {

	private static final String TAG = ImageMemoryCache.class.getName();

	private LruCache<String, BitmapDrawable> memoryCache;
	private int memCacheSize;

	public ImageMemoryCache(Context context, CacheConfig cacheConfig) {
		// Capacity is in kilobytes, the same unit sizeOfEntry returns.
		memCacheSize = cacheConfig.memCacheSize;
		initCache();
	}

	public ImageMemoryCache(Context context) {
		this(context, new CacheConfig());
	}

	public ImageMemoryCache(Context context, int memCacheSize) {
		this.memCacheSize = memCacheSize;
		initCache();
	}

	/**
	 * 初始化
	 */
	private void initCache() {
		if (HttpLog.isHttpLogEnabled()) {
			HttpLog.logVerbose("Image memory cache size = " + memCacheSize);
		}

		// LruCache calls entryRemoved on eviction, on explicit remove and on replacement by put.
		// So every removed drawable's cache count drops by one, balancing the increment in put.
		memoryCache = new LruCache<String, BitmapDrawable>(memCacheSize) {

			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
					BitmapDrawable newValue) {
				onEntryEvicted(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return sizeOfEntry(key, value);
			}

			protected void onEntryEvicted(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				// When the entry is evicted, notify the entry that it is no longer being cached
				if (CountingBitmapDrawable.class.isInstance(oldValue)) {
					((CountingBitmapDrawable)oldValue).setCached(false);				}
			}

			protected int sizeOfEntry(String key, BitmapDrawable value) {
				// Entries weigh in kilobytes, at least 1, so a tiny or missing bitmap still
				// counts. For example, 200x200 ARGB_8888 is 160000 bytes, which weighs 156.
				final int bitmapSize = getBitmapSize(value) / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}
		};
	}

	/**
	 * Puts an drawable into memory cache.<br>
	 * 
	 * @param key Key
	 * @param value bitmap
	 */
	public void put(String key, BitmapDrawable value) {
		// The cache count goes up before storing; removal later brings it back down through
		// entryRemoved.
		if (key != null && value != null && memoryCache != null) {
			// When the drawable is added to the cache, notify the drawable that it is being cached
			if (CountingBitmapDrawable.class.isInstance(value)) {
				((CountingBitmapDrawable)value).setCached(true);			}

			memoryCache.put(key, value);	
		}
	}


	/**
	 * Remove an image from the memory cache.<br>
	 * 
	 * @param key Cache key
	 */
	public void remove(String key) {
		if (memoryCache != null) {
			memoryCache.remove(key);
		}
	}

	/**
	 * Gets an drawable from the mem cache.<br>
	 */
	public BitmapDrawable get(String key) {
		return memoryCache != null ? memoryCache.get(key) : null;
	}

	/**
	 * Clear the cache.<br>
	 */
	public void clearCache() {
		try {
			// LruCache throws IllegalStateException when the sizes reported by sizeOf no longer
			// add up. That is only logged here.
			memoryCache.evictAll();
		} catch (IllegalStateException e) {
			Logger2.info("ImageCache", "error:" + memoryCache.size());
		}
	}
	public void trimCache() {
		try {
			// Sizes are in KB. Above 12288 the cache halves; otherwise it drops to a third. For
			// example, 15000 becomes 7500 and 9000 becomes 3000.
			if (memoryCache.size() > 1024*12) {
				memoryCache.trimToSize(memoryCache.size()/2);
			} else {
				memoryCache.trimToSize((memoryCache.size()*1)/3);
			}
		} catch (IllegalStateException e) {
			Logger2.info("ImageCache", "error:" + memoryCache.size());
		}
	}

	/**
	 * Get the size in bytes of a bitmap in a BitmapDrawable. 
	 * @param drawable
	 * @return size in bytes
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(BitmapDrawable drawable) {
		Bitmap bitmap = drawable.getBitmap();

		if (bitmap == null) {
			return 0;
		}

		// Up to HC-MR1
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		return bitmap.getByteCount();

	}

	/**
	 * Whether the bitmap has the sampled size described by the options.
	 */
	private static boolean matchesOptions(Bitmap bitmap, BitmapFactory.Options options) {
		int width = options.outWidth / options.inSampleSize;
		int height = options.outHeight / options.inSampleSize;
		return bitmap.getWidth() == width && bitmap.getHeight() == height;
	}

	/**
	 * MemoryCacheConfig
	 */
	public static class CacheConfig {

		public static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
		public static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;
		/**
		 * The cap is in KB: 15360 above SDK 20, 10240 otherwise.
		 */
		public static final int MAX_MEM_CACHE_SIZE = Build.VERSION.SDK_INT > 20 ? 1024 * 15 : 1024 * 10;
		private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		private boolean memCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
		private int maxMemCacheSize = MAX_MEM_CACHE_SIZE;

		public CacheConfig() {
			// The size is fixed here against the default cap. A later setMaxMemCacheSize only
			// takes effect through another setMemCacheSizePercent call.
			this.setMemCacheSizePercent(0.1f);
		}

		public void setMemCacheEnabled(boolean memCacheEnabled) {
			this.memCacheEnabled = memCacheEnabled;
		}

		/**
		 * Set the maximum mem cache size(kB)
		 */
		public void setMaxMemCacheSize(int maxMemCacheSize) {
			this.maxMemCacheSize = maxMemCacheSize;
		}

		/**
		 * Set the mem cache size
		 */
		public void setMemCacheSizePercent(float multiplier) {
			// Both bounds are inclusive.
			if (multiplier < 0.05f || multiplier > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
			}

			// The heap share is in KB, capped. With a 128 MB heap, 0.1 gives 13107, kept above SDK
			// 20 and cut to 10240 otherwise.
			this.memCacheSize = Math.min(Math.round(multiplier * Runtime.getRuntime().maxMemory() / 1024), maxMemCacheSize);
		}

	}
}
