package com.yy.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 位图的缩放、裁剪、压缩，图片文件的尺寸和方向。
 */
public class BitmapUtils {

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap cropBitmap(Bitmap source, Rect rect) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return source;
        }
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }

    /** 图片文件的宽高（不解码像素） */
    public static Rect getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** EXIF 记的拍摄方向（0、90、180、270 度） */
    public static int getRotationDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getRotation(String path) {
        return getRotationDegrees(path);
    }

    /**
     * 把 src 缩到不超过 maxWidth x maxHeight、再做 matrix 变换（如旋转），按 quality 存成 dst
     * （.png 存 PNG，其余存 JPEG）。成功时返回 true。
     */
    public static boolean compress(String src, String dst, int maxWidth, int maxHeight, Matrix matrix, int quality) {
        Rect bounds = getImageBounds(src);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.width() / (options.inSampleSize * 2) >= maxWidth && bounds.height() / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        if (matrix != null) {
            m.postConcat(matrix);
        }
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        try {
            OutputStream os = new FileOutputStream(dst);
            try {
                return out.compress(dst.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, quality, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
