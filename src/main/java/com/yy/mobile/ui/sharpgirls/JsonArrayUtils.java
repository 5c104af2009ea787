package com.yy.mobile.ui.sharpgirls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The answer a web page gets for picked photos: a JSON array with, for each photo, a small base64
 * thumbnail ("thumbnail", scaled down to about the given size) and its local path ("localFileName").
 */
public class JsonArrayUtils {

    public static String buildPhotoJson(List<String> paths, int width, int height) {
        JSONArray array = new JSONArray();
        if (paths != null) {
            for (String path : paths) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    int sample = Math.min(opts.outWidth / Math.max(width, 1), opts.outHeight / Math.max(height, 1));
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = sample > 0 ? sample : 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    JSONObject item = new JSONObject();
                    if (bitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        boolean jpg = path.endsWith("jpg") || path.endsWith("jpeg");
                        bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
                        bitmap.recycle();
                        item.put("thumbnail", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                    }
                    item.put("localFileName", path);
                    array.put(item);
                } catch (Throwable t) {
                    Logger2.error("JsonArrayUtils", "photo thumbnail failed: " + path, t);
                }
            }
        }
        return array.toString();
    }

    public static String buildPhotoJson(String[] paths, int width, int height) {
        return buildPhotoJson(paths == null ? null : Arrays.asList(paths), width, height);
    }
}
