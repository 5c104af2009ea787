/*
 * Decodes images from app resources, files and byte arrays at a reduced sample size, and wraps
 * resource bitmaps in BitmapDrawables kept in ImageLoader's drawable cache. Every decode path
 * makes a bounds-only pass first, picks inSampleSize with calculateInSampleSize (which also
 * consults exceedsMaxTextureSize), and then does the real decode with the same options. The view
 * setters resolve a drawable name or id, fetch the drawable through loadCachedDrawable and set it
 * as the image or the background. A separate static disk cache is created by initDiskCache, and
 * getDiskCache returns null until that has run.
 */
package com.yy.mobile.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskBasedCache;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.httpsparser.UrlConverter;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageSpec;

import java.io.File;

public class ImageUtils {

    /**
     * Shared by all callers; stays null until initDiskCache creates it, and is never replaced
     * afterwards.
     */
    private static Cache diskCache;


    /**
     * Creates the shared disk cache in the given directory on the first call.
     *
     * @param cacheDir cache directory name
     */
    public static void initDiskCache(String cacheDir) {
        // Locking on Cache.class means concurrent first calls build only one instance; a later
        // call with a different directory is ignored. The size limit is 20 * 1024 * 1024 =
        // 20,971,520 bytes.
        synchronized (Cache.class) {
            if (diskCache == null) {
                diskCache = new DiskBasedCache(DiskBasedCache.getCacheDirectory(AppConfig.getInstance().getContext(), cacheDir), 20 * 1024 * 1024L, 0.15f);
                diskCache.initialize();
            }
        }
    }

    /**
     * Returns null if initDiskCache has not been called yet.
     */
    public static Cache getDiskCache() {
        return diskCache;
    }


    /**
     * The key is "#W", the width, "#H", the height and then the converted url, so 100x50 for "123"
     * gives "#W100#H50" followed by UrlConverter.convert("123"). The builder capacity is only a
     * starting size, and the builder grows if the text is longer.
     */
    private static String buildCacheKey(String url, int width, int height) {
        String encodeUrl = UrlConverter.convert(url);
        StringBuilder builder = new StringBuilder(encodeUrl.length() + 6 * 2);
        builder.append("#W").append(width).append("#H").append(height).append(encodeUrl);
        return builder.toString();
    }

    /**
     * spec is dereferenced without a check, so it must not be null; a null view is only logged.
     */
    public static void setImageViewResource(int resId, RecycleImageView recycleImageView, ImageSpec spec) {
        if (recycleImageView == null) {
            HttpLog.logError("recycleImageView is null");
        } else {
            BitmapDrawable d = loadCachedDrawable(spec.getSize().getWidth(), spec.getSize().getHeight(), resId);
            recycleImageView.setImageDrawable(d);
        }
    }

    /**
     * @param name             'drawable' name
     * @param recycleImageView target view
     * @param spec             loading parameters
     * @param defResId         default pic resId
     */
    public static void setImageViewByName(String name, RecycleImageView recycleImageView, ImageSpec spec, int defResId) {
        if (recycleImageView == null) {
            HttpLog.logError("recycleImageView is null");
        } else {
            // getIdentifier returns 0 when the package has no drawable with that name, which is
            // why defResId is used as the fallback.
            int resId = AppConfig.getInstance().getContext().getResources().getIdentifier(name, "drawable", AppConfig.getInstance().getContext()
                    .getPackageName());

            if (resId == 0) {
                resId = defResId;
            }

            BitmapDrawable d = loadCachedDrawable(spec.getSize().getWidth(), spec.getSize().getHeight(), resId);
            recycleImageView.setImageDrawable(d);
        }
    }

