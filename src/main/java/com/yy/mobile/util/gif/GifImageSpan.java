/*
 * A text span that draws the current frame of a GifAnimationDrawable inline. It animates through a
 * runnable that reposts itself on the drawable's handler: each run advances one frame and
 * schedules the next run after that frame's delay. stopAnimation ends the loop by clearing the
 * handler through the drawable's stop, and startAnimation starts it again.
 */
package com.yy.mobile.util.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.yy.mobile.util.log.Logger2;

public class GifImageSpan extends DynamicDrawableSpan {
    private GifAnimationDrawable gifDrawable;
    public int verticalOffset;

    public GifImageSpan(GifAnimationDrawable drawable) {
        // With a null drawable no animation is started and getDrawable returns null, so the span
        // measures 0 wide and draws nothing.
        if (drawable != null) {
            gifDrawable = drawable;
            startAnimation();
        }
    }

    public void startAnimation() {
        // Removing any pending updater first keeps only one loop running, so repeated start calls
        // do not speed up the frame rate.
        gifDrawable.getHandler().removeCallbacks(frameUpdater);
        gifDrawable.getHandler().post(frameUpdater);
    }

    public void stopAnimation() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public Drawable getDrawable() {
        return gifDrawable == null ? null : gifDrawable.getCurrentFrame();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null)
            return 0;
        Rect rect = d.getBounds();
        if (fm != null) {
            // The span sits entirely above the baseline: a frame whose bounds bottom is 40 gets
            // ascent and top of -40, with descent and bottom 0.
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        // The span's width is the right edge of the current frame's bounds.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d != null) {
            canvas.save();
            // This bottom-aligns the frame with the line's bottom; with baseline alignment it is
            // raised by the font descent so it rests on the baseline.
            int transY = bottom - d.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            }
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

    Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            if(gifDrawable == null){
                if(!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug(this,"mDrawable==null");
                }
            }else {
                gifDrawable.nextFrame();
                // The delay is read after nextFrame, so each frame stays on screen for its own
                // duration before the following advance.
                gifDrawable.getHandler().postDelayed(frameUpdater,gifDrawable.getCurrentDuration());
            }
        }
    };

}
