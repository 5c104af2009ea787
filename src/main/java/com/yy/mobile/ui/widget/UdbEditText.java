/*
 * An EditText paired with an external clear button that is visible only while the field has focus
 * and text. The button is given either as a view or as an id; an id is looked up lazily from the
 * root view in updateClearButton. Focus changes and text changes refresh the button's visibility.
 * Integer.MIN_VALUE in clearButtonId means no id is pending, and each setter clears the other's
 * field. Clicking the button empties the text and focuses the field.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.dodola.rocoo.Hack;

/**
 * 带清除按钮的EditText，获得焦点且有内容时显示清除按钮
 */
public class UdbEditText extends EditText {
    View clearButton;
    /**
     * Integer.MIN_VALUE is the "no id pending" value tested in updateClearButton.
     */
    int clearButtonId = Integer.MIN_VALUE;

    public UdbEditText(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UdbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UdbEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // This runs after super, so isFocused already reflects the new focus state.
        updateClearButton();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // This can run during EditText construction, before the subclass's fields are set, so
        // clearButton may be null. Like updateClearButton, this check requires focus.
        if (clearButton != null) {
            clearButton.setVisibility(isFocused() && getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * 设置清除按钮
     *
     * @param view 清除按钮
     */
    public void setClearButton(View view) {
        if (view == null) {
            return;
        }

        clearButton = view;
        // A view given directly replaces any id still waiting to be looked up.
        clearButtonId = Integer.MIN_VALUE;

        view.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // setText("") goes through onTextChanged, which hides the button because the text
                // is now empty.
                UdbEditText.this.setText("");
                UdbEditText.this.requestFocus();
            }
        });

        updateClearButton();
    }

    /**
     * 设置清除按钮的ID
     *
     * @param id 清除按钮的ID
     */
    public void setClearButtonId(int id) {
        clearButtonId = id;
        // The old view is dropped so that the next update looks the button up by this id.
        clearButton = null;

        updateClearButton();
    }

    private void updateClearButton() {
        if (clearButton == null && clearButtonId == Integer.MIN_VALUE) {
            return;
        }
        if (clearButton == null && clearButtonId != Integer.MIN_VALUE) {
            // The search covers the whole root view, so the button may sit anywhere in the
            // window's hierarchy. If it is not found, the id is forgotten and later updates do
            // nothing until a setter is called again.
            clearButton = getRootView().findViewById(clearButtonId);
            if (clearButton == null) {
                clearButtonId = Integer.MIN_VALUE;
                return;
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    UdbEditText.this.setText("");
                    UdbEditText.this.requestFocus();
                }
            });
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        clearButton.setVisibility(isFocused() && getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
