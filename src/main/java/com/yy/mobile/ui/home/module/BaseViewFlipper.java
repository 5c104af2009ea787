/*
 * Abstract ViewFlipper that cycles two reusable child views through a list of anchor items every 3
 * seconds, with 500 ms in and out animations. The views come from getItemView and are filled by
 * bindView, using a FlipperItemTag stored as each view's tag. When each in-animation ends, the
 * position advances and the hidden view is rebound to the following item, so two children serve
 * the whole list. Flipping starts and stops with window attachment, visibility and setItems, and
 * stops itself when the view is off screen.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.yy.meplus.R;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.CommonHandler;
import com.garvato.core.live.livedata.AnchorItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewFlipper extends ViewFlipper implements Animation.AnimationListener, FlipperDataSource {

    private static final int FLIP_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    public Context context;

    public List<AnchorItem> items = new ArrayList<AnchorItem>();

    public View currentView;
    public View nextView;

    private int currentPos;

    private Handler handler = new CommonHandler();
    private boolean flipping = false;

    public BaseViewFlipper(Context context) {
        super(context);
        initAnimations(context);
        initItemViews();
    }

    public BaseViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
        initItemViews();
    }

    private void initAnimations(Context context) {
        this.context = context;
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.af);
        animIn.setDuration(ANIM_DURATION);
        this.setInAnimation(animIn);
        // Only the in-animation has the listener, so onAnimationEnd runs once per flip.
        animIn.setAnimationListener(this);

        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.ag);
        animOut.setDuration(ANIM_DURATION);
        this.setOutAnimation(animOut);

        currentPos = 0;
    }

    /**
     * Called by both constructors after initAnimations and adds two children, which
     * refreshItemViews later reads back as children 0 and 1.
     */
    public void initItemViews() {
        currentView = this.getItemView();
        nextView = this.getItemView();

        this.addView(currentView);
        this.addView(nextView);
    }

    @Override
    public void setItems(List<AnchorItem> anchorItems) {
        // The list is copied and rebound only when it is non-empty and differs from the current
        // one. Either way flipping is restarted, which resets the 3-second timer.
        if(!StringUtils.isEmpty(anchorItems) && !anchorItems.equals(items)){
            this.items.clear();
            this.items.addAll(anchorItems);
            this.refreshItemViews();
        }
        if (flipping) {
            stopFlipping();
        }
        startFlipping();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!StringUtils.isEmpty(items)) {
            // With 3 items, currentPos 2 becomes 0 and nextPos becomes 1. The child that is not
            // visible gets nextPos, so it is ready for the next flip.
            currentPos = ++currentPos % items.size();
            int nextPos = (currentPos + 1) % items.size();
            if (isCurrentShowing()) {
                this.bindView(nextPos, (FlipperItemTag) nextView.getTag());
            } else {
                this.bindView(nextPos, (FlipperItemTag) currentView.getTag());
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 刷新当前 item 布局
     */
    public void refreshItemViews() {
        // Rebinds from item 0: the visible child gets item 0 and the other gets item 1. bindView
        // receives index 1 even when the list holds one item.
        currentView = this.getChildAt(0);
        nextView = this.getChildAt(1);

        currentPos = 0;
        if (isCurrentShowing()) {
            this.bindView(0, (FlipperItemTag) currentView.getTag());
            this.bindView(1, (FlipperItemTag) nextView.getTag());
        } else {
            this.bindView(0, (FlipperItemTag) nextView.getTag());
            this.bindView(1, (FlipperItemTag) currentView.getTag());
        }
    }

    public void startFlipping() {
        // Needs at least two items; the flag stops repeated calls from posting the runnable twice.
        if (!flipping && items != null && items.size() > 1) {
            if(handler == null){
                handler = new CommonHandler();
            }
            handler.postDelayed(flipRunnable, FLIP_INTERVAL);
            flipping = true;
        }
    }

    public void stopFlipping() {
        // Cancels the pending flip and clears any running animation so the children are left
        // still.
        if(flipping && handler != null){
            handler.removeCallbacks(flipRunnable);
            clearAnimation();
            flipping = false;
        }
    }

    public boolean isCurrentShowing(){
        return currentView != null && currentView.getVisibility() == View.VISIBLE;
    }

    public int getCurPos() {
        return currentPos;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE){
            startFlipping();
        }else{
            stopFlipping();
        }
    }

    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            //如果视图在窗体之外时候，则停止切换
            Rect globalVisibleRect = new Rect();
            getGlobalVisibleRect(globalVisibleRect);
            int[] positions = new int[2];
            getLocationOnScreen(positions);
            if (globalVisibleRect.top != 0 && (positions[0] >= 0 && positions[0] < getResources().getDisplayMetrics().widthPixels)) {
                showNext();
                handler.postDelayed(flipRunnable, FLIP_INTERVAL);
            } else {
                stopFlipping();
            }
        }
    };
}
