package com.yy.mobile.richtext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 富文本里可以点的 span；点击交给 RichTextManager 设的监听器。
 */
public class BaseSpan extends ClickableSpan implements RichTextSpans.RichSpan {

    @Override
    public void onClick(View widget) {
        RichTextManager.getInstance().onSpanClick(widget, this);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
