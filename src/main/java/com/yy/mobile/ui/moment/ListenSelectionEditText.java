/*
 * Keeps the cursor and selection of an EditText from landing inside an image span or a coloured
 * span. It also makes a backspace at the end of a coloured span select that whole span first, so
 * the span is deleted as one piece. Every selection change passes through onSelectionChanged,
 * which calls fixSelectionAroundSpans. onKeyDown adjusts the selection for the delete key before
 * the default key handling runs.
 */
package com.yy.mobile.ui.moment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ListenSelectionEditText extends EditText {

    public ListenSelectionEditText(Context context) {
        super(context);
    }

    public ListenSelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenSelectionEditText(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListenSelectionEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        fixSelectionAroundSpans(this);
    }

    /**
     * Checks image spans first, then foreground spans, and rereads the selection before each test
     * because an earlier setSelection may already have moved it. For an image span, a boundary
     * strictly inside the span moves forward by one: with an image over [4,6) and the cursor at 5,
     * the selection becomes (6,6). For a foreground span, the boundary jumps to the span's end:
     * with a span over [2,8) and selection (5,5), start becomes 8 and end becomes max(5, 8) = 8.
     */
    public void fixSelectionAroundSpans(EditText editText) {
        ImageSpan[] spans = editText.getEditableText().getSpans(0, editText.length(), ImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            // A boundary equal to a span's start or end counts as outside, so the cursor may rest
            // right before or after a span. When start moves, end stays unless it would fall
            // behind the new start.
            if (editText.getEditableText().getSpanStart(spans[i]) < editText.getSelectionStart() && editText.getEditableText().getSpanEnd(spans[i]) > editText.getSelectionStart()) {
                editText.setSelection(editText.getSelectionStart() + 1, (editText.getSelectionEnd() >= editText.getSelectionStart() + 1) ? editText.getSelectionEnd() : editText.getSelectionEnd() + 1);
            }
            if (editText.getEditableText().getSpanStart(spans[i]) < editText.getSelectionEnd() && editText.getEditableText().getSpanEnd(spans[i]) > editText.getSelectionEnd()) {
                editText.setSelection(editText.getSelectionStart(), editText.getSelectionEnd() + 1);
            }
        }

        ForegroundColorSpan[] foregrounds = editText.getEditableText().getSpans(0, editText.length(), ForegroundColorSpan.class);
        for (int i = 0; i < foregrounds.length; i++) {
            if (editText.getEditableText().getSpanStart(foregrounds[i]) < editText.getSelectionStart() && editText.getEditableText().getSpanEnd(foregrounds[i]) > editText.getSelectionStart()) {
                editText.setSelection(editText.getEditableText().getSpanEnd(foregrounds[i]), editText.getSelectionEnd() > editText.getEditableText().getSpanEnd(foregrounds[i]) ? editText.getSelectionEnd() : editText.getEditableText().getSpanEnd(foregrounds[i]));
            }

            if (editText.getEditableText().getSpanStart(foregrounds[i]) < editText.getSelectionEnd() && editText.getEditableText().getSpanEnd(foregrounds[i]) > editText.getSelectionEnd()) {
                editText.setSelection(editText.getSelectionStart(), editText.getEditableText().getSpanEnd(foregrounds[i]));
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Only a collapsed cursor is handled; with a range selected, the default delete
            // removes that range as is. If the cursor sits exactly at a coloured span's end, the
            // first such span is selected in full, so the super call deletes the whole span in one
            // keystroke.
            if (getSelectionEnd() == getSelectionStart()) {
                ForegroundColorSpan[] foregrounds = getEditableText().getSpans(0, length(), ForegroundColorSpan.class);
                for (int i = 0; i < foregrounds.length; i++) {
                    if (getSelectionStart() == getEditableText().getSpanEnd(foregrounds[i])) {
                        setSelection(getEditableText().getSpanStart(foregrounds[i]), getEditableText().getSpanEnd(foregrounds[i]));
                        break;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
