/*
 * Radio button that draws a filled badge circle near its top right with the count centred in it.
 * The badge shows whenever drawPoint is set or nums is positive, so a count of 0 is drawn if only
 * drawPoint is on.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;

public class NumsRadioButton extends RadioButton {
    private boolean drawPoint = false;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int nums;

    public NumsRadioButton(Context context) {
        super(context);
        initPaints();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NumsRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public NumsRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Stores the count without calling invalidate, so the badge changes at the next redraw.
     */
    public void setNums(int nums){
        this.nums = nums;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawPoint || nums > 0) {
            // For a 200×100 button the circle is centred at (140, 22) with radius 21, and the text
            // baseline sits at y 30.
            int circlePointX = (int) (getWidth() * 0.7F);
            int circlePointY = (int) (getHeight() * 0.22);
            int radius = (int) (getHeight() * 0.21);
            canvas.drawCircle(circlePointX, circlePointY,
                    radius, circlePaint);

            // shrink the text until it fits inside the circle
            float measureWidth = textPaint.measureText(String.valueOf(nums));
            // Shrinks the text one pixel at a time until its width is no more than the diameter.
            // The smaller size stays on textPaint and carries over to later draws.
            while (measureWidth > radius * 2) {
                float textSize = textPaint.getTextSize();
                textPaint.setTextSize(textSize - 1);
                measureWidth = textPaint.measureText(String.valueOf(nums));
            }
            canvas.drawText(String.valueOf(nums),
                    circlePointX, getHeight() * (float)0.3, textPaint);
        }
    }

    private void initPaints() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.ak));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.gd));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawPoint(boolean drawPoint) {
        this.drawPoint = drawPoint;
        invalidate();
    }
}
