/*
 * A ScrollView whose scrolling can be switched off. While scrollEnabled is false, touch
 * interception and touch handling both return false, so the view neither takes gestures from its
 * children nor scrolls.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CanDisableScrollView extends ScrollView{

	private boolean scrollEnabled = true;
	
	public CanDisableScrollView(Context context) {
		super(context);
	}

	public CanDisableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCanScroll(boolean enable){
		scrollEnabled = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnabled ? super.onTouchEvent(ev) : false;
	}
}
