/*
 * ListView that calls setInterceptTouchEvent on the bzd reference given to its constructor. The
 * first event after creation or setDispatch(false) passes true and marks the view dispatched.
 * After that, each ACTION_DOWN passes false and each ACTION_UP or ACTION_CANCEL passes true. The
 * event always then goes on to the normal ListView dispatch.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.bzd;

/**
 * 通过调整父布局的拦截状态来控制触摸事件的分发
 */
public class PreListView extends ListView {

    /**
     * p2r父布局
     */
    public bzd parentInterceptor;

    /**
     * 是否被分发了
     */
    private boolean dispatched;

    public PreListView(Context context, bzd parentInterceptor) {
        super(context);
        dispatched = false;
        this.parentInterceptor = parentInterceptor;
    }

    public PreListView(Context context) {
        super(context);
        dispatched = false;
    }


    public PreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dispatched = false;
    }

    public PreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dispatched = false;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatched) {
            // When parentInterceptor is null, as after the constructors without it until the
            // public field is set, only the dispatched flag changes.
            if(ev.getAction() == MotionEvent.ACTION_DOWN && parentInterceptor != null) {
                parentInterceptor.setInterceptTouchEvent(false);
            }
            if(parentInterceptor != null && (ev.getAction() == MotionEvent.ACTION_CANCEL ||  ev.getAction() == MotionEvent.ACTION_UP)) {
                parentInterceptor.setInterceptTouchEvent(true);
            }
        } else {
            if (parentInterceptor != null) {
                parentInterceptor.setInterceptTouchEvent(true);
            }
            dispatched = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDispatch(boolean d) {
        dispatched = d;
    }
}
