package com.garvato.core.gallery.module;

/**
 * The upload qualities offered for gallery photos (code, name, description) and the sizes a photo is
 * scaled to for each level before upload.
 */
public class QualityConfig {
    public static final int[] codes = {0, 1};
    public static final String[] names = {"普通", "原图"};
    public static final String[] descriptions = {"压缩后上传，省流量", "原图上传，更清晰"};

    public enum QualityLevel {
        THUMB(200, 200, 70),
        NORMAL(720, 1280, 80),
        COMPRESSED(1080, 1920, 85),
        ORIGINAL(0, 0, 100);

        public final int maxWidth;
        public final int maxHeight;
        public final int quality;

        QualityLevel(int maxWidth, int maxHeight, int quality) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.quality = quality;
        }
    }
}
