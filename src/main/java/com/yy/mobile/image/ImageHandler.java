package com.yy.mobile.image;

import android.graphics.Bitmap;

/**
 * 加载后对图片的处理（如头像的裁剪）：拿到解码后的位图，返回要显示的位图。
 */
public interface ImageHandler {

    Bitmap handle(Bitmap source);
}
