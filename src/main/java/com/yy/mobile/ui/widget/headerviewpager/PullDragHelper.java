/*
 * Turns a touch stream into vertical drag callbacks for a container that sits over a header.
 * onLayoutInterceptTouchEvent records the down point and declares a drag once movement passes the
 * direction rule. onLayoutTouchEvent then keeps feeding move deltas and computes the fling
 * velocity on release. The slidingTop flag picks the rule: while it is true, any upward move
 * starts a drag; otherwise a downward move beyond touch slop does. Both methods share the drag
 * flags, the last y and a VelocityTracker, and resetState on up or cancel clears them so each
 * gesture starts fresh.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class PullDragHelper {

    private boolean hasDown;

    private boolean isBeingDragged;

    /**
     * initialY also marks whether a down was recorded: resetState sets it to -1, and moves test
     * for a drag only while it is above 0.
     */
    private float initialX, initialY;

    /**
     * -1 means no move has been reported yet in this drag.
     */
    private float lastMotionY = -1;

    private VelocityTracker velocityTracker;

    /**
     * Cached from the last intercept call so that onLayoutTouchEvent can reuse it when it forwards
     * events there.
     */
    private int headerHeight;

    private boolean slidingTop = true;  //为true的话表示当前tab是置顶的，反之则是置底的

    private int touchSlop;

    private int minFlingVelocity;

    private int maxFlingVelocity;

    private DragEventListener listener;

    private PullDragHelper() {
    }

    public PullDragHelper(Context context, DragEventListener l) {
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

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // canStartDrag runs on every down, but it decides the outcome only when slidingTop
                // is false.
                if ((listener.canStartDrag(event) && !slidingTop) || slidingTop) {
                    // 置顶时，在头部区域内按下不记录起点
                    if (slidingTop && y < headerHeight) {
                        // Returning before recording leaves initialY at -1 (or 0 before the first
                        // reset), so later moves in this gesture cannot start a drag.
                        return isBeingDragged;
                    }
                    initialX = x;
                    initialY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag detection runs once per gesture. After isBeingDragged is set, this block is
                // skipped until resetState.
                if (initialY > 0 && !isBeingDragged) {
                    float yDiff = y - initialY;
                    float xDiff = x - initialX;

                    // Example with touchSlop 16 and initialY 100. Without slidingTop, a move to y
                    // 120 with an xDiff of 5 gives a yDiff of 20, which beats both 16 and 5, so a
                    // drag starts. With slidingTop, a move to y 99 with an xDiff of 0 starts a
                    // drag at once.
                    if ((!slidingTop && yDiff > touchSlop) || (slidingTop && yDiff < 0)) {
                        if (Math.abs(yDiff) > Math.abs(xDiff)) {
                            isBeingDragged = true;
                            listener.onDragStart(y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    // A drag that ends on the intercept path never reports a fling.
                    listener.onDragEnd(false, 0);
                }
                resetState();
                break;
        }

        return isBeingDragged;
    }

    /**
     * @param event
     * @return 只要拦截down事件，那么移动事件也会进入到onTouch中
     */
    public boolean onLayoutTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hasDown = true;
        }

        if (hasDown) {  //如果是先出现的down，那么hasDown就为true，在这里通过下面的代码来拦截事件，并处理
            if (!isBeingDragged) {  //如果没有被拦截，那么进入到这里
                // Runs start-of-drag detection on this event. The method returns before the
                // velocity tracker sees the event.
                onLayoutInterceptTouchEvent(event, headerHeight);
                return true;
            }

            //已经被拦截，move的时候会进入这里
            if (lastMotionY == -1) {
                // Seeding lastMotionY with the current y means this event produces no move
                // callback, so the first delta comes from the next move. When no down arrives
                // here, lastMotionY stays -1 and the first move reports a yDx of 0.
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

                if (isBeingDragged && y != lastMotionY) {
                    float yDx = lastMotionY != -1 ? y - lastMotionY : 0;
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
                        // Gives pixels per second, clamped to the maximum fling speed. A fling
                        // needs an absolute value above the minimum.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        yVelocity = velocityTracker.getYVelocity(pointerId);
                        isFling = Math.abs(yVelocity) > minFlingVelocity;
                    }
                    listener.onDragEnd(isFling, yVelocity);
                }
                // Also recycles the tracker, so the next event obtains a new one.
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
                // A remaining pointer that moves against the lifted one (negative dot product)
                // clears the tracker. For example, a lifted pointer at (0, 500) and a remaining
                // one at (0, -300) give -150000.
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

    /**
     * Clears per-gesture state only; slidingTop and headerHeight persist across gestures.
     */
    private void resetState() {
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

    public interface DragInterceptListener extends DragEventListener{
        boolean canInterceptTouch(MotionEvent event);
    }

    public interface DragEventListener {
        /**
         * @return 当前tab被选中后，是否可以开始拖动
         */
        boolean canStartDrag(MotionEvent event);

        void onDragStart(float yDx);

        void onDragMove(float y, float yDx);

        void onDragEnd(boolean isFlingUp, float yVelocity);
    }
}
