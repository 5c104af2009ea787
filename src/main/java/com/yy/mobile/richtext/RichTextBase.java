package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

/**
 * 一种富文本：在文字里找到自己的格式，加上 span。
 */
public abstract class RichTextBase {

    protected final int indexLimit;
    protected SpanTag.Style tagCache;

    public RichTextBase(int indexLimit) {
        this.indexLimit = indexLimit;
    }

    public abstract void addSpans(Context context, Spannable content, int indexLimit);

    public abstract void addSpansWithData(Context context, Spannable content, int indexLimit, Object sourceData);

    /** 标签的样式，按屏幕密度 */
    protected SpanTag.Style createTagCache(Context context) {
        SpanTag.Style style = new SpanTag.Style();
        style.padding = 4 * context.getResources().getDisplayMetrics().density;
        return style;
    }

    /** span 可以是一个，也可以是一组（Object[]） */
    protected void applySpan(Object spans, Spannable content, int start, int end, int flags) {
        if (spans instanceof Object[]) {
            for (Object span : (Object[]) spans) {
                if (span != null) {
                    content.setSpan(span, start, end, flags);
                }
            }
        } else if (spans != null) {
            content.setSpan(spans, start, end, flags);
        }
    }
}
