/*
 * Reports taps on the right or left compound drawable of a TextView to listeners that are held
 * only weakly, so this view does not keep them alive. onTouchEvent checks each touch up against
 * the drawable's width, measured from the matching edge. A right hit consumes the event, while a
 * left hit still lets the TextView handle it.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DrawableTextView extends TextView {

	final int indexZero = 0, indexOne=1, indexTwo=2,indexThree=3;

	/**
	 * Set to null when a null listener is given; once a listener is collected, get() returns null
	 * and its check is skipped.
	 */
	private WeakReference<DrawableLeftClickListener> leftListenerRef;

	private WeakReference<DrawableRightClickListener> rightListenerRef;

	public DrawableTextView(Context context) {
		super(context);
	}

	public DrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableLeftListener(DrawableLeftClickListener listener) {
		if (listener == null)
			leftListenerRef = null;
		else
			leftListenerRef = new WeakReference<DrawableLeftClickListener>(listener);
	}

	public void setDrawableRightListener(DrawableRightClickListener listener) {
		if (listener == null)
			rightListenerRef = null;
		else
			rightListenerRef = new WeakReference<DrawableRightClickListener>(listener);
	}

	public interface DrawableRightClickListener {
		public void onDrawableRightClick(View view);
	}

	public interface DrawableLeftClickListener {
		public void onDrawableLeftClick(View view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				do {
					if (null != rightListenerRef && null != rightListenerRef.get()){
						// Index 2 of getCompoundDrawables is the right drawable and index 0 the
						// left. Example: width 400 and a right icon 32 wide, so an up at X 368 or
						// more hits it.
						Drawable drawableRight = getCompoundDrawables()[indexTwo];
						if (null != drawableRight
								&& event.getX() >= (getWidth() - drawableRight
										.getBounds().width())) {
							rightListenerRef.get().onDrawableRightClick(this);
							return true;
						}
					}
					if (null != leftListenerRef && null != leftListenerRef.get()){
						Drawable drawableLeft = getCompoundDrawables()[indexZero];
						if (null != drawableLeft
								&& event.getX() <= (drawableLeft
										.getBounds().width())) {
							leftListenerRef.get().onDrawableLeftClick(this);
						}
					}
					
				} while (false);

				break;

			default:
				break;
		}
		return super.onTouchEvent(event);
	}

}
