/*
 * A TextView that draws its text in one of two styles: outlined, with a stroke in one color and
 * the fill in another drawn over it, or plain, in a single color with a drop shadow. Colors and
 * the mode come from constructor arguments or from styled attributes. onDraw switches the shared
 * paint between the passes. Colors are set by writing TextView's current text color directly and
 * not through setTextColor.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.util.log.Logger2;

import java.lang.reflect.Field;

public class BottomTextView extends TextView {
    private static final String TAG = "BottomTextView";
    public int outlineColor;
    public int fillColor;
    public boolean outlined;
    public int plainColor;
    /**
     * The view's own paint, so changes here affect what TextView.onDraw draws.
     */
    TextPaint textPaint = getPaint();

    public BottomTextView(Context context, int outlineColor, int fillColor, boolean outlined, int plainColor) {
        super(context);
        float bigFont = 18;
        textPaint.setTextSize(spToPx(context, bigFont));
        this.fillColor = fillColor;
        this.outlineColor = outlineColor;
        this.outlined = outlined;
        this.plainColor = plainColor;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float bigFont = 18;
        textPaint.setTextSize(spToPx(context, bigFont));

        // Attributes are read by index within the BottomTextView styleable, not by name.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTextView);
        try {
            fillColor = typedArray.getColor(5, 0xFFFFFF);
            outlineColor = typedArray.getColor(4, 0xFFFFFF);
            plainColor = typedArray.getColor(6, Color.WHITE);
            outlined = typedArray.getBoolean(7, false);
        } finally {
            typedArray.recycle();
        }
    }

    public BottomTextView(Context context, final AttributeSet attrs,
                          final int defStyleAttr, int outlineColor, int fillColor, boolean outlined, int plainColor) {
        super(context, attrs, defStyleAttr);
        float bigFont = 18;
        textPaint.setTextSize(spToPx(context, bigFont));
        this.fillColor = fillColor;
        this.outlineColor = outlineColor;
        this.outlined = outlined;
        this.plainColor = plainColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outlined style needs two passes: first a 2 px fake-bold stroke in outlineColor with
        // the shadow cleared, then the paint is reset to fillColor with zero stroke, and the final
        // super.onDraw draws the fill over the outline.
        if (outlined) {
            textPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            setTextColorUseReflection(outlineColor);
            textPaint.setStrokeWidth(2);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            super.onDraw(canvas);

            setTextColorUseReflection(fillColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);

        } else {
            setTextColorUseReflection(plainColor);

            // Shadow with radius 2, offset 3 px right and down, in translucent black.
            textPaint.setShadowLayer(2.0f, 3.0f, 3.0f, 0x5A000000);
        }
        super.onDraw(canvas);
    }

    /**
     * TextView.onDraw copies mCurTextColor into the paint, so setting only the paint color would
     * be undone. Writing the field directly avoids setTextColor, which would schedule another draw
     * from inside onDraw. If reflection fails, the error is logged and only the paint color is
     * set.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        textPaint.setColor(color);
    }

    /**
     * sp to px
     */
    public static int spToPx(Context context, float sp) {
        // Uses scaledDensity so the user's font-size setting applies: 18 sp at 2.0 gives 36.5,
        // truncated to 36 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }
}
