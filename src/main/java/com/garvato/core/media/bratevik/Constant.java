/*
 * Groups constants for the media code; the nested WaterMarkOrigin enum names the four corners a
 * watermark can be anchored to.
 */
package com.garvato.core.media.bratevik;

import com.dodola.rocoo.Hack;

public class Constant {

    public Constant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 水印位置
     */
    public static enum WaterMarkOrigin {
        LeftTop,
        LeftBottom,
        RightTop,
        RightBottom;

        WaterMarkOrigin() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
