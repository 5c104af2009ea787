/*
 * Extends ScrollView so that, while the page is scrolled to its very top, dragging down stretches
 * a header image and header layout and pushes the content view down instead of scrolling;
 * releasing snaps them back. dispatchTouchEvent sees every event first. It classifies the scroll
 * position against the tab strip height from the callback and locks the gesture to one axis once
 * it passes touch slop. It then either drives the stretch through onTouchMoveView or flips the
 * shared intercept flag through setTouchEvent. onInterceptTouchEvent and onTouchEvent read that
 * flag, the locked direction and expandedDrag to decide whether the ScrollView or its child gets
 * the moves. prepareTouch runs on ACTION_DOWN and endTouch on UP or CANCEL.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;

public class NewCustomScrollView extends ScrollView {

    private static final String TAG = NewCustomScrollView.class.getSimpleName();
    private static final int ZERO_OFFSET = 0;
    private AutoAdjustImageView headerImage;
    private AutoAdjustView headerLayout;
    private View contentView;

    /**
     * Resting header height in pixels: the screen width divided by 1.0744, so 1005 on a
     * 1080-pixel-wide screen. Drag growth is added on top of it.
     */
    private int bgHeight;
    // header 顶部margin
    private int headerTopMargin;


    // 向下滚动偏移
    private float dragOffset;

    // 向下滚动偏移最大距离
    private int maxOffset;

    private Interpolator interpolator = new DecelerateInterpolator();

    private float dst1;

    // 滚动的 高度 / heightRatio
    private float heightRatio;

    private int headerViewMargin;

    private float density;

    /* 当ScrollView滑动到底部的时候其他View的HeaderView的状态*/
    public enum HeaderExpand {
        EXPAND,//展开
        MIDDLE,//处于两者之间
        SHRINK;//收缩到顶部

        HeaderExpand() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * Recomputed from getScrollY at the start of every dispatched event, so the move handling of
     * that event sees the current state.
     */
    private HeaderExpand headerExpand = HeaderExpand.EXPAND;

    /**
     * Shared switch. True lets the ScrollView intercept and scroll vertical moves, false leaves
     * them to the child. setTouchEvent flips it, and endTouch restores true.
     */
    private boolean intercept = true;

    /**
     * titleTop becomes true once getScrollY reaches a nonzero tabTopHeight and false otherwise,
     * and isTitleTop fires only on a change. With tabTopHeight 300, scrolling from 0 to 320
     * reports true once, and going back to 100 reports false once. tabTopHeight is the value last
     * read in dispatchTouchEvent.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(getScrollY() <= 0){
            if(touchListener != null && titleTop) {
                titleTop = !titleTop ? true : false;
                touchListener.isTitleTop(titleTop);
                Logger2.debug(this, "1onScrollChanged getScrollY  = " + getScrollY());
            }
        }else if(getScrollY() >= tabTopHeight && tabTopHeight != 0){
            if(touchListener != null && !titleTop) {
                titleTop = !titleTop ? true : false;
                touchListener.isTitleTop(titleTop);
                Logger2.debug(this, "2onScrollChanged getScrollY  = " + getScrollY());
            }
        }else{
            if(touchListener != null && titleTop) {
                titleTop = !titleTop ? true : false;
                touchListener.isTitleTop(titleTop);
                Logger2.debug(this, "3onScrollChanged getScrollY  = " + getScrollY());
            }
        }
    }

    // 滑动的方向
    public enum Direction{
        NONE,
        TOPORBOTTOM,
        LEFTORRIGHT;

        Direction() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Axis the gesture is locked to; it stays NONE until a move passes touch slop.
     */
    private Direction direction = Direction.NONE;

    private float startX;
    private float startY;

    private boolean directionLocked;
    /**
     * These advance only once an axis is locked, so before that the move deltas measure distance
     * from the down point.
     */
    private float lastX;
    private float lastY;

    /**
     * True while the gesture is stretching the header. It lets upward moves undo the stretch, and
     * it makes onTouchEvent swallow moves.
     */
    private boolean expandedDrag;
    /**
     * Set when a move is left to the child; onInterceptTouchEvent then claims the matching UP or
     * CANCEL. It is cleared only on the next DOWN.
     */
    private boolean interceptedUp;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Of these hooks, this view calls getTabStripTopHeight on every dispatched event, isSlidingTop
     * on downward drags while shrunk, and isTitleTop from onScrollChanged.
     */
    public interface ScrollCallback {
         void onMoveStarted(float offset);

        void onMove(float offset, float velocity);

        void onMoveEnded(boolean drawerOpened, float velocity);

        int getTabStripTopHeight(MotionEvent ev);

        boolean isSlidingTop(MotionEvent ev);

        void isTitleTop(boolean titleTop);

        boolean isViewBeingDragged(MotionEvent ev);
    }

    private int headerBottom;

    private boolean titleTop;

    /**
     * Scroll offset at which the header counts as shrunk. While it is 0, for example with no
     * listener set, the SHRINK state and titleTop never occur.
     */
    private int tabTopHeight;

    public void setOnTouchlistener(ScrollCallback listener){
        touchListener = listener;
    }

    private ScrollCallback touchListener;

    public NewCustomScrollView(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NewCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * With density 3, maxOffset is 450 px and heightRatio is 3, because the product 3.54 is
     * truncated by the int cast before it is stored in the float.
     */
    private void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        bgHeight = (int) (DensityUtils.getScreenWidth(getContext()) / 1.0744);
        headerTopMargin = DensityUtils.dipToPx(getContext(), 0.0F);
        maxOffset = (int) (density * 150);
        dst1 = (int) (density * 1.7);
        heightRatio = (int) (density * 1.18);

        Logger2.debug(this, "init mTouchSlop  = " + touchSlop
                + " density = " + density
                + " mBgHeight = " + bgHeight
                + "  mMinimumFlingVelocity = " + minFlingVelocity
                + "  mMaximumFlingVelocity = " + maxFlingVelocity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The debug log below calls getTop on a view looked up by id in the root view, so that
        // view must exist whenever a listener is set.
        if(touchListener != null){
            tabTopHeight = touchListener.getTabStripTopHeight(ev);
            Logger2.debug(this, "NewCustomScrollView-- "
                            + "tabTopHeight = " + tabTopHeight
                            + " getRootView().findViewById(R.id.tabs_anchor_info).getTop() = "
                            + getRootView().findViewById(R.id.rk).getTop()
                            +"  getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) = "
                            + getContext().getResources().getDimensionPixelSize(R.dimen.bn));
        }

        int action = ev.getAction();

        // With tabTopHeight 400, scrollY 0 gives EXPAND, 200 gives MIDDLE and 450 gives SHRINK.
        if(getScrollY() <= 0){
            headerExpand = HeaderExpand.EXPAND;
        }else if(getScrollY() >= tabTopHeight && tabTopHeight != 0){
            headerExpand = HeaderExpand.SHRINK;
        }else{
            headerExpand = HeaderExpand.MIDDLE;
        }

        float x = ev.getX();
        float y = ev.getY();

        Logger2.debug(this, "dispatchTouchEvent x =" + x + " y = " + y + " action = " + action );
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // 当第一个触点落下，记录起始位置，准备
                startX = lastX = x;
                startY = lastY = y;
                prepareTouch();
                Logger2.debug(this, "dispatchTouchEvent action:ACTION_DOWN tabTopHeight = " + tabTopHeight + " action = " + action);
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetY = Math.abs(y - lastY);
                float offsetX = Math.abs(x - lastX);

                // Vertical wins ties. Because && binds tighter than ||, every later move of a
                // vertical gesture takes this branch, and the horizontal branch below is never
                // reached for it.
                if (offsetY >= offsetX && offsetY >= touchSlop && !directionLocked
                        || direction == Direction.TOPORBOTTOM) {
                    direction = Direction.TOPORBOTTOM;
                    directionLocked = true;
                    if(y >= lastY){//向下滑动
                        // While shrunk, the ScrollView takes a downward move only if the
                        // callback's isSlidingTop returns true.
                        if(headerExpand == HeaderExpand.SHRINK){//收缩状态
                            if(touchListener != null && touchListener.isSlidingTop(ev)){
                                setTouchEvent(ev, true);
                            } else{
                                setTouchEvent(ev, false);
                            }
                        } else if(headerExpand == HeaderExpand.MIDDLE){
                            setTouchEvent(ev, true);
                        } else if(headerExpand == HeaderExpand.EXPAND){
                            // At the very top, a downward drag stretches the header instead of
                            // scrolling. intercept is set directly rather than through
                            // setTouchEvent, so the event's action is left unchanged.
                            intercept = true;
                            expandedDrag = true;
                            onTouchMoveView(y - lastY, true);
                        }
                    } else if(y < lastY){
                        // 向上滑动
                        if(expandedDrag && contentView != null && contentView.getTranslationY() > 0) {
                            intercept = true;
                            expandedDrag = true;
                            onTouchMoveView(lastY - y, false);
                        } else {
                            expandedDrag = false;
                            if(headerExpand == HeaderExpand.SHRINK){
                                setTouchEvent(ev, false);
                            } else if(headerExpand == HeaderExpand.MIDDLE){
                                setTouchEvent(ev, true);
                            } else if(headerExpand == HeaderExpand.EXPAND){
                                setTouchEvent(ev, true);
                            }
                        }
                    }
                    lastX = x;
                    lastY = y;
                } else if ((offsetX > offsetY && offsetX >= touchSlop && !directionLocked)
                        || direction == Direction.LEFTORRIGHT) {
                    direction = Direction.LEFTORRIGHT;
                    directionLocked = true;
                    setTouchEvent(ev, false);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
            default:
                break;

        }

        // The event always goes on to super, possibly with its action rewritten to ACTION_DOWN by
        // setTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When up is true (finger moving down), dragOffset grows; when false, it shrinks and is
     * clamped at 0. Both header views get the height bgHeight + dragOffset / heightRatio, and the
     * content is translated by the step. For example, with bgHeight 1005, heightRatio 3 and
     * dragOffset 60, the headers are 1025 px tall.
     */
    private void onTouchMoveView(float offset, boolean up) {
        Logger2.debug(this, "dispatchTouchEvent onTouchMoveView   yDiff = " + offset);

        if(up){
            // maxOffset is checked before the step is added, so the last step can pass it. Once it
            // has been passed, further downward steps are ignored.
            if(headerImage != null && headerLayout != null && contentView != null && dragOffset < maxOffset){
                dragOffset += offset;

                headerViewMargin = (int) (headerViewMargin + offset);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
                layoutParams.height = (int)(bgHeight + dragOffset / heightRatio);

                Logger2.debug(this, "dispatchTouchEvent onTouchMoveView headerViewMargin = " + headerViewMargin
                        + " layoutParams.topMargin " + layoutParams.topMargin
                        + "  offset = " + dragOffset
                        + " offset / 10 = " + dragOffset / 10f
                        + "  layoutParams.height = " + layoutParams.height);
                headerImage.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                layoutParams1.height = (int)(bgHeight + dragOffset / heightRatio);
                headerLayout.setLayoutParams(layoutParams1);
                contentView.setTranslationY(contentView.getTranslationY() + offset);
            }
        }else{
            if (dragOffset >= 0 && headerImage != null && headerLayout != null
                    && contentView != null) {
                dragOffset -= offset;
                // The clamp keeps the header from becoming shorter than bgHeight.
                dragOffset = (dragOffset <= 0) ? 0 : dragOffset;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
                layoutParams.height = (int)(bgHeight + dragOffset / heightRatio);

                Logger2.debug(this, "dispatchTouchEvent onTouchMoveView headerViewMoveMargin = " + headerViewMargin
                        + " layoutParams.topMargin " + layoutParams.topMargin
                        + "  offset = " + dragOffset
                        + " offset / 10 = " + dragOffset / 10f
                        + "  layoutParams.height = " + layoutParams.height);
                headerImage.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                layoutParams1.height = (int)(bgHeight + dragOffset / heightRatio);
                headerLayout.setLayoutParams(layoutParams1);
                contentView.setTranslationY(contentView.getTranslationY() - offset);
            }
        }
    }

    /**
     * When the requested interception differs from the flag, this rewrites the event to
     * ACTION_DOWN before super.dispatchTouchEvent sees it. The newly chosen handler then starts a
     * fresh gesture from this point. Requests that match the flag leave the event untouched.
     */
    private void setTouchEvent(MotionEvent ev, boolean intercept){
        if(intercept){
            if(!this.intercept){
                Logger2.debug(this, "setTouchEvent isIntercept = " + this.intercept);
                ev.setAction(MotionEvent.ACTION_DOWN);
                this.intercept = true;
            }
        }else{
            if(this.intercept){
                Logger2.debug(this, "setTouchEvent  isIntercept = " + this.intercept);
                ev.setAction(MotionEvent.ACTION_DOWN);
                this.intercept = false;
            }
        }
    }

    /**
     * Finds the content and header views in the root hierarchy once and caches them. It then
     * clears per-gesture state and turns auto-adjust off so the header heights follow the drag.
     * Both header views must exist by the first touch, since setAutoAdjust is called on them
     * without a null check.
     */
    private void prepareTouch(){
        if(contentView == null){
            contentView = getRootView().findViewById(R.id.rj);
        }

        if(headerImage == null){
            headerImage = (AutoAdjustImageView) getRootView().findViewById(R.id.rh);
        }

        if(headerLayout == null){
            headerLayout = (AutoAdjustView) getRootView().findViewById(R.id.ri);
        }

        dragOffset = 0;
        headerViewMargin = 0;
        headerImage.setAutoAdjust(false);
        headerLayout.setAutoAdjust(false);
        direction = Direction.NONE;
        expandedDrag = false;
        directionLocked = false;
        interceptedUp = false;
    }

    /**
     * The content translation returns to 0 at once, because the animation's duration is
     * ZERO_OFFSET (0 ms). Both header views get auto-adjust back and have their top margin reset,
     * and intercept returns to true.
     */
    private void endTouch(){

        if(contentView != null){
            contentView.animate().translationY(ZERO_OFFSET)
                    .setDuration(ZERO_OFFSET)
                    .setInterpolator(interpolator).start();
        }
        if(headerImage != null){
            headerImage.setAutoAdjust(true);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
            layoutParams1.topMargin = headerTopMargin;
            headerImage.setLayoutParams(layoutParams1);
            headerImage.requestLayout();
        }

        if(headerLayout != null){
            headerLayout.setAutoAdjust(true);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams1.topMargin = headerTopMargin;
            headerLayout.setLayoutParams(layoutParams1);
            headerLayout.requestLayout();
        }

        intercept = true;
        directionLocked = false;
        expandedDrag = false;
        direction = Direction.NONE;
        dragOffset = 0;
        headerViewMargin = 0;
        lastX = 0;
        lastY = 0;
    }

    /**
     * dispatchTouchEvent runs first for the same event, so the flags are already current here. A
     * move is not intercepted while intercept is false or the gesture is horizontal. The following
     * UP or CANCEL is then intercepted, which makes the framework send the child a cancel.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean superTouch = false;

        Logger2.debug(this, "onInterceptTouchEvent ev.getAction() = " + ev.getAction() + " getScrollY() = " + getScrollY() + "  tabTopHeight = " + tabTopHeight);

        switch (action){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(interceptedUp){
                    superTouch = true;
                    break;
                }
                // otherwise handled like any other action
            default:
                superTouch = super.onInterceptTouchEvent(ev);
                Logger2.debug(this, "onInterceptTouchEvent ev.getAction() = " + ev.getAction() + " getScrollY() = " + getScrollY() + "  superTouch = " + superTouch);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!intercept || direction == Direction.LEFTORRIGHT) {
                    interceptedUp = true;
                } else {
                    superTouch = super.onInterceptTouchEvent(ev);
                }
                break;

        }

        return superTouch;
    }

    /**
     * Moves are consumed without scrolling unless the gesture is locked vertical, intercept is
     * true and no stretch is in progress. Other actions go to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!expandedDrag && direction != Direction.LEFTORRIGHT &&
                        intercept && directionLocked) {
                    break;
                }
                return true;
        }

        Logger2.debug(this, "onTouchEvent ev.getAction() = " + ev.getAction());

        return super.onTouchEvent(ev);
    }
}
