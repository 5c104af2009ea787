/*
 * Image view that paints a filled circle behind its image and switches the circle's colour while
 * pressed. setColors and setBackgroundColor choose the normal and pressed colours, onDraw paints
 * the circle before the image, and onTouchEvent swaps the paint colour on down and restores it on
 * up or cancel.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.yy.mobile.memoryrecycle.views.YYImageView;

public class RoundBgImageView extends YYImageView {
    private Paint paint;
    /**
     * Both colours start fully transparent, so no circle shows until a colour is set.
     */
    private int normalColor = 0x00000000;
    private int pressedColor = 0x00000000;

    public RoundBgImageView(Context context) {
        super(context);
        initPaint();
    }

    public RoundBgImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
    }

    public RoundBgImageView(Context context, AttributeSet attr,
                    int defStyle) {
        super(context, attr, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        // CENTER scaling keeps the image at its own size in the middle of the circle.
        setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the colour goes to the circle instead of the view background; with both
        // colours equal there is no visible press change.
        this.normalColor = color;
        this.pressedColor = color;
        this.paint.setColor(color);
        this.invalidate();
    }

    public void setColors(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        // The selected state picks the pressed colour right away; later touches do not consult the
        // selected state.
        this.paint.setColor(this.isSelected() ? pressedColor : normalColor);

        this.invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // Radius is half the height, so a wider-than-tall view gets a circle that fits its height,
        // e.g. 100x60 gives radius 30 centred at (50, 30).
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight() / 2,
            this.paint);
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (event == null) {
            if (this.paint.getColor() != this.normalColor) {
                this.paint.setColor(this.normalColor);
                this.invalidate();
            }
            result = super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            result = super.onTouchEvent(event);
            // The pressed colour only shows when super consumed the down event, so a view that
            // does not handle touches keeps its normal colour.
            if (result && this.paint.getColor() != this.pressedColor) {
                this.paint.setColor(this.pressedColor);
                this.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up and cancel both restore the normal colour, whether or not the press turned into a
            // click.
            if (this.paint.getColor() != this.normalColor) {
                this.paint.setColor(this.normalColor);
                this.invalidate();
            }
            result = super.onTouchEvent(event);
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
