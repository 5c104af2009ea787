package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * The hold-to-talk button: pressing starts a recording, moving the finger off the button warns that
 * letting go cancels it, and letting go ends it (kept only when released on the button).
 */
public class ImTouchVoiceButton extends Button {

    public interface VoiceTouchListener {
        void onStartRecord();

        /** keep: released on the button, so the recording is kept */
        void onStopRecord(boolean keep);

        void onMoveOut();

        void onMoveIn();
    }

    private VoiceTouchListener listener;
    private boolean outside;
    /** Set when the recording was ended by the screen; the rest of the touch is then ignored. */
    private boolean stopped;

    public ImTouchVoiceButton(Context context) {
        super(context);
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(VoiceTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                outside = false;
                stopped = false;
                setPressed(true);
                listener.onStartRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean out = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight();
                if (!stopped && out != outside) {
                    outside = out;
                    if (out) {
                        listener.onMoveOut();
                    } else {
                        listener.onMoveIn();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!stopped) {
                    listener.onStopRecord(!outside);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (!stopped) {
                    listener.onStopRecord(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Ends the recording now (at the time limit), kept as a finished take, while the finger is still down. */
    public void forceStop() {
        if (isPressed() && !stopped) {
            stopped = true;
            setPressed(false);
            if (listener != null) {
                listener.onStopRecord(true);
            }
        }
    }
}
