/*
 * Extends ViewPager with timed automatic paging. A static ScrollHandler holds the pager through a
 * weak reference and, on message 0, switches the replacement scroller to the auto-scroll duration
 * factor, advances one page, restores the swipe factor and re-posts itself. Because of that
 * re-post, the loop runs until stopAutoScroll removes the pending message. The scroller is put
 * into ViewPager's private fields by reflection during construction. Touch dispatch either pauses
 * and resumes the loop around a gesture or, when touch-stop is off, decides at the first or last
 * page whether the parent or the pager takes the drag.
 */
package com.yy.mobile.ui.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public static final int BORDER_MODE_CYCLE = 0;
    public static final int BORDER_MODE_TO_PARENT = 1;
    public static final int BORDER_MODE_SELF = 2;
    public static final int BORDER_MODE_DEFAULT = BORDER_MODE_CYCLE;

    private long interval = DEFAULT_INTERVAL;
    private int direction = DIRECTION_RIGHT;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    /**
     * Read only in dispatchTouchEvent, and only when stopScrollWhenTouch is false.
     */
    private int slideBorderMode = BORDER_MODE_DEFAULT;
    private boolean borderAnimation = true;

    private double autoScrollDurationFactor = 1;
    private double swipeScrollDurationFactor = 1;

    private boolean autoScrollStarted = false;
    /**
     * Set on ACTION_DOWN only if the loop was running, so lifting a finger never starts a loop
     * that was already stopped.
     */
    private boolean resumeAutoScroll = false;

    private float lastTouchX = 0;
    private float downX = 0;

    /**
     * Assigned by initScroller; it remains null if the reflection there throws.
     */
    private ViewPagerScroller scroller = null;

    private static class ScrollHandler extends Handler {

        /**
         * A queued delayed message does not keep the pager alive; once it is collected, get()
         * returns null and the tick is dropped.
         */
        private final WeakReference<AutoScrollViewPager> pagerRef;

        public ScrollHandler(AutoScrollViewPager scrollViewPager) {
            pagerRef = new WeakReference<>(scrollViewPager);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AutoScrollViewPager viewPager = pagerRef.get();
                    if (viewPager != null) {
                        // The auto factor is in effect only while setCurrentItem starts the page
                        // animation, so timed moves and user swipes can run at different speeds.
                        viewPager.scroller.setScrollDurationFactor(viewPager.autoScrollDurationFactor);
                        viewPager.scrollToNextPage();
                        viewPager.scroller.setScrollDurationFactor(viewPager.swipeScrollDurationFactor);
                        // The next tick waits for the interval plus the scroller's reported
                        // duration, so the pause is counted on top of the animation.
                        viewPager.scheduleScroll(viewPager.interval + viewPager.scroller.getDuration());
                    }
                    break;
            }
        }

    }

    private Handler scrollHandler;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scrollHandler = new ScrollHandler(this);
        initScroller();
    }

    public void startAutoScroll() {
        autoScrollStarted = true;
        // Uses the same delay formula with the duration rescaled. Example: interval 1500, duration
        // 400, auto factor 2, swipe factor 1 gives 1500 + 400 / 2 * 1 = 1700 ms, truncated to
        // long.
        scheduleScroll((long) (interval + scroller.getDuration() / autoScrollDurationFactor * swipeScrollDurationFactor));
    }

    /**
     * The caller's delay is used as is, with no duration term.
     */
    public void startAutoScrollDelayed(int delayMillis) {
        autoScrollStarted = true;
        scheduleScroll(delayMillis);
    }

    public void stopAutoScroll() {
        autoScrollStarted = false;
        scrollHandler.removeMessages(0);
    }

    public void setSwipeScrollDurationFactor(double scrollFactor) {
        swipeScrollDurationFactor = scrollFactor;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollDurationFactor = scrollFactor;
    }

    private void scheduleScroll(long delay) {
        // Removing first keeps at most one pending tick, so repeated start calls do not stack
        // loops.
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, delay);
    }

    private void initScroller() {
        try {
            // Replacing ViewPager's private scroller routes every page animation, swipes as well
            // as setCurrentItem, through ViewPagerScroller. Reusing ViewPager's own static
            // interpolator keeps the stock easing.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ViewPagerScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            Log.e("AutoScrollViewPager", "printStackTrace", e);
        }
    }

    public void scrollToNextPage() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            // With no adapter or fewer than two pages, a tick does nothing.
            if (count > 1) {
                int item;
                if (direction == DIRECTION_LEFT) {
                    item = currentItem - 1;
                } else {
                    item = currentItem + 1;
                }
                // Example: 5 pages, direction right, current 4 gives item 5 == count, which wraps
                // to 0 when cycle is set. Without cycle the pager stays on the last page while
                // ticks keep firing.
                if (item < 0) {
                    if(cycle) {
                        setCurrentItem(count - 1, borderAnimation);
                    }
                } else if (item == count) {
                    if (cycle) {
                        setCurrentItem(0, borderAnimation);
                    }
                } else {
                    setCurrentItem(item, true);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        boolean result = false;
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && autoScrollStarted) {
                resumeAutoScroll = true;
                stopAutoScroll();
            } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && resumeAutoScroll) {
                resumeAutoScroll = false;
                startAutoScroll();
            }
            // The event is still dispatched, so the user's swipe works while the loop is paused.
            result = super.dispatchTouchEvent(ev);
        } else {
            if (slideBorderMode == BORDER_MODE_SELF || slideBorderMode == BORDER_MODE_TO_PARENT) {
                lastTouchX = ev.getX();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = lastTouchX;
                }
                int currentItem = getCurrentItem();
                PagerAdapter adapter = getAdapter();
                int pageCount = adapter == null ? 0 : adapter.getCount();
                // The border case is the first page with the finger moving right, or the last page
                // with it moving left. Example: on page 0, downX 100 and current x 150 match.
                if ((currentItem == 0 && downX <= lastTouchX) || (currentItem == pageCount - 1 && downX >= lastTouchX)) {
                    if (slideBorderMode == BORDER_MODE_TO_PARENT) {
                        // The parent may intercept, so an outer scrolling container takes over the
                        // drag.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        if (pageCount > 1) {
                            // Jumps to the mirrored page, e.g. with 5 pages from 0 to 4 or from 4
                            // to 0.
                            setCurrentItem(pageCount - currentItem - 1, borderAnimation);
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return super.dispatchTouchEvent(ev);
                }
            }
            // Outside the border case the parent is blocked from intercepting, so the pager keeps
            // the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // Any value other than LEFT reads as RIGHT, matching scrollToNextPage, which moves forward
        // for every non-LEFT direction.
        return direction == DIRECTION_LEFT ? DIRECTION_LEFT : DIRECTION_RIGHT;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.borderAnimation = isBorderAnimation;
    }
}
