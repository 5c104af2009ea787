package com.yy.mobile.image;

/** {@link ImageOptions} 预设的另一组名字 */
public class ImageConfig {

    public static ImageOptions defaultImageConfig() {
        return ImageOptions.defaultOptions();
    }

    public static ImageOptions smallImageConfig() {
        return ImageOptions.iconOptions();
    }
}
