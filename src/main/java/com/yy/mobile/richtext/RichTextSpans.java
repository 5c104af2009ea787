package com.yy.mobile.richtext;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 富文本加上的 span 的类型：都是 Span；RichTextManager 的功能加的是 FeatureSpan。
 */
public class RichTextSpans {

    public interface Span {
    }

    public interface RichSpan extends Span {
    }

    public interface FeatureSpan extends RichSpan {
    }

    /** 表情图，code 是它替换的文字 */
    public static class EmoticonSpan extends ImageSpan implements FeatureSpan {
        public final String code;

        public EmoticonSpan(Drawable drawable, String code) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
            this.code = code;
        }
    }
}
