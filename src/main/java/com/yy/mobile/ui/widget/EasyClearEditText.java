/*
 * Shows a configurable icon on the right while the field holds text and removes it when the field
 * is emptied, reporting taps on it to a listener along with an int tag. The icon, the tag and
 * whether taps count come from XML attributes during init or from the setters. A text watcher,
 * added on attach and removed on detach, calls updateSmartIcon on each edit. smartIconShowing
 * records whether the icon is shown, and the compound drawable setters clear it whenever the right
 * slot is emptied. The static default listener clears the text.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yy.mobile.framework.R;

/**
 * Edit text that shows a clickable icon on the right while it has text.
 */
public class EasyClearEditText extends EditText {
    private static final String TAG = "EasyClearEditText";

    private TextWatcher textWatcher;

    /**
     * Keeps adding and removing the watcher paired, so repeated attach or detach calls add or
     * remove it at most once.
     */
    private boolean attached = false;

    /**
     * When false, icon taps are ignored and only selectAll can notify the listener.
     */
    private boolean allowInteractive = true;

    /**
     * Set by showSmartIcon and cleared only by the compound drawable setters when they receive no
     * right drawable.
     */
    private boolean smartIconShowing = false;

    private Drawable smartIcon = null;

    /**
     * Passed to every listener call; stays -1 unless set by the setter or by the tag attribute.
     */
    private int smartIconTag = -1;

    /**
     * Used only when icon taps are not handled (interaction off or icon hidden); then every touch
     * up calls the listener, wherever it lands.
     */
    private boolean selectAll = false;

    private SmartIconClickListener smartIconClickListener;

    /**
     * @return whether any touch up notifies the listener
     */
    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * @param selectAll whether any touch up notifies the listener
     */
    public void setSelectAll(boolean selectAll){
        this.selectAll = selectAll;
    }

    public SmartIconClickListener getSmartIconClickListener() {
        return smartIconClickListener;
    }

    public void setSmartIconClickListener(SmartIconClickListener smartIconClickListener) {
        this.smartIconClickListener = smartIconClickListener;
    }

    /**
     * Called when the icon is clicked.
     */
    public interface SmartIconClickListener {

        /**
         * @param tag tag of the icon
         * @param smartEditText the clicked edit text
         */
        void onSmartIconClick(int tag, EasyClearEditText smartEditText);
    }

    /**
     * @return whether clicks on the icon are handled
     */
    public boolean isAllowInteractive() {
        return allowInteractive;
    }

    /**
     * @param allowInteractive whether clicks on the icon are handled
     */
    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    public int getSmartIconTag() {
        return smartIconTag;
    }

    public void setSmartIconTag(int smartIconTag) {
        this.smartIconTag = smartIconTag;
    }

    public Drawable getSmartIcon() {
        return smartIcon;
    }

    /**
     * @param smartIcon drawable resource id of the icon
     */
    public void setSmartIcon(int smartIcon) {
        // Only stores the drawable; an icon already shown is not replaced until the icon is next
        // shown.
        this.smartIcon =  getResources().getDrawable(smartIcon);
    }

    /**
     * @param smartIcon drawable of the icon
     */
    public void setSmartIcon(Drawable smartIcon) {
        this.smartIcon = smartIcon;
    }

    public EasyClearEditText(Context context) {
        super(context);
        init(null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            addTextChangedListener(textWatcher);
            // Brings the icon in line with text set before attachment, when no watcher was
            // listening.
            updateSmartIcon(getEditableText().length());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Any caller that empties the right slot, hideSmartIcon included, marks the icon hidden,
        // so the next non-empty text shows it again.
        if (smartIconShowing && right == null) {
            smartIconShowing = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top,
                                                        int right, int bottom) {
        if (smartIconShowing && right == 0) {
            smartIconShowing = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An icon tap only notifies the listener; the touch still reaches the normal EditText
        // handling below.
        if (allowInteractive && smartIconShowing) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable[] drawables = getCompoundDrawables();
                if (drawables != null && drawables.length == 4) {
                    Drawable smartDrawable = drawables[2];
                    // A missing right drawable counts as zero width, which leaves only the right
                    // padding as the tap zone.
                    int drawableWidth = smartDrawable == null ? 0 :
                            smartDrawable.getBounds().width();
                    // Example: width 500, icon width 40, padding 16, so a view-relative X of 444
                    // or more counts as an icon tap.
                    if (event.getX() >= (getWidth() - drawableWidth - getPaddingRight())) {
                        if (smartIconClickListener != null) {
                            smartIconClickListener.onSmartIconClick(smartIconTag, this);
                        }
                    }
                }
            }
        } else if (selectAll && smartIconClickListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                smartIconClickListener.onSmartIconClick(smartIconTag, this);
            }
        }
        return super.onTouchEvent(event);
    }

    private void init(AttributeSet attrs) {
        initTextWatcher();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Skipped in the layout editor, so there the fields keep their defaults.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EasyClearEditText);
            int count = a.getIndexCount();
            // Only attributes present in the XML are visited, so absent ones keep the field
            // defaults.
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.EasyClearEditText_allowInteractive) {
                    allowInteractive = a.getBoolean(
                            R.styleable.EasyClearEditText_allowInteractive, true);
                } else if (attr == R.styleable.EasyClearEditText_tipsIcon) {
                    int smartIconResId = a.getResourceId(
                            R.styleable.EasyClearEditText_tipsIcon, 0);
                    smartIcon = smartIconResId > 0 ? a.getResources().getDrawable(smartIconResId) : null;
                } else if (attr == R.styleable.EasyClearEditText_tag) {
                    int tagId = a.getResourceId(
                            R.styleable.EasyClearEditText_tag, 0);
                    // The tag may be an integer resource, read through Resources, or a plain int.
                    // Example: a literal 5 has no resource id, so getInt returns 5.
                    smartIconTag = tagId > 0 ? a.getResources().getInteger(tagId) :
                            a.getInt(R.styleable.EasyClearEditText_tag, -1);
                }
            }
            a.recycle();
        }
    }

    private void initTextWatcher() {
        if (!isInEditMode()) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on each edit, so the icon follows the text as it becomes empty or
                    // non-empty.
                    updateSmartIcon(s.length());
                }
            };
        }
    }

    /**
     * Shows the icon only on the change from hidden to non-empty, so typing more text does not
     * reset the drawables each time. Empty text always hides it, and other cases change nothing.
     */
    private void updateSmartIcon(int updatedTextLength) {
        if (updatedTextLength > 0 && !smartIconShowing) {
            showSmartIcon();
            return;
        }
        if (updatedTextLength == 0) {
            hideSmartIcon();
            return;
        }
    }

    private void showSmartIcon() {
        // With no icon configured, nothing is shown and the flag stays false, so no tap counts as
        // an icon tap.
        if (smartIcon != null) {
            smartIconShowing = true;
            // Reads the current drawables so the left, top and bottom slots survive and only the
            // right slot gets the icon.
            Drawable[] drawables = getCompoundDrawables();
            if (drawables == null || drawables.length != 4) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], smartIcon, drawables[3]);
            }
        }
    }

    private void hideSmartIcon() {
        // Clears only the right slot; through the overridden setter this also resets
        // smartIconShowing.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null || drawables.length != 4) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }
    }

    /**
     * @return a listener that clears the text
     */
    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        // Returns a new listener on each call. Emptying the text lets the watcher hide the icon
        // while the view is attached.
        return new SmartIconClickListener() {
            @Override
            public void onSmartIconClick(int tag, EasyClearEditText smartEditText) {
                smartEditText.setText("");
            }
        };
    }
}
