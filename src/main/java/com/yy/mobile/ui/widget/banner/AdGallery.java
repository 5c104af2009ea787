package com.yy.mobile.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The banner gallery of the ad and live banners: a gallery of pictures that turns to the next one
 * every flip interval while auto scroll is on.
 */
public class AdGallery extends Gallery {
    private int flipInterval = 3000;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCount() > 1) {
                setSelection(getSelectedItemPosition() + 1, true);
            }
            postDelayed(this, flipInterval);
        }
    };

    public AdGallery(Context context) {
        super(context);
    }

    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;
    }

    public void startAutoScroll() {
        removeCallbacks(flipRunnable);
        postDelayed(flipRunnable, flipInterval);
    }

    public void stopAutoScroll() {
        removeCallbacks(flipRunnable);
    }
}
