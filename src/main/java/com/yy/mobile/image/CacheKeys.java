package com.yy.mobile.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.mobile.http.httpsparser.UrlConverter;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ImageUtils;

import java.io.File;

/**
 * 图片缓存的键：地址，或地址加目标大小和变换。
 */
public class CacheKeys {

    public static String fromUrl(String url) {
        return UrlConverter.convert(url);
    }

    public static String forUrl(String url) {
        return fromUrl(url);
    }

    /** 例："#W100#H200#Tcom.x.CircleTransform#http://a/b.png"；没有变换时不带 #T 段 */
    public static String buildKey(String url, int width, int height, String transformName) {
        StringBuilder sb = new StringBuilder().append("#W").append(width).append("#H").append(height);
        if (transformName != null) {
            sb.append("#T").append(transformName);
        }
        return sb.append('#').append(fromUrl(url)).toString();
    }

    public static String buildKey(String url, ImageOptions options) {
        return buildKey(url, options.getSize().getWidth(), options.getSize().getHeight(),
                options.getTransform() != null ? options.getTransform().getClass().getName() : null);
    }

    /** 内存缓存里 key 的位图；没有时把 key 当文件路径按 options 的大小解码；都没有时为 null */
    public static Bitmap getBitmap(String key, ImageOptions options) {
        BitmapDrawable d = ImageLoader.getDrawable(key);
        if (d != null) {
            return d.getBitmap();
        }
        return key != null && new File(key).isFile() ? ImageUtils.decodeSampledBitmapFile(key, options.toSpec()) : null;
    }
}
