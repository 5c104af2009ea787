/*
 * Wraps a TextView so that every edit to its text is passed to RichTextManager, together with the
 * current parse flags and extra object. The constructors can install LinkMovementMethod so that
 * clickable spans respond to taps, and they always register the text watcher. setRichTextWithExtra
 * and setTextDirect store the extra object before setting the text, so the watcher that runs
 * during setText sees the new value.
 */
package com.yy.mobile.richtext.wrap;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;

import java.util.regex.Matcher;

/**
 * <p>
 * TextView包装类
 * 默认加上TextWatcher 文本改变时交给RichTextManager处理
 * </p>
 */
public class RichTextViewWrapper {

    private TextView textView;
    private Object extra;
    /**
     * Passed unchanged to processText on every edit, and stays at this default until
     * setRichTextFlags is called.
     */
    private int richTextFlags = Integer.MAX_VALUE;

    public RichTextViewWrapper(TextView textView) {
        this(textView,true);
    }

    public RichTextViewWrapper(TextView textView, boolean clickable) {
        this.textView = textView;
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        addTextWatcher();
    }

    /**
     * 设置解析规则
     * @param flags 解析规则
     */
    public void setRichTextFlags(int flags){
        richTextFlags = flags;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * 设置富文本
     *
     * @param src 文本源
     */
    public void setRichText(CharSequence src) {
        setRichTextWithExtra(src, null);
    }

    /**
     * 设置富文本
     *
     * @param src 文本源
     * @param extra 额外参数
     */
    public void setRichTextWithExtra(CharSequence src, Object extra) {
        // Stored before setText, because the text watcher reads this field while setText runs.
        this.extra = extra;
        String srcStr = src.toString();
        String resultStr;
        StringBuilder contentSb = new StringBuilder();
        // When the source contains an image, the text up to the end of the first image match is
        // kept as it is and any remainder is moved to a new line after it: an image followed by
        // "abc" becomes the image, a line break, then "abc".
        if (ImageFilter.containsImage(srcStr)) {
            contentSb.reverse();
            Matcher imgMatcher = ImageFilter.imageMatcher(srcStr);
            if (imgMatcher.find()) {
                String imagePart = srcStr.substring(0, imgMatcher.end());
                String leftover = srcStr.substring(imgMatcher.end(), srcStr.length());
                if (TextUtils.isEmpty(leftover)) {
                    contentSb.append(imagePart);
                } else {
                    contentSb.append(imagePart).append("\n").append(leftover);
                }
            }
        } else {
            contentSb.append(srcStr);
        }
        resultStr = contentSb.toString();
        textView.setText(resultStr);
    }

    public void setTextDirect(final CharSequence content, Object extra, boolean showAll) {
        this.extra = extra;
        this.textView.setText(content);
    }

    // 文本改变时交给RichTextManager处理
    private void addTextWatcher() {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the ones made by setRichText and
                // setTextDirect, so the flags and extra object must be set before the text is.
                RichTextManager.getInstance().
                        processText(textView.getContext(), s, richTextFlags, extra);
            }
        });
    }

    public void setVisibility(int visibility){
        textView.setVisibility(visibility);
    }
}
