/*
 * Turns raw GIF bytes into a drawable. It builds a RecycleGifDrawable from the data and starts it
 * at once when the constructor flag asks; it falls back to a plain white ColorDrawable when the
 * data is null or parsing throws, so decode never returns null.
 */
package com.yy.mobile.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.yy.mobile.util.log.Logger2;

import pl.droidsonroids.gif.RecycleGifDrawable;

/**
 * The drawable decoder which decode the gif image data.
 * <br>Uses {@link RecycleGifDrawable} to parse and display gif image.
 */
public class GifDrawableDecoder implements DrawableDecoder {

	private boolean autoStart;

	public GifDrawableDecoder(boolean autoStart) {
		this.autoStart = autoStart;
	}

	@Override
	public Drawable decode(byte[] rawData) {
		Drawable drawable = null;

		try {
			if (rawData == null) {
				Logger2.warn(this, "Gif parse error, data is null.");

				return new ColorDrawable(Color.WHITE);
			}

			RecycleGifDrawable gifDrawable = new RecycleGifDrawable(rawData);

			drawable = gifDrawable;

			if (autoStart) {
				gifDrawable.start();
			}
		} catch (Exception e) {
			Logger2.error(this, "Gif parse exception.", e);

			drawable = new ColorDrawable(Color.WHITE);
		} catch (Throwable e) {
			Logger2.error(this, "Gif parse error.", e);

			drawable = new ColorDrawable(Color.WHITE);
		}

		return drawable;
	}

}
