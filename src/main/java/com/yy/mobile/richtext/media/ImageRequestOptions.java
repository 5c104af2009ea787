package com.yy.mobile.richtext.media;

import com.yy.mobile.image.ImageSpec;

/** 文字里图片的解码要求：三分之一屏，RGB_565 */
public class ImageRequestOptions {
    public final ImageSpec spec = ImageSpec.getRgb565ThirdScreen();
}
