package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.yy.mobile.richtext.media.ImageFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 富文本：按选中的功能把文字里的表情码、图片标签、群链接换成 span。
 */
public class RichTextManager {

    /** 功能；processText 的 flags 里第 ordinal 位表示它 */
    public enum Feature {
        EMOTICON, IMAGE, GROUP_LINK;

        public int flag() {
            return 1 << ordinal();
        }
    }

    /** 点了富文本里的 span */
    public interface SpanClickListener {
        void onSpanClick(View widget, BaseSpan span);
    }

    private static final RichTextManager INSTANCE = new RichTextManager();
    /** 没有给字号时表情的边长（dp） */
    private static final int DEFAULT_EMOTICON_DP = 20;
    /** 群链接标签最多的字数 */
    private static final int TAG_LIMIT = 16;

    private SpanClickListener spanClickListener;

    public static RichTextManager getInstance() {
        return INSTANCE;
    }

    public void setSpanClickListener(SpanClickListener listener) {
        this.spanClickListener = listener;
    }

    void onSpanClick(View widget, BaseSpan span) {
        if (spanClickListener != null) {
            spanClickListener.onSpanClick(widget, span);
        }
    }

    /** 在 text 上（是 Spannable 时就地）加上 features 的 span；size 是表情的边长，0 时用默认值 */
    public Spannable applyFeatures(Context context, CharSequence text, List<Feature> features, int size) {
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableStringBuilder(text == null ? "" : text);
        if (features == null) {
            return spannable;
        }
        for (Feature feature : features) {
            switch (feature) {
                case EMOTICON:
                    addEmoticons(context, spannable, size > 0 ? size
                            : (int) (DEFAULT_EMOTICON_DP * context.getResources().getDisplayMetrics().density));
                    break;
                case IMAGE:
                    new ImageFilter().filter(context, spannable, 0);
                    break;
                case GROUP_LINK:
                    new GroupLinkRichText(TAG_LIMIT).addSpans(context, spannable, TAG_LIMIT);
                    break;
                default:
                    break;
            }
        }
        return spannable;
    }

    public Spannable applyFeatures(Context context, CharSequence text, List<Feature> features) {
        return applyFeatures(context, text, features, 0);
    }

    public Spannable applyRichText(Context context, CharSequence text, List<Feature> features, int size) {
        return applyFeatures(context, text, features, size);
    }

    public Spannable buildSpannable(Context context, CharSequence text, List<Feature> features) {
        return applyFeatures(context, new SpannableStringBuilder(text == null ? "" : text), features, 0);
    }

    public Spannable getRichText(Context context, CharSequence text, List<Feature> features) {
        return buildSpannable(context, text, features);
    }

    public Spannable getSizedRichText(Context context, CharSequence text, List<Feature> features, int size) {
        return applyFeatures(context, new SpannableStringBuilder(text == null ? "" : text), features, size);
    }

    public SpannableString getSpannableString(Context context, CharSequence text, List<Feature> features) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        applyFeatures(context, s, features, 0);
        return s;
    }

    /** flags 按位选功能（见 {@link Feature#flag()}）；extra 是调用方的附加数据 */
    public Spannable processText(Context context, CharSequence text, int flags, Object extra) {
        List<Feature> features = new ArrayList<Feature>();
        for (Feature f : Feature.values()) {
            if ((flags & f.flag()) != 0) {
                features.add(f);
            }
        }
        return applyFeatures(context, text, features, 0);
    }

    private static void addEmoticons(Context context, Spannable spannable, int size) {
        Matcher m = EmoticonItems.matcher(spannable);
        while (m.find()) {
            int resId = EmoticonItems.drawableOf(m.group());
            if (resId == 0 || spannable.getSpans(m.start(), m.end(), RichTextSpans.EmoticonSpan.class).length > 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(resId);
            d.setBounds(0, 0, size, size);
            spannable.setSpan(new RichTextSpans.EmoticonSpan(d, m.group()), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
