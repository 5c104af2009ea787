package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.text.Spannable;

/**
 * A parser of one kind of rich-text link in a message: it finds its links in the text and applies
 * them (spans, or a rewritten message that the parser keeps).
 */
public abstract class RichTextParser {

    public abstract void parseSpannable(Context context, Spannable spannable, int defaultColor);

    public abstract void parseSpannableWithData(Context context, Spannable spannable, int defaultColor, Object data);

    /** Applies the parser to the spannable; defaultColor is the colour of the link text. */
    public void addSpans(Context context, Spannable spannable, int defaultColor) {
        parseSpannable(context, spannable, defaultColor);
    }
}
