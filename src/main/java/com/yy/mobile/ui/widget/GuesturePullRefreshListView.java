package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GuesturePullRefreshListView extends PullToRefreshListView {

	private final GestureDetector gestureDetector;

	class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {

		VerticalScrollListener() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// This reports a scroll as handled only when the vertical movement is larger than the
			// horizontal movement.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
	public GuesturePullRefreshListView(Context context) {
		super(context);
		// Every constructor builds the detector, because the field is final and has to be assigned
		// in each one. Long press is off, as it would stop the detector's scrolls for a held pull.
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
		gestureDetector.setIsLongpressEnabled(false);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Constructor used by Android layout inflater.
	 *
	 * @param context
	 *          The Context the view is running in, through which it can access
	 *          the current theme, resources, etc.
	 * @param attrs
	 *          The attributes of the XML tag that is inflating the view.
	 */
	public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
		gestureDetector.setIsLongpressEnabled(false);
	}

	public GuesturePullRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
		gestureDetector.setIsLongpressEnabled(false);
	}

	public GuesturePullRefreshListView(Context context, PullToRefreshBase.Mode mode,
									   PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception follows PullToRefreshListView, but only for mainly vertical scrolls.
		boolean intercepted = super.onInterceptTouchEvent(ev);
		boolean vertical = gestureDetector.onTouchEvent(ev);
		return intercepted && vertical;
	}

}
