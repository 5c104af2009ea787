/*
 * A ListView that, while fast scrolling is on, owns a FastScrollOverlay and passes its drawing,
 * touches, adapter and size changes to it. The overlay exists only between
 * setFastScrollEnabled(true) and setFastScrollEnabled(false), so every forwarding step checks it
 * for null. onInterceptTouchEvent claims any gesture that starts inside the overlay, and
 * onTouchEvent lets the overlay consume it first. A fling on the list shows the overlay again.
 */
package com.yy.mobile.ui.widget.indexablelist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dodola.rocoo.Hack;

public class IndexableListView extends ListView {
    /**
     * Kept here instead of in ListView: super.setFastScrollEnabled is never called, so
     * isFastScrollEnabled reports only this flag.
     */
    private boolean fastScrollEnabled = false;
    /**
     * Non-null exactly while fast scroll is enabled through this class's setter.
     */
    private FastScrollOverlay fastScrollOverlay = null;
    /**
     * Built lazily on the first touch that the overlay does not consume.
     */
    private GestureDetector gestureDetector = null;
    public IndexableListView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;

        if (fastScrollEnabled) {
            // Enabling again while an overlay exists keeps it and does not call show() again.
            if (fastScrollOverlay == null) {
                fastScrollOverlay = new FastScrollOverlay(getContext(), this);

                fastScrollOverlay.show();
            }
        }
        else {
            if (fastScrollOverlay != null) {
                fastScrollOverlay.hide();
                fastScrollOverlay = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after the list so the overlay sits on top of the rows.
        super.draw(canvas);
        if (fastScrollOverlay != null)
            fastScrollOverlay.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (fastScrollOverlay != null) {
            handled = fastScrollOverlay.handleTouch(ev);
        }
        // A consumed event never reaches the gesture detector or ListView scrolling.
        if (handled)
            return handled;
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (fastScrollOverlay != null)
                        fastScrollOverlay.show();
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // The detector's result is ignored; it only serves to catch flings.
        gestureDetector.onTouchEvent(ev);

        // The list still scrolls normally for every event the overlay did not take.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Uses view-relative coordinates, so the overlay's hit test works in the list's own space.
        if (fastScrollOverlay != null && fastScrollOverlay.isPointInside(ev.getX(), ev.getY())) {
            // we handle this in onTouchEvent
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (fastScrollOverlay != null) {
            // Only an existing overlay receives the adapter, so an adapter set before enabling
            // fast scroll is not passed on here.
            fastScrollOverlay.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fastScrollOverlay != null) {
            fastScrollOverlay.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
