/*
 * Draws the left compound drawable and the text as one group centred horizontally, by shifting the
 * canvas before the normal TextView drawing.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView
{
    public DrawableCenterTextView(Context context)
    {
        super(context);
    }
 
    public DrawableCenterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
 
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
     
    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null)
        {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null)
            {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: width 300, text 100, icon 24 and padding 8 give a body of 132 and a
                // shift of (300 - 132) / 2 = 84 pixels; with no left drawable nothing is shifted.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
