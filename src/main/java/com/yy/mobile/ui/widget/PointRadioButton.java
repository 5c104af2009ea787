/*
 * Radio button that, when drawPoint is set, paints a small filled dot over its top right, sized
 * and placed from the view's width and height.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;

public class PointRadioButton extends RadioButton {
    private boolean drawPoint = false;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointRadioButton(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PointRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawPoint) {
            initPaint();
            // For a 200×100 button the dot is centred at (140, 15) with radius 9.
            canvas.drawCircle((int) (getWidth() * 0.7F),
                    (int) (getHeight() * 0.15), (int) (getHeight() * 0.09),
                    circlePaint);
        }
    }

    /**
     * Style and colour are set again on each draw that shows the dot.
     */
    private void initPaint() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.ak));

    }

    /**
     * Invalidates only when the flag actually changes, so repeated calls with the same value cause
     * no redraw.
     */
    public void setDrawPoint(boolean drawPoint) {
        if(drawPoint != this.drawPoint) {
            this.drawPoint = drawPoint;
            invalidate();
        }
    }
}
