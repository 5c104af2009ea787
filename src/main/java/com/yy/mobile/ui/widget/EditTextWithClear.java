/*
 * Makes the right compound drawable act as a clear button: it is shown while there is text and
 * removed when the field is empty, and a touch up near the right edge empties the text. The
 * overridden setCompoundDrawables remembers the last non-null right drawable as clearIcon.
 * updateClearIcon puts it back or takes it away on each text change.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的编辑框
 */
public class EditTextWithClear extends EditText {
    private Drawable clearIcon;
    private Rect clearIconBounds;

    public EditTextWithClear(Context context) {
        super(context);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs before any text change, so the icon matches the initial text.
        updateClearIcon();

        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public void updateClearIcon(){
        String currentStr = getText().toString();
        if (currentStr.length()==0) {
            setCompoundDrawables(null,null,null,null);
        } else {
            // If no right drawable was ever given, clearIcon is null and no icon appears.
            setCompoundDrawables(null,null,clearIcon,null);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The clear icon is kept so it is shown and tappable again after reattaching.
        clearIconBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // clearIcon stays set while the icon is hidden, so this check also runs when the text is
        // empty.
        if (clearIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clearIconBounds = clearIcon.getBounds();
                int rightest = getWidth();
                // The tap zone is three icon widths in from the right edge. Example: width 600,
                // icon width 30, so an X above 510 clears.
                int leftest = rightest - (clearIconBounds.width() * 3);
                if ((int)event.getX() > leftest) {
                    setText("");
                    // The up is passed on as a cancel, so the EditText does not treat it as a
                    // completed tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Null right drawables are not stored, so hiding the icon keeps it for the next time text
        // appears.
        if (right != null)
            clearIcon = right;
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
