package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for Android-PullToRefresh (com.handmark.pulltorefresh, not served): a vertical layout
 * holding a header label and the refreshable view. Dragging down while the view is at its top
 * shows the header; releasing past the threshold starts a refresh and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY }

    public enum AnimationStyle { ROTATE, FLIP }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when an over-pull has been handled. */
    public interface a {
        void l();
    }

    /** Called once the list has scrolled back after {@link #b(bzj)}. */
    public interface bzj {
        void oly();
    }

    /** Texts of the header. */
    public class LoadingLayoutProxy {
        public void setLabelWhenOverPull(CharSequence label) {
            overPullLabel = label;
        }
    }

    private static final int THRESHOLD_DP = 60;

    private final TextView header;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private com.handmark.pulltorefresh.library.a pullListener;
    private a overPulledListener;
    private CharSequence overPullLabel;
    private boolean goUpstairs;
    private String specialBgUrl;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    /**
     * As the library does: views given to this layout (those of its XML body) go into the refreshable
     * view where that is a plain ViewGroup (the scroll view's content).
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup && child != refreshableView && child != header
                && !(refreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first line, so a pull may start. */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public void setPullListener(com.handmark.pulltorefresh.library.a pullListener) {
        this.pullListener = pullListener;
    }

    public void setOnOverPulledScrollFinishedListener(a listener) {
        this.overPulledListener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public void setGoUpstairs(boolean goUpstairs) {
        this.goUpstairs = goUpstairs;
    }

    public void setSpecialBgURL(String url) {
        specialBgUrl = url;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing; with notify, the listener is called as after a pull. */
    public void setRefreshing(boolean notify) {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        if (notify) {
            callRefresh();
        }
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        header.setText("下拉刷新");
    }

    /** Ends the refresh. */
    public void oju() {
        onRefreshComplete();
    }

    /** Scrolls back to the top after an over-pull. */
    public void b() {
        onRefreshComplete();
    }

    /** Runs an over-pull: the callback is told when it is done. */
    public void b(bzj callback) {
        if (callback != null) {
            callback.oly();
        }
    }

    private void callRefresh() {
        if (pullListener != null) {
            pullListener.a();
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
        if (listener2 != null) {
            listener2.onPullDownToRefresh(this);
        }
    }

    private boolean pullEnabled() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled() || (refreshing && !scrollingWhileRefreshing)) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > 8 * getResources().getDisplayMetrics().density && isReadyForPullStart()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                header.setText(pulled > THRESHOLD_DP ? (overPullLabel != null && pulled > 3 * THRESHOLD_DP ? overPullLabel : "松开刷新") : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (overPulledListener != null && overPullLabel != null && pulled > 3 * THRESHOLD_DP) {
                    header.setVisibility(GONE);
                    overPulledListener.l();
                } else if (pulled > THRESHOLD_DP && ev.getAction() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
