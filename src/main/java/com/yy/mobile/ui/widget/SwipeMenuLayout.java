/*
 * A list row that holds a content view and a SwipeMenuView side by side, with the menu laid out
 * just past the right edge until the content slides left. An owner feeds touches to
 * handleTouchEvent. Moves shift both views through layoutViews, clamped between closed and fully
 * open, and on release the row animates open or closed based on a fling or the drag distance.
 * openMenu and closeMenu set state and start a scroller, and computeScroll advances whichever
 * animation matches state on each frame. quickOpen and quickClose jump to the end position without
 * animating.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.LogUtil;

public class SwipeMenuLayout extends FrameLayout {
    private static final int CONTENT_VIEW_ID = 1;
    private static final int MENU_VIEW_ID = 2;

    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private View contentView;
    private SwipeMenuView menuView;
    private int state = STATE_CLOSED;
    private GestureDetectorCompat gestureDetector;
    private GestureDetector.OnGestureListener gestureListener;
    private int downX;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext is already available
     * to dp2px here. The velocity threshold is negative because a leftward fling reports a
     * negative velocityX.
     */
    private int minFlingDistance = dp2px(15);
    private int minFlingVelocity = -dp2px(500);
    /**
     * Set by the gesture listener during a leftward fling and read on ACTION_UP; it is reset on
     * every down event.
     */
    private boolean flingOpen;

    /**
     * Offset in pixels at which the current close animation started; computeScroll subtracts the
     * scroller's progress from it.
     */
    private int closeStartX;
    private ScrollerCompat openScroller;
    private ScrollerCompat closeScroller;
    
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    
    private int position;
    public int getPosition() {
        return position;
    }

    /**
     * Also passes the value on to the menu view.
     */
    public void setPosition(int position) {
        this.position = position;
        this.menuView.setPosition(position);
    }

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        this(contentView, menuView, null, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
            Interpolator openInterpolator) {
        super(contentView.getContext());
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        this.contentView = contentView;
        this.menuView = menuView;
        // Gives the menu view a back-reference to this layout.
        this.menuView.setLayout(this);
        init();
    }

    private SwipeMenuLayout(Context context) {
        super(context);
    }

    private SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        // AbsListView params let this row be used as a list child.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                flingOpen = false;
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Counts only a leftward fling that moves more than minFlingDistance with
                // velocityX below minFlingVelocity.
                if (e1.getX() - e2.getX() > minFlingDistance) {
                    if (velocityX < minFlingVelocity) {
                        flingOpen = true;
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        if(closeInterpolator != null){
            closeScroller = ScrollerCompat.create(getContext(), closeInterpolator);
        }else{
            closeScroller = ScrollerCompat.create(getContext());
        }
        if(openInterpolator != null){
        	openScroller = ScrollerCompat.create(getContext(), openInterpolator);
        }else{
        	openScroller = ScrollerCompat.create(getContext());
        }
        LayoutParams contentParams;
        contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);
        // The content keeps any positive id it already has, while the menu always gets
        // MENU_VIEW_ID.
        if (contentView.getId() < 1) {
            contentView.setId(CONTENT_VIEW_ID);
        }

        menuView.setId(MENU_VIEW_ID);
        menuView.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(contentView);
        this.addView(menuView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * @return true 如果是SwipeMenuLayout处理掉这个事件
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        // The detector sees each event first, so on ACTION_UP its onFling has already set
        // flingOpen before the switch reads it.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                flingOpen = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dis is positive when the finger moves left. When the menu is already open, the
                // menu width is added so the drag continues from the open offset: with a 200px
                // menu, moving right by 50 gives -50 + 200 = 150.
                int dis = (int) (downX - ev.getX());
                if (state == STATE_OPENED) {
                    dis += menuView.getWidth();
                }
                layoutViews(dis);
                break;
            case MotionEvent.ACTION_UP:
                // Opens on a fling, or on a left drag past half the menu width, e.g. more than
                // 100px for a 200px menu. Otherwise it starts closing and returns false, the only
                // path that does.
                if (flingOpen || downX - ev.getX() > menuView.getWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public boolean isMenuOpen() {
        return state == STATE_OPENED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void layoutViews(int dis) {
        // 限定范围
        // 右限定
        if (dis > menuView.getWidth()) {
            dis = menuView.getWidth();
        }
        // 左限定
        if (dis < 0) {
            dis = 0;
        }
        contentView.layout(-dis, contentView.getTop(),
                contentView.getWidth() - dis, getMeasuredHeight());
        menuView.layout(contentView.getWidth() - dis, menuView.getTop(),
                contentView.getWidth() + menuView.getWidth() - dis, menuView.getBottom());
    }

    @Override
    public void computeScroll() {
        // state picks which scroller drives this frame; each step lays the views out again and
        // posts another invalidate until that scroller finishes.
        if (state == STATE_OPENED) {
            if (openScroller.computeScrollOffset()) {
                layoutViews(openScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (closeScroller.computeScrollOffset()) {
                // The close scroller runs from 0 up to closeStartX, so the laid-out offset goes
                // from closeStartX down to 0.
                layoutViews(closeStartX - closeScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void closeMenu() {
        state = STATE_CLOSED;
        // The current slide offset is the negated left edge of the content view.
        closeStartX = -contentView.getLeft();
        closeScroller.startScroll(0, 0, closeStartX, 0, 350);
        postInvalidate();
    }

    public void openMenu() {
        state = STATE_OPENED;
        // Starts at the current offset and moves a full menu width, so the scroll overshoots and
        // layoutViews clamps it: from offset 80 with a 200px menu, the scroller ends at 280 and is
        // laid out as 200.
        openScroller.startScroll(-contentView.getLeft(), 0,
                menuView.getWidth(), 0, 350);
        postInvalidate();
    }

    public void quickClose() {
        // A running close animation is aborted and the row snapped shut; a row still marked open
        // is then also snapped shut and marked closed.
        if (closeScroller.computeScrollOffset()) {
            closeScroller.abortAnimation();
            layoutViews(0);
        }
        if (state == STATE_OPENED) {
            state = STATE_CLOSED;
            layoutViews(0);
        }
    }

    public void quickOpen() {
        if (state == STATE_CLOSED) {
            state = STATE_OPENED;
            layoutViews(menuView.getWidth());
        }
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView(){
    	return menuView;
    }
    
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is measured at its natural width and at exactly this row's height, so it
        // matches the row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                        MeasureSpec.EXACTLY));
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content fills the row from the left, and the menu starts at the right edge, outside
        // the visible bounds until layoutViews shifts both.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
    
    public void setMenuHeight(int menuHeight){
        LogUtil.d("SwipeMenu","pos = "+position+", height = "+menuHeight);
    	LayoutParams lp = (FrameLayout.LayoutParams)menuView.getLayoutParams();
    	// Layout params are changed only when the height differs, and setLayoutParams then
    	// requests a new layout. The cast relies on the FrameLayout params set in init.
    	if(lp.height != menuHeight){
        	lp.height = menuHeight;
        	menuView.setLayoutParams(menuView.getLayoutParams());
    	}
    }
}