    /**
     * @param resId background resId
     * @param view  target view
     * @param spec  loading parameters
     */
    public static void setViewBackgroundResource(int resId, View view, ImageSpec spec) {
        if (view != null) {
            BitmapDrawable d = loadCachedDrawable(spec.getSize().getWidth(), spec.getSize().getHeight(), resId);

            // View.setBackground exists only from API 16, so older devices take the
            // setBackgroundDrawable branch.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(d);
            } else {
                view.setBackgroundDrawable(d);
            }
        }
    }

    /**
     * @param name     'drawable' name
     * @param view     target view
     * @param spec     loading parameters
     * @param defResId default pic resId
     */
    public static void setViewBackgroundByName(String name, View view, ImageSpec spec, int defResId) {
        if (view != null) {
            int resId = AppConfig.getInstance().getContext().getResources().getIdentifier(name, "drawable", AppConfig.getInstance().getContext()
                    .getPackageName());
            if (resId == 0) {
                resId = defResId;
            }
            BitmapDrawable d = loadCachedDrawable(spec.getSize().getWidth(), spec.getSize().getHeight(), resId);

            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(d);
            } else {
                view.setBackgroundDrawable(d);
            }
        }
    }

    /**
     * @param name             'drawable' name
     * @param recycleImageView target view
     * @param spec             loading parameters
     * @param defResId         default pic resId
     */
    public static void setImageViewBackgroundByName(String name, RecycleImageView recycleImageView, ImageSpec spec, int defResId) {
        if (recycleImageView == null) {
            HttpLog.logError("recycleImageView is null");
        } else {
            int resId = AppConfig.getInstance().getContext().getResources().getIdentifier(name, "drawable", AppConfig.getInstance().getContext()
                    .getPackageName());
            if (resId == 0) {
                resId = defResId;
            }
            BitmapDrawable d = loadCachedDrawable(spec.getSize().getWidth(), spec.getSize().getHeight(), resId);
            // Unlike setImageViewByName, this sets the view's background and leaves its image
            // source alone.
            recycleImageView.setBackgroundDrawable(d);
        }
    }

    /**
     * Looks the drawable up by a key made from resId and the size; on a miss with a positive resId
     * it decodes with spec null, so RGB_565 is used. A failed decode still returns a drawable
     * wrapping a null bitmap, but that drawable is not cached. With resId 0 or below, the cache
     * lookup's result is returned as is.
     */
    public static BitmapDrawable loadCachedDrawable(int width, int height, int resId) {
        String key = buildCacheKey(String.valueOf(resId), width, height);
        BitmapDrawable bd = ImageLoader.getDrawable(key);

        if (bd == null && resId > 0) {
            Bitmap b = decodeSampledBitmapFromResourceId(AppConfig.getInstance().getContext(), resId, width, height, null);

            if (Build.VERSION.SDK_INT > 11) {
                bd = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), b);
            } else {
                bd = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), b);
            }
            if (b != null) {
                ImageLoader.putDrawable(key, bd);
            }
        }
        return bd;
    }


    /**
     * Same flow as loadCachedDrawable, but it decodes with the spec's bitmap config. The key holds
     * no config, so the same resId and size share one cache entry whichever method stored it
     * first.
     */
    public static BitmapDrawable loadDrawableByResId(int resId, ImageSpec spec) {
        String key = buildCacheKey(String.valueOf(resId), spec.getSize().getWidth(), spec.getSize().getHeight());
        BitmapDrawable bd = ImageLoader.getDrawable(key);

        if (bd == null && resId > 0) {
            Bitmap b = decodeBitmapFromResource(AppConfig.getInstance().getContext(), resId, spec);

            if (Build.VERSION.SDK_INT > 11) {
                bd = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), b);
            } else {
                bd = new BitmapDrawable(AppConfig.getInstance().getContext().getResources(), b);
            }
            if (b != null) {
                ImageLoader.putDrawable(key, bd);
            }
        }
        return bd;
    }


    public static Bitmap decodeSampledBitmapFile(String filepath, ImageSpec spec) {
        return decodeBitmapFile(filepath, spec, false);
    }


    /**
     * Returns null for a null or empty path, for a missing file, or when decoding runs out of
     * memory. If decoding failed and rotation was requested, rotateBitmap catches the resulting
     * exception and null is still returned.
     */
    public static Bitmap decodeBitmapFile(String filepath, ImageSpec spec, boolean rorateBitmap) {
        Bitmap bitmap = null;
        if (filepath != null && filepath.length() != 0) {
            File file = new File(filepath);
            if (!file.exists()) {
                if (HttpLog.isHttpLogEnabled()) {
                    HttpLog.logVerbose("DecodeSampledBitmapFile file not exists");
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = spec.getConfig().getConfig();
                options.inJustDecodeBounds = true;

                // This pass only fills outWidth and outHeight and allocates no pixels;
                // calculateInSampleSize needs those values.
                BitmapFactory.decodeFile(file.getPath(), options);
                options.inSampleSize = ImageUtils.calculateInSampleSize(options, spec.getSize().getWidth(), spec.getSize().getHeight());
                options.inJustDecodeBounds = false;
                try {
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                } catch (OutOfMemoryError e) {
                    HttpLog.logException(e, "Decode file oom.");
                    System.gc();
                }

                if (rorateBitmap) {
                    bitmap = rotateBitmap(filepath, bitmap);
                }
            }
        } else {
            if (HttpLog.isHttpLogEnabled()) {
                HttpLog.logVerbose("DecodeSampledBitmapFile path is empty");
            }
        }

        return bitmap;
    }


    /**
     * Worked example for a 4000x3000 image with a 400x300 request: both ratios round to 10,
     * 12,000,000 / 100 = 120,000 is not above 240,000, and 4000 / 10 fits the texture limit, so
     * the result is 10. An image that already fits both sides returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSizeForSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value.
            inSampleSizeForSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should get the
            // right sample size in two passes.

            if (inSampleSizeForSize <= 0) {
                // A ratio can round to 0 when one side is much smaller than requested, for example
                // a width of 10 against a request of 1000 gives round(0.01) = 0, and a sample size
                // of 0 would be invalid.
                inSampleSizeForSize = 1;
            }

            // Panorama example: 8000x1000 with a 400x400 request starts at min(3, 20) = 3 and then
            // steps to 5, because 8,000,000 / 25 = 320,000 is no longer above 2 * 160,000.
            float totalPixels = width * height;
            float totalReqPixels = reqWidth * reqHeight * 2;

            // Grow the sample size until at most twice the requested pixels remain
            // and neither side exceeds the maximum texture size
            while (totalPixels / (inSampleSizeForSize * inSampleSizeForSize) > totalReqPixels
                    || exceedsMaxTextureSize(inSampleSizeForSize, width, height)) {
                inSampleSizeForSize++;
            }
        }

        return inSampleSizeForSize;
    }

    /**
     * Reads the EXIF orientation tag from the file and applies the matching rotation. Orientations
     * without a case here use a rotation of 0 and an identity matrix. On any exception, including
     * an unreadable file or a null bitmap, the error is logged and the input bitmap is returned
     * unchanged.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose is done as a vertical flip followed by a 90 degree rotation,
                    // because postRotate applies after the scale already in the matrix.
                    matrix.setScale(1, -1);
                    rotate = 90;
                    break;
            }
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            HttpLog.logException(e, "RotateBitmap error");
        }
        return bitmap;
    }


    /**
     * Sample sizes above 2 are rounded down to an even number before the check, so 5 is tested as
     * 4 and 7 as 6. For example, a width of 9000 with sample size 3 is tested as 9000 / 2 = 4500,
     * which is above 4096 and returns true. sampleSize must be at least 1, which
     * calculateInSampleSize guarantees.
     */
    public static boolean exceedsMaxTextureSize(int sampleSize, int width, int height) {
        if (sampleSize > 2) {
            sampleSize = ((sampleSize / 2) * 2);
        }

        // 4096 is taken as the maximum texture size
        if ((width / sampleSize) > 4096 || (height / sampleSize) > 4096) {
            return true;
        }
        return false;
    }


    /**
     * Decodes a resource sampled down to the size given by the spec.
     */
    public static Bitmap decodeBitmapFromResource(Context context, int resId, ImageSpec spec) {
        return decodeSampledBitmapFromResourceId(context, resId, spec.getSize().getWidth(), spec.getSize().getHeight(), spec);
    }


    /**
     * The first parameter is a Context despite its name. Without a spec the bitmap is decoded as
     * RGB_565, and the method returns null if it runs out of memory.
     */
    public static Bitmap decodeSampledBitmapFromResourceId(Context resources, int resId, int reqWidth, int reqHeight, ImageSpec spec) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = spec != null ? spec.getConfig().getConfig() : Bitmap.Config.RGB_565;

        BitmapFactory.decodeResource(resources.getResources(), resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            HttpLog.logException(e, "decodeSampledBitmapFromResourceId oom.");
            System.gc();
        }

        return bitmap;
    }


    /**
     * Follows the same two-pass decode as the resource path, but does not catch OutOfMemoryError,
     * so that error reaches the caller.
     */
    public static Bitmap decodeSampledBitmapFromBytes(byte[] bs, int reqWidth, int reqHeight, Object pool, ImageSpec spec) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = spec != null ? spec.getConfig().getConfig() : Bitmap.Config.RGB_565;

        BitmapFactory.decodeByteArray(bs, 0, bs.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;

        // applyReusableOptions carries @TargetApi(11), so it is only called on SDK levels above
        // 11.
        if (Build.VERSION.SDK_INT > 11) {
            applyReusableOptions(options, pool);
        }

        return BitmapFactory.decodeByteArray(bs, 0, bs.length, options);
    }

    @TargetApi(11)
    private static void applyReusableOptions(BitmapFactory.Options options, Object obj) {
        // Currently does nothing
    }

    /**
     * Without a spec, the sample size targets the RGB_565 third-screen size from
     * ImageSpec.getRgb565ThirdScreen().
     */
    public static Bitmap decodeBitmapFromBytes(byte[] bs, ImageSpec spec) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = spec != null ? spec.getConfig().getConfig() : Bitmap.Config.RGB_565;

        BitmapFactory.decodeByteArray(bs, 0, bs.length, options);

        if (spec == null) {
            options.inSampleSize = calculateInSampleSize(options, ImageSpec.getRgb565ThirdScreen().getSize().getWidth(), ImageSpec
                    .getRgb565ThirdScreen().getSize().getHeight());
        } else {
            options.inSampleSize = calculateInSampleSize(options, spec.getSize().getWidth(), spec.getSize().getHeight());
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(bs, 0, bs.length, options);
    }

    /**
     * Returns the number of bytes held by the pixels, for example 100x100 ARGB_8888 is 400 row
     * bytes * 100 = 40,000, and returns 0 for null. getByteCount is used only from API 13, with
     * rowBytes * height as the fallback.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT > 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
