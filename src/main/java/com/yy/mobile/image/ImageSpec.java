/*
 * Describes a target image size and bitmap pixel format. A Size holds either fixed pixel
 * dimensions or a fraction of the screen. The fraction form reads the screen size through the
 * AppConfig context on the first getWidth or getHeight call, caches the scaled result, and falls
 * back to 300 on error. Lazily created shared specs pair the four preset fractions with RGB_565 or
 * ARGB_8888.
 */
package com.yy.mobile.image;

import android.graphics.Bitmap;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.util.DeviceUtils;

/**
 * Image specification<br>
 * Specified image width, height, and bitmap configuration<br>
 */
public class ImageSpec {

	/**
	 * Both constructors replace the size default; the config stays RGB_565 only when the spec is
	 * built from a width and height.
	 */
	private Size size = Size.THIRD;
	private BitmapConfigSpec config = BitmapConfigSpec.RGB_565;

	public ImageSpec(int width, int height) {
		this.size = new Size(width, height);
	}

	public ImageSpec(Size size, BitmapConfigSpec config) {
		this.size = size;
		this.config = config;
	}

	public Size getSize() {
		return size;
	}

	public BitmapConfigSpec getConfig() {
		return config;
	}

	/**
	 * Eight lazily built shared instances, one per fraction and config pair; the static
	 * synchronized getters keep concurrent first calls from creating duplicates.
	 */
	private static ImageSpec rgb565ThirdScreen;

	private static ImageSpec rgb565HalfScreen;

	private static ImageSpec rgb565TenthScreen;

	private static ImageSpec rgb565FullScreen;

	private static ImageSpec argbThirdScreen;

	private static ImageSpec argbHalfScreen;

	private static ImageSpec argbTenthScreen;

	private static ImageSpec argbFullScreen;

	/**
	 * 1/3 screen width * height, rgb_565<br>
	 * 屏幕宽度的1/3，高度等比
	 */
	public static synchronized ImageSpec getRgb565ThirdScreen() {
		if (rgb565ThirdScreen == null) {
			rgb565ThirdScreen = new ImageSpec(Size.THIRD, BitmapConfigSpec.RGB_565);
		}
		return rgb565ThirdScreen;
	}

	/**
	 * 1/2 screen width * height, rgb_565<br>
	 * 屏幕宽度的1/2，高度等比
	 */
	public static synchronized ImageSpec getRgb565HalfScreen() {
		if (rgb565HalfScreen == null) {
			rgb565HalfScreen = new ImageSpec(Size.HALF, BitmapConfigSpec.RGB_565);
		}
		return rgb565HalfScreen;
	}

	/**
	 * 1/10 screen width * height, rgb_565<br>
	 * 屏幕宽度的1/10，高度等比
	 */
	public static synchronized ImageSpec getRgb565TenthScreen() {
		if (rgb565TenthScreen == null) {
			rgb565TenthScreen = new ImageSpec(Size.TENTH, BitmapConfigSpec.RGB_565);
		}
		return rgb565TenthScreen;
	}

	/**
	 * Full screen width * height, rgb_565<br>
	 * 全屏幕的宽与高
	 */
	public static synchronized ImageSpec getRgb565FullScreen() {
		if (rgb565FullScreen == null) {
			rgb565FullScreen = new ImageSpec(Size.FULL, BitmapConfigSpec.RGB_565);
		}
		return rgb565FullScreen;
	}

	/**
	 * 1/3 screen width * height, argb_8888<br>
	 * 屏幕宽度的1/3，高度等比
	 */
	public static synchronized ImageSpec getArgbThirdScreen() {
		if (argbThirdScreen == null) {
			argbThirdScreen = new ImageSpec(Size.THIRD, BitmapConfigSpec.ARGB_8888);
		}
		return argbThirdScreen;
	}


	/**
	 * 1/2 screen width * height, argb_8888<br>
	 * 屏幕宽度的1/2，高度等比
	 */
	public static synchronized ImageSpec getArgbHalfScreen() {
		if (argbHalfScreen == null) {
			argbHalfScreen = new ImageSpec(Size.HALF, BitmapConfigSpec.ARGB_8888);
		}
		return argbHalfScreen;
	}

	/**
	 * 1/10 screen width * height, argb_8888<br>
	 * 屏幕宽度的1/10，高度等比
	 */
	public static synchronized ImageSpec getArgbTenthScreen() {
		if (argbTenthScreen == null) {
			argbTenthScreen = new ImageSpec(Size.TENTH, BitmapConfigSpec.ARGB_8888);
		}
		return argbTenthScreen;
	}

	/**
	 * Full screen width * height, argb_8888<br>
	 * 全屏幕的宽与高
	 */
	public static synchronized ImageSpec getArgbFullScreen() {
		if (argbFullScreen == null) {
			argbFullScreen = new ImageSpec(Size.FULL, BitmapConfigSpec.ARGB_8888);
		}
		return argbFullScreen;
	}

	public static class Size {

		public static final Size FULL = new Size(1f);
		public static final Size HALF = new Size(0.5f);
		/**
		 * THIRD uses 0.3 rather than exactly one third, so a 1080-pixel-wide screen resolves to
		 * 324.
		 */
		public static final Size THIRD = new Size(0.3f);
		public static final Size TENTH = new Size(0.1f);

		/**
		 * A value of 0 means not yet resolved. A Size built from fixed dimensions has fraction 0,
		 * so a dimension passed as 0 or less is computed from the screen as 0 and is recomputed on
		 * every call.
		 */
		private int width, height;
		private float fraction;

		public Size(float fraction) {
			this.fraction = fraction;
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			if (width > 0) {
				return width;
			}

			try {
				int w = DeviceUtils.getScreenWidth(AppConfig.getInstance().getAppContext());
				// The compound assignment casts back to int and truncates: with fraction 0.5, a
				// 1081-pixel width becomes 540.
				w *= fraction;
				width = w;
				HttpLog.logDebug("Screen width %d", width);
			} catch (Exception e) {
				// The fallback is stored in the field, so later calls return 300 without retrying
				// the screen query.
				width = 300;
				HttpLog.logException(e, "Screen width error, use default");
			}
			return width;
		}

		public int getHeight() {
			if (height > 0) {
				return height;
			}
			try {
				int h = DeviceUtils.getScreenHeight(AppConfig.getInstance().getAppContext());
				// Unlike getWidth, this logs the raw screen height before the fraction is applied.
				HttpLog.logDebug("Screen height %d", h);
				h *= fraction;
				height = h;
			} catch (Exception e) {
				height = 300;
				HttpLog.logException(e, "Screen height error, use default");
			}
			return height;
		}

	}

	/**
	 * Wraps a Bitmap.Config so specs can share the two preset instances; the public constructor
	 * accepts any other config as given.
	 */
	public static class BitmapConfigSpec {

		public static final BitmapConfigSpec RGB_565 = new BitmapConfigSpec(
				Bitmap.Config.RGB_565);
		public static final BitmapConfigSpec ARGB_8888 = new BitmapConfigSpec(
				Bitmap.Config.ARGB_8888);

		private Bitmap.Config config;

		public BitmapConfigSpec(Bitmap.Config config) {
			this.config = config;
		}

		public Bitmap.Config getConfig() {
			return this.config;
		}
	}
}
