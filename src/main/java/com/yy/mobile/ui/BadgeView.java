package com.yy.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.yy.meplus.R;

public class BadgeView extends TextView {

    private boolean hideOnNull = true;
    private boolean shown = true;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * setBadgeCount(0) runs last and leaves the badge hidden, because hideOnNull treats "0" as
     * empty. The layout params are forced to FrameLayout.LayoutParams because the gravity and
     * margin methods cast to that type.
     */
    private void initView() {
        // set layout params
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
                    | Gravity.RIGHT));
        }
        setId(R.id.i1);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1));
        setClickable(false);
        setFocusable(false);

        setBadgeBackground(3.2f, Color.parseColor("#FA3F45"));
        setGravity(Gravity.CENTER);
        setHideOnNull(true);
        setBadgeCount(0);
    }

    public void setBadgeBackground(float cornerRadiusDp, int backgroundColor) {
        int radius = dpToPx(cornerRadiusDp);
        // The array holds an x and a y radius for each of the four corners, which gives eight
        // equal values.
        float[] outerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(r);
        drawable.getPaint().setColor(backgroundColor);

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns value of hide on null property
     * 
     * @return Value of hide on null property
     */
    public boolean isHideOnNull() {
        return hideOnNull;
    }

    /**
     * Hide badge, if given value is null or 0
     * 
     * @param value
     *            Boolean value
     * @see #isHideOnNull()
     * @see #getText()
     * @see #setText(java.lang.CharSequence,
     *      android.widget.TextView.BufferType)
     */
    public void setHideOnNull(boolean value) {
        hideOnNull = value;
        // The current text is re-applied so that visibility follows the new flag at once.
        setText(this.getText());
    }

    public void setIsShow(boolean show) {
        // Text is re-applied only when the flag changes, which avoids a needless setText.
        if (shown != show) {
            shown = show;
            setText(this.getText());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // When the badge is hidden by setIsShow(false), that wins over any text. Otherwise a null
        // text or "0" hides it only while hideOnNull is on.
        if (!shown) {
            setVisibility(View.GONE);
        } else {
            if (isHideOnNull() && (text == null || text.toString().equalsIgnoreCase("0"))) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
        super.setText(text, type);
    }

    /**
     * Make badge view show on dot mode.
     * <br>If dot mode on, the badge count text would be hidden
     */
    public void setDotMode(boolean show){
        setIsShow(show);
        if(show){
            // Empty text is neither null nor "0", so the dot stays visible. getBadgeCount then
            // returns null.
            setText("");
            setHeight(dpToPx(7));
            setWidth(dpToPx(7));
        }
    }

    /**
     * Sets the badge count
     */
    public void setBadgeCount(int count) {
        setIsShow(true);
        setText(String.valueOf(count));
    }

    /**
     * Returns current badge count, or null if badge is empty.
     * <strong>Note:</strong> Badge view would display given number even if number is greater than 99.
     *
     * @return Current badge count or null
     */
    public Integer getBadgeCount() {
        // A non-numeric text such as the dot mode's "" gives null instead of throwing.
        if (getText() != null) {
            String text = getText().toString();
            Integer value = null;
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // Ignore NaN
            }
            return value;
        }
        return null;
    }

    public void setBadgeGravity(int gravity) {

        // The layout params must be FrameLayout.LayoutParams, or this cast throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.gravity = gravity;
        this.setLayoutParams(params);
    }

    public int getBadgeGravity() {
        return ((FrameLayout.LayoutParams) this.getLayoutParams()).gravity;
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargins(margin, margin, margin, margin);
    }

    /**
     * Arguments are in dp and are stored in pixels.
     */
    public void setBadgeMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.leftMargin = dpToPx(left);
        params.topMargin = dpToPx(top);
        params.rightMargin = dpToPx(right);
        params.bottomMargin = dpToPx(bottom);
        this.setLayoutParams(params);
    }

    /**
     * The values returned are in pixels, not the dp passed to setBadgeMargins.
     */
    public int[] getBadgeMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        return new int[] { params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin };
    }

    /**
     * Increases the content; an empty badge is set to the given value
     *
     * @param value
     *            the value to increase
     *
     */
    public void increaseBadgeCount(int value) {
        // In an empty or dot-mode badge the count is read as null, so the value replaces it
        // instead of being added. The sum is plain int addition.
        Integer count = this.getBadgeCount();
        if (count == null) {
            setBadgeCount(value);
        } else {
            setBadgeCount(count + value);
        }
    }

    public void decreaseBadgeCount(int value) {
        increaseBadgeCount(-value);
    }


    public void setTargetTab(TabWidget tabWidget, int tabIndex) {
        setTargetView(tabWidget.getChildTabViewAt(tabIndex));
    }

    public void setTargetView(View view) {
        // A view that already has a parent cannot be added to another one, so the badge is first
        // detached. A null target then leaves it unattached.
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        if (view == null) {
            return;
        }

        // if parent is frame layout
        if (view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).addView(this);

        } else if (view.getParent() instanceof ViewGroup) {
            // wrap the target view in a FrameLayout so the badge can overlay it
            ViewGroup parentContainer = (ViewGroup) view.getParent();
            // The target keeps its index and its layout params through the wrapper, so the parent
            // layout is unchanged. The badge is added after the view so that it draws on top.
            int viewIndex = parentContainer.indexOfChild(view);
            parentContainer.removeView(view);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = view.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            parentContainer.addView(badgeContainer, viewIndex, parentLayoutParams);
            badgeContainer.addView(view);
            badgeContainer.addView(this);

        } else if (view.getParent() == null) {
            // A target with no parent gets no badge. The badge stays detached.
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        }
    }

    /**
     * Converts dp to px
     * 
     * @param dp
     *            Number of device independent pixels
     * @return Number of pixels
     */
    private int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest for positive values. For example, 3.2 dp at density 2.0
        // gives 6.4 + 0.5 = 6.9, which becomes 6 px. 5 dp at density 1.5 gives 8 px.
        float pxValue = dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
        return (int) pxValue;
    }


    /**
     * Search and return first occurrence of BadgeView in given view group
     *
     * @param root
     *            view group to search in
     * @return found BadgeView or null
     */
    public static BadgeView findBadgeView(ViewGroup root) {
        // Only direct children of a FrameLayout are searched, and the first BadgeView wins. This
        // matches where setTargetView places the badge.
        if (root instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof BadgeView) {
                    return (BadgeView) child;
                }
            }
        }
        return null;
    }
}
