/*
 * A ListView whose rows can be swiped sideways to reveal a menu of buttons. setAdapter wraps the
 * caller's adapter: menus are built by the menu creator, and a menu button click goes to the
 * item-click listener and then closes the tracked row unless the listener returns true.
 * onTouchEvent follows one row (touchView at touchPosition) through each gesture. A down selects
 * that row or closes a row that was already open, a move decides between a sideways drag and a
 * vertical scroll, and an up lets the row settle and stops tracking it if its menu ended closed.
 * Every touch event calls requestDisallowInterceptTouchEvent on parentScrollView, so
 * setParentScrollView has to be called before touches arrive.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.ScreenUtils;

public class SwipeMenuListView extends ListView {
    /**
     * SWIPING marks a gesture already judged vertical, which the list handles itself. ACTIVE marks
     * a sideways drag whose moves are forwarded to the tracked row.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_SWIPING = 2;
    private float downX;
    private float downY;
    private int touchState;
    private int touchPosition;
    private SwipeMenuLayout touchView;
    private OnSwipeListener onSwipeListener;
    private OnMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    /**
     * These hold dp values until init converts them to pixels. onTouchEvent compares vertical
     * distance with horizontalSlop and horizontal distance with verticalSlop.
     */
    private int horizontalSlop = 5;
    private int verticalSlop = 3;
    ViewGroup parentScrollView;
    float touchSlop = 0;
    /**
     * Reset to true on down, up and cancel. Once a move goes more than touchSlop sideways it stays
     * false for the rest of the gesture, so later vertical movement no longer lets the parent
     * scroll.
     */
    Boolean swipeAllowed = true;
    private void init() {
        touchSlop = ScreenUtils.dip2px(4, getContext()); //用来判断手指滑动的最小像素值
        verticalSlop = dipToPx(verticalSlop);
        horizontalSlop = dipToPx(horizontalSlop);
        touchState = STATE_NONE;
    }

    public SwipeMenuListView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void createMenu(SwipeMenu menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu,
                int index) {
                // With no listener the flag stays false, so the menu is closed after every button
                // click.
                boolean flag = false;
                if (onMenuItemClickListener != null) {
                    // false : close the menu; true : not close the menu
                    flag = onMenuItemClickListener.onMenuItemClick(
                        view.getPosition(), menu, index);
                }
                // The row closed is the tracked touchView, which is the row whose menu was opened.
                if (touchView != null && !flag) {
                    touchView.closeMenu();
                }
            }
        });
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each event starts by blocking the parent from intercepting. Only a qualifying vertical
        // move re-enables it, and only for that one event.
        setParentScrollAble(false);
        boolean superResult = true;
        // When no row is tracked, moves, ups and cancels go straight to the list.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && touchView == null) {
            return super.onTouchEvent(ev);
        }
        MotionEventCompat.getActionMasked(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeAllowed = true;
                // The previous position is kept so the code can tell whether this down lands on
                // the row that is already open.
                int oldPos = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_NONE;

                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

                // A down on the open row keeps the whole gesture with that row in ACTIVE state,
                // and the list never sees the down.
                if (touchPosition == oldPos && touchView != null && touchView.isMenuOpen()) {
                    touchState = STATE_ACTIVE;
                    touchView.handleTouchEvent(ev);
                    return superResult;
                }

                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get a child index. A point outside any row gives -1, getChildAt
                // then returns null, and no row is picked.
                View view = getChildAt(touchPosition - getFirstVisiblePosition());

                // A down on another row while a menu is open closes that menu and drops tracking.
                // The new row is not tracked during this gesture, so its later events fall through
                // the null check above.
                if (touchView != null && touchView.isMenuOpen()) {
                    touchView.closeMenu();
                    touchView = null;

                    return super.onTouchEvent(ev);
                }

                // Only SwipeMenuLayout children can be tracked; for any other child touchView
                // keeps whatever it already held.
                if (view instanceof SwipeMenuLayout) {
                    touchView = (SwipeMenuLayout) view;
                }
                if (touchView != null) {
                    touchView.handleTouchEvent(ev);
                }




                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs((ev.getY() - downY));
                float dx = Math.abs((ev.getX() - downX));

                // For example, at density 2 touchSlop is 8px, so a 10px sideways move disables
                // parent scrolling for the rest of the gesture.
                if (dx >  touchSlop) {
                    swipeAllowed =false;
                }

                if (dy > touchSlop && swipeAllowed) {
                    setParentScrollAble(true);
                }

                // While the row is being dragged, it gets each move and the list gets a CANCEL
                // instead. That clears the list's pressed state and any pending click, and
                // resetting the selector state removes the pressed highlight.
                if (touchState == STATE_ACTIVE) {
                    if (touchView != null)
                        touchView.handleTouchEvent(ev);
                    getSelector().setState(new int[] { 0 });
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return superResult;
                } else if (touchState == STATE_NONE) {
                    // The gesture is classified only once, while the state is NONE, and the
                    // vertical test wins. At density 2, horizontalSlop is 10px and verticalSlop is
                    // 6px: dy 12 gives SWIPING, while dy 4 with dx 7 gives ACTIVE and fires
                    // onSwipeStart.
                    if (Math.abs(dy) > horizontalSlop) {
                        touchState = STATE_SWIPING;
                    } else if (dx > verticalSlop) {
                        touchState = STATE_ACTIVE;
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchPosition);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setParentScrollAble(false);
                swipeAllowed = true;
                // After a drag the row settles open or closed. If it ends closed, tracking is
                // cleared and onSwipeEnd receives -1. The list again gets a CANCEL so the release
                // is not taken as an item click.
                if (touchState == STATE_ACTIVE) {
                    if (touchView != null) {
                        touchView.handleTouchEvent(ev);
                        if (!touchView.isMenuOpen()) {
                            touchPosition = -1;
                            touchView = null;
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return superResult;
                }
                break;
            // A cancel resets only the scroll flags; the tracked row and touchState stay as they
            // were.
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(false);
                swipeAllowed = true;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu(int position) {
        // Only rows currently on screen can be opened. An open menu on the tracked row is closed
        // first.
        if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) return;
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view instanceof SwipeMenuLayout) {
            touchPosition = position;
            if (touchView != null && touchView.isMenuOpen()) {
                touchView.closeMenu();
            }
            touchView = (SwipeMenuLayout) view;
            touchView.openMenu();
        }
    }

    private int dipToPx(int dp) {
        // Converts dp to pixels using the display density and truncates the result, so 5dp at
        // density 1.5 becomes 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources ().getDisplayMetrics());
    }

    public void setMenuCreator(OnMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(
        OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public static interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public static interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public void setParentScrollView(ViewGroup parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    /**
     * true lets the parent intercept and scroll; false blocks it.
     */
    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
