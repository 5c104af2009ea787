package com.yy.mobile.image;

import android.graphics.drawable.Drawable;

/**
 * Decodes the raw data of an image into a drawable.
 */
public interface DrawableDecoder {

	Drawable decode(byte[] rawData);
}
