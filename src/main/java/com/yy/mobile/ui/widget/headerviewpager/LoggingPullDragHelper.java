/*
 * Runs the same drag detection and delivery as PullDragHelper, adds Logger2 tracing at each
 * decision, and uses a different gate for starting a drag. The down event always records the start
 * point. Each move on the intercept path first asks the listener's isSlidingTopEvent, and a move
 * the listener rejects is let through in two cases: the pointer is at or below headerHeight while
 * slidingTop is true, or slidingTop is false. Once a drag starts, onLayoutTouchEvent reports move
 * deltas and the release velocity. resetState, called on up or cancel, clears the shared state for
 * the next gesture.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.yy.mobile.util.log.Logger2;

public class LoggingPullDragHelper {

    private boolean hasDown;

    private boolean isBeingDragged;

    /**
     * Start point of the gesture. resetState sets initialY to -1, and a drag can begin only while
     * initialY is above 0.
     */
    private float initialX, initialY;

    /**
     * Stays -1 until the first move of a drag has been seen.
     */
    private float lastMotionY = -1;

    private VelocityTracker velocityTracker;

    /**
     * Remembered from the last intercept call so that onLayoutTouchEvent can pass it back when it
     * forwards events.
     */
    private int headerHeight;

    private boolean slidingTop = true;  //为true的话表示当前tab是置顶的，反之则是置底的

    private int touchSlop;

    private int minFlingVelocity;

    private int maxFlingVelocity;

    private LogDragEventListener listener;

    private LoggingPullDragHelper() {
    }

    public LoggingPullDragHelper(Context context, LogDragEventListener l) {
        // Touch slop and fling limits come from the system configuration, scaled for screen
        // density.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        listener = l;
    }

    /**
     * 层的onInterceptTouchEvent中，判断是否能拦截事件，以及拖动的刚开始的判断
     * 由于up事件被拦截后，下面无法接收到任何事件，需要在这个方法里面reset status
     */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerHeight) {
        this.headerHeight = headerHeight;

        boolean shouldInterceptTouchEvent = false;

        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recorded unconditionally. PullDragHelper, unlike this class, skips downs inside
                // the header while slidingTop is true.
                initialX = x;
                initialY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    // A release on the intercept path ends the drag without fling information.
                    listener.onDragEnd(false, 0);
                }
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Logger2.isLoggable()) {
                    // The listener is called again for this log line, so isSlidingTopEvent runs
                    // twice per move when logging is on.
                    Logger2.log(this, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE = 2  mListener.isSlidingTop(event) = "
                            + listener.isSlidingTopEvent(event) + "  y = " + y + " headerHeight = " + headerHeight + " y - headerHeight = "
                            + (y - headerHeight));
                }

                // Example with headerHeight 200 and slidingTop true: a move at y 250 that the
                // listener rejects returns false here, while one at y 150 goes on to drag
                // detection. This return gives false without consulting isBeingDragged.
                if ((!listener.isSlidingTopEvent(event) && slidingTop && y >= headerHeight) || (!slidingTop && !listener.isSlidingTopEvent(event))) {
                    if (Logger2.isLoggable()) {
                        Logger2.log(this, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE return false ");
                    }
                    return shouldInterceptTouchEvent;
                }

                // Checked only until a drag starts. initialY above 0 means a down was recorded for
                // this gesture, so a down at exactly y 0 also fails this check.
                if (initialY > 0 && !isBeingDragged) {
                    float yDiff = y - initialY;
                    float xDiff = x - initialX;

                    if (Logger2.isLoggable()) {
                        Logger2.log(this, "onLayoutInterceptTouchEvent yDiff = " + yDiff + "  xDiff = " + xDiff);
                    }

                    // With slidingTop, any upward move qualifies and touch slop is ignored.
                    // Otherwise a downward move must exceed touchSlop: with touchSlop 16, initialY
                    // 100 and y 120, yDiff is 20 and passes.
                    if ((!slidingTop && yDiff > touchSlop) || (slidingTop && yDiff < 0)) {

                        if (Logger2.isLoggable()) {
                            Logger2.log(this, "onLayoutInterceptTouchEvent Math.abs(yDiff) = " + Math.abs(yDiff) + "  Math.abs(xDiff) = " + Math.abs(xDiff));
                        }

                        // The vertical distance must exceed the horizontal one, so a mostly
                        // sideways move never starts a drag.
                        if (Math.abs(yDiff) > Math.abs(xDiff)) {
                            isBeingDragged = true;
                            if (Logger2.isLoggable()) {
                                Logger2.log(this, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE  mIsBeingMove = " + isBeingDragged);
                            }
                            listener.onDragStart(y);
                        }
                    }
                }
                break;
        }

        if (Logger2.isLoggable()) {
            Logger2.log(this, "onLayoutInterceptTouchEvent action = " + action + " mIsBeingMove = " + isBeingDragged);
        }
        // The intercept result is simply whether a drag is in progress.
        shouldInterceptTouchEvent = isBeingDragged;
        return shouldInterceptTouchEvent;
    }

    /**
     * @param event
     * @return 只要拦截down事件，那么移动事件也会进入到前面的onTouch中
     */
    public boolean onLayoutTouchEvent(MotionEvent event) {
        if (Logger2.isLoggable()) {
            Logger2.log(this, "onLayoutTouchEvent MotionEvent = " + event.getAction());
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Marks that the down reached this touch path, so the later events of the gesture are
            // routed through detection.
            hasDown = true;
        }

        if (hasDown) {  //如果是先出现的down，那么hasDown就为true，在这里通过下面的代码来拦截事件，并处理
            if (Logger2.isLoggable()) {
                Logger2.log(this, "onLayoutTouchEvent mIsBeingMove3 = " + isBeingDragged);
            }

            if (!isBeingDragged) {  //如果没有被拦截，那么进入到这里
                // Runs detection on this event. The method returns before the velocity tracker
                // sees the event, so tracking starts with the first event after the drag begins.
                onLayoutInterceptTouchEvent(event, headerHeight);
                return true;
            }

            //已经被拦截，move的时候会进入这里
            if (lastMotionY == -1) {
                // Seeding lastMotionY with the current y makes the move branch below skip this
                // event, so the first delta comes from the next move. When the drag began on the
                // intercept path, no down arrives here, lastMotionY stays -1 and the first move
                // reports a yDx of 0.
                lastMotionY = event.getY();
            }
        }

        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getActionMasked();
        final int pointerCount = event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();

                if (Logger2.isLoggable()) {
                    Logger2.log(this, "onLayoutTouchEvent MotionEvent.ACTION_MOVE y =  " + y + " mLastMotionY = " + lastMotionY);
                }

                if (isBeingDragged && y != lastMotionY) {
                    // Difference from the previous reported y, for example 10 when y is 310 after
                    // 300.
                    float yDx = lastMotionY != -1 ? y - lastMotionY : 0;
                    if (Logger2.isLoggable()) {
                        Logger2.log(this, "onLayoutTouchEvent MotionEvent.ACTION_MOVE y =  " + y + " yDx = " + yDx);
                    }
                    listener.onDragMove(y, yDx);
                    lastMotionY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float yVelocity = 0;
                boolean isFling = false;
                if (isBeingDragged) {
                    if (action == MotionEvent.ACTION_UP) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        final int pointerId = event.getPointerId(0);
                        // Units of 1000 give pixels per second, clamped to maxFlingVelocity. The
                        // sign is kept, so a negative value means upward.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        yVelocity = velocityTracker.getYVelocity(pointerId);
                        // Only a release speed above the system minimum counts as a fling. A
                        // cancel always reports false and 0.
                        isFling = Math.abs(yVelocity) > minFlingVelocity;
                    }
                    listener.onDragEnd(isFling, yVelocity);
                }
                resetState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer has gone up, check to see if this is the main pointer
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                final float upXVel = velocityTracker.getXVelocity(pointerId);
                final float upYVel = velocityTracker.getYVelocity(pointerId);
                // If any remaining pointer moves against the lifted one (negative dot product),
                // the tracker is cleared so that the opposing samples do not skew the fling. A
                // lifted pointer at (0, 500) and a remaining one at (0, -300) give -150000, which
                // clears it.
                for (int i = 0; i < pointerCount; i++) {
                    if (i == pointerIndex) {
                        continue;
                    }
                    pointerId = event.getPointerId(i);
                    final float xVel = velocityTracker.getXVelocity(pointerId);
                    final float yVel = velocityTracker.getYVelocity(pointerId);
                    if (xVel * upXVel + yVel * upYVel < 0) {
                        velocityTracker.clear();
                        break;
                    }
                }
                break;
        }
        return true;
    }

    private void resetState() {
        // Clears per-gesture state and recycles the tracker. slidingTop and headerHeight persist
        // across gestures.
        isBeingDragged = false;
        hasDown = false;
        lastMotionY = -1;
        initialY = -1;
        if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setSlidingTop(boolean slidingTop) {
        this.slidingTop = slidingTop;
    }

    public boolean isSlidingTop() {
        return slidingTop;
    }

    public float getInitialY() {
        return initialY;
    }

    public float getLastMotionY() {
        return lastMotionY;
    }

    public interface LogDragEventListener {
        /**
         * @return 当前tab选中的子view是否位于顶部或者底部
         */
        boolean isSlidingTopEvent(MotionEvent event);

        boolean shouldInterceptTouchEvent(MotionEvent event);

        void onDragStart(float yDx);

        void onDragMove(float y, float yDx);

        void onDragEnd(boolean isFlingUp, float yVelocity);
    }
}
