/*
 * A RelativeLayout that feeds every touch passing through it to a GestureDetector. On a single tap
 * it broadcasts an open signal to chat emotion clients, then calls an optional tap listener. The
 * detector sees each event in dispatchTouchEvent before normal dispatch, so taps that land on
 * child views are noticed too, and the children still handle those touches as usual.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager2;
import com.garvato.core.utils.CoreCallDispatcher;

public class CustomTouchRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = CustomTouchRelativeLayout.class.getSimpleName();

    /*
    * 内容区域点击监听
    * */
    private GestureDetector gestureDetector;

    private OnTouchClickListener touchClickListener;

    public CustomTouchRelativeLayout(Context context) {
        this(context,null);
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // The layout itself is the gesture listener, so the detector calls back into onSingleTapUp
        // below.
        gestureDetector = new GestureDetector(context, this);
    }

    private void notifyChatPluginSwitch(boolean isOpen) {
        CoreCallDispatcher dispatcher = CoreManager2.getCore(CoreCallDispatcher.class);
        // Asks the dispatcher to invoke onChatPluginSwitch with the given flag on
        // IChatEmotionClient clients.
        dispatcher.notifyClients(IChatEmotionClient.class,"onChatPluginSwitch", isOpen);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger2.info(TAG,"CustomTouchRelativeLayout --onSingleTapUp "+e+e.getAction());
        // This is the only caller and it always passes true, so a tap here only ever signals
        // opening.
        notifyChatPluginSwitch(true);
        if(touchClickListener != null) touchClickListener.onTouchClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event always continues to normal dispatch.
        // Because of this, the return values of the gesture callbacks never affect touch delivery.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnTouchClickListener {

        void onTouchClick();

    }

    /**
     * Passing null clears the listener, and onSingleTapUp checks for null before calling it.
     */
    public void setOnTouchClick(OnTouchClickListener listener) {
        touchClickListener = listener;
    }

}
