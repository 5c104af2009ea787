/*
 * Holds tint and pressed-alpha settings for one view and applies them to drawables according to
 * the view's current drawable state. Values come from the TintButton styleable through
 * loadAttributes or from the setters. The apply methods read view.getDrawableState() on each call,
 * so they have to be called again whenever that state changes. Image drawables get a color filter
 * plus an alpha that drops to imgPressedAlpha while pressed; background drawables get only the
 * color filter. Nothing is applied in edit mode.
 */
package com.yy.mobile.ui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.framework.R;

class TintHelper {

    private View view;
    private ColorStateList imgTint = null;
    private ColorStateList bgTint = null;
    /**
     * Used as the PorterDuff mode of the color filter.
     */
    private PorterDuff.Mode imgTintMode = PorterDuff.Mode.MULTIPLY;
    private PorterDuff.Mode bgTintMode = PorterDuff.Mode.MULTIPLY;
    private float imgPressedAlpha;
    /**
     * Static fallback of 0.6 used both at construction and when the attribute is absent.
     */
    private static float defaultImgPressedAlpha = 0.6f;

    TintHelper(View view) {
        imgPressedAlpha = defaultImgPressedAlpha;
        this.view = view;
    }

    void loadAttributes(AttributeSet attrs, int defStyle) {

        // With no attribute set, the fields keep their defaults.
        if (attrs != null) {

            Context ctx = view.getContext();
            // The trailing 0 means no default style resource is used beyond defStyle.
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TintButton, defStyle, 0);
            this.imgTint = a.getColorStateList(R.styleable.TintButton_imgTint);
            this.bgTint = a.getColorStateList(R.styleable.TintButton_bgTint);
            this.imgPressedAlpha = a.getFloat(R.styleable.TintButton_imgPressedAlpha, defaultImgPressedAlpha);

            // The TypedArray is recycled once all values have been read.
            a.recycle();
        }
    }

    void setImgTint(ColorStateList imgTint) {
        this.imgTint = imgTint;
    }

    ColorStateList getImgTint() {
        return imgTint;
    }

    void setImgTintMode(PorterDuff.Mode imgTintMode) {
        this.imgTintMode = imgTintMode;
    }

    PorterDuff.Mode getImgTintMode() {
        return imgTintMode;
    }

    void setBgTint(ColorStateList bgTint) {
        this.bgTint = bgTint;
    }

    ColorStateList getBgTint() {
        return bgTint;
    }

    void setBgTintMode(PorterDuff.Mode bgTintMode) {
        this.bgTintMode = bgTintMode;
    }

    PorterDuff.Mode getBgTintMode() {
        return bgTintMode;
    }

    float getImgPressedAlpha() {
        return imgPressedAlpha;
    }

    void setImgPressedAlpha(float imgPressedAlpha) {
        this.imgPressedAlpha = imgPressedAlpha;
    }

    void applyImgTint(Drawable drawable) {

        if (drawable != null && !view.isInEditMode()) {
            // mutate() gives this drawable its own state, so the filter and alpha do not spread to
            // other drawables sharing the same constant state.
            drawable = drawable.mutate();

            //apply tint
            applyTint(drawable, view.getDrawableState(), this.imgTint, this.imgTintMode);

            //apply alpha modifier
            applyAlpha(drawable, view.getDrawableState(), this.imgPressedAlpha);
        }
    }

    void applyImgTint(Drawable[] drawables) {

        // Applies the same tint and alpha as the single-drawable form to each non-null entry.
        if (drawables != null && !view.isInEditMode()) {

            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable = drawable.mutate();

                    //apply tint
                    applyTint(drawable, view.getDrawableState(), this.imgTint, this.imgTintMode);

                    //apply alpha modifier
                    applyAlpha(drawable, view.getDrawableState(), this.imgPressedAlpha);
                }
            }
        }
    }

    void applyBgTint(Drawable drawable) {

        if (drawable != null && !view.isInEditMode()) {
            drawable = drawable.mutate();
            // Backgrounds get the tint only, never the pressed alpha.
            applyTint(drawable, view.getDrawableState(), this.bgTint, this.bgTintMode);
        }
    }

    private static void applyTint(Drawable drawable, int[] state, ColorStateList tintList, PorterDuff.Mode tintmode) {

        if (drawable != null && state != null) {

            // A null list removes any earlier filter instead of keeping it.
            if (tintList == null) {

                //clear color
                drawable.clearColorFilter();

            } else {

                //apply tint
                int targetColor = tintList.getColorForState(state, -1);
                // When no entry matches the state, the fallback -1 is 0xFFFFFFFF, opaque white, as
                // an ARGB int.
                drawable.setColorFilter(targetColor, tintmode);
            }

            // On M and older the drawable is invalidated explicitly so the new filter gets drawn.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                drawable.invalidateSelf();
            }
        }
    }

    private static void applyAlpha(Drawable drawable, int[] state, float alphaPress) {

        if (drawable != null && state != null){

            float newAlpha = 1f;    //set drawable to be fully opaque by default
            // A pressed state anywhere in the array sets the alpha; otherwise it stays fully
            // opaque. E.g. alphaPress 0.6 gives (int)(0.6*255) = 153, and 1.5 is clamped to 1,
            // giving 255.
            for (int stateAttr : state){

                if (stateAttr == android.R.attr.state_pressed){    //button pressed
                    newAlpha = Math.max(0f, Math.min(1f, alphaPress));    //alphaPress clipped to <0,1>
                    break;

                    //NOTE: there is no need to identify other states -> only one alpha change for pressed view needed
                }
            }

            //apply alpha change only if current alpha of a drawable has to be changed
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // Only above KITKAT is the current alpha compared; on KITKAT and below setAlpha
                // always runs.
                if (drawable.getAlpha() == (int) (newAlpha * 255))
                    return;
            }

            drawable.setAlpha((int) (newAlpha * 255));
        }
    }
}
