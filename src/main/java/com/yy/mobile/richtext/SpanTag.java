package com.yy.mobile.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 把一段链接文字画成一个小标签（圆角底色上的 label）；label 超过 maxChars 个字时截断。
 */
public class SpanTag extends ReplacementSpan implements RichTextSpans.RichSpan {

    /** 标签的样式 */
    public static class Style {
        public int background = 0xff2196f3;
        public int textColor = 0xffffffff;
        public float padding;
    }

    private final Style style;
    private final String label;

    public SpanTag(Style style, String label, int maxChars) {
        this.style = style;
        this.label = label.length() > maxChars && maxChars > 0 ? label.substring(0, maxChars) : label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(label) + style.padding * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float width = paint.measureText(label) + style.padding * 2;
        paint.setColor(style.background);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), style.padding, style.padding, paint);
        paint.setColor(style.textColor);
        canvas.drawText(label, x + style.padding, y, paint);
        paint.setColor(color);
    }
}
