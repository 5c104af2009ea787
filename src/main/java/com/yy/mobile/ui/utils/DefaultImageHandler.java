package com.yy.mobile.ui.utils;

import android.graphics.Bitmap;

import com.yy.mobile.image.ImageHandler;

/**
 * The image handling of faces and thumbnails: the picture is cut to its centred square, unless it is
 * kept whole (big photos, GIFs).
 */
public class DefaultImageHandler implements ImageHandler {

    private final boolean keepWhole;

    public DefaultImageHandler(boolean keepWhole) {
        this.keepWhole = keepWhole;
    }

    @Override
    public Bitmap handle(Bitmap source) {
        if (keepWhole || source == null || source.getWidth() == source.getHeight()) {
            return source;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }
}
