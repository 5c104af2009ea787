/*
 * Lets another view see every touch event that reaches this layout. dispatchTouchEvent first hands
 * the event to the view set through setOnTouchView, unless setInterceptTouch(true) was called, and
 * then runs normal dispatch to the children.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomSwipeTouchRelativeLayout extends RelativeLayout {

	private static final String TAG = CustomSwipeTouchRelativeLayout.class.getSimpleName();

	private View touchView;

	private boolean interceptTouch;

	public CustomSwipeTouchRelativeLayout(Context context) {
		this(context, null);
	}

	public CustomSwipeTouchRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSwipeTouchRelativeLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// forward the touch event to the registered view unless interception is on
		if (!interceptTouch && null != touchView) {
			// The forwarded view's return value is ignored, so its handling never stops this
			// layout's own dispatch.
			touchView.onTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setOnTouchView(View view) {
		touchView = view;
	}

	public void setInterceptTouch(boolean interceptTouch) {
		this.interceptTouch = interceptTouch;
	}
}
