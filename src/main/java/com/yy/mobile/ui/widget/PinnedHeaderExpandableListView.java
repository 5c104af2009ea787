/*
 * Expandable list that keeps a header view pinned over its top edge, showing the group of the
 * first visible row and sliding up as the next group's first row reaches it. A
 * PinnedHeaderListener supplies the header and fills it for a group, while the list itself
 * measures, lays out and draws it after the rows. Scroll callbacks drive refreshHeader, which
 * repositions the header and asks the listener to refill it; any outside scroll listener is kept
 * and called after that. Touch gestures that start on the header are handled here: a click on a
 * clickable child is performed, otherwise the group is toggled or reported to the listener.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.yy.mobile.util.log.Logger2;

public class PinnedHeaderExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	private View headerView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerPressed = false;
	/**
	 * Caller's scroll listener; the list always stays registered as the real listener and forwards
	 * events to this one.
	 */
	private OnScrollListener scrollListener;
	private PinnedHeaderListener pinnedHeaderListener;
	private View pressedView;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		setFadingEdgeLength(0);

		setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Registering the list with itself leaves the stored outside listener untouched, so the
		// call in initView does not erase one; passing null clears the outside listener while the
		// list keeps receiving scroll events.
		if (listener != this) {
			this.scrollListener = listener;
		}
		super.setOnScrollListener(this);
	}

	/**
	 * 设置固定Header的监听
	 * 
	 * @param pinnedHeaderListener
	 */
	public void setPinnedHeaderListener(PinnedHeaderListener pinnedHeaderListener) {
		this.pinnedHeaderListener = pinnedHeaderListener;

		// A null listener removes the pinned header entirely; width and height go to 0 so later
		// invalidation rectangles are empty.
		if (pinnedHeaderListener == null) {
			this.headerView = null;
			this.headerHeight = 0;
			this.headerWidth = 0;
		} else {
			this.headerView = pinnedHeaderListener.getPinnedHeader();

			// 获取可视范围内的第一组position
			long position = getExpandableListPosition(getFirstVisiblePosition());
			// 获取可视范围内的groupPosition
			int groupPosition = getPackedPositionGroup(position);

			// 通知外部更新header
			pinnedHeaderListener.configurePinnedHeader(this.headerView, groupPosition);

			// Requests layout so onMeasure sizes the new header before it is drawn.
			requestLayout();

			postInvalidate();
		}
	}

	/**
	 * 获取固定Header的监听
	 */
	public PinnedHeaderListener getPinnedHeaderListener() {
		return pinnedHeaderListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			// The header is measured with the list's own specs, so it can be as wide as the list.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (headerView != null) {
			// Keeps the header's current top, which refreshHeader may have set negative to slide
			// it up, instead of resetting it to 0 on every layout pass.
			headerView.layout(0, headerView.getTop(), headerWidth, headerHeight
					+ headerView.getTop());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows so the header covers whichever row lies beneath it.
		super.dispatchDraw(canvas);

		if (headerView != null) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	/**
	 * 将Touch范围分为两部分，headerView范围和listView范围
	 */
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent t) {
		// A touch that starts inside the header band is consumed here while it stays in the band
		// and never reaches the rows below.
		boolean handled = true;

		int x = (int) t.getX();
		int y = (int) t.getY();
		// List row under the touch point; for a header touch this is the row hidden beneath the
		// header, and its group is the one an up event acts on.
		int pos = pointToPosition(x, y);

		if (t.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts unpressed, so only a gesture whose down event landed in the
			// header band is handled below.
			headerPressed = false;
		}

		// 触摸点在headerView范围内时由headerView处理
		if (headerView != null && y >= headerView.getTop()
				&& y <= headerView.getBottom()
				&& (headerPressed || t.getAction() == MotionEvent.ACTION_DOWN)) {
			// Moves inside the band match neither branch and are swallowed with handled true; once
			// a pressed gesture leaves the band, its later events go to the list.
			if (t.getAction() == MotionEvent.ACTION_DOWN) {
				// 查找点击的view
				pressedView = findTouchedView(headerView, x, y);
				headerPressed = true;
			} else if (t.getAction() == MotionEvent.ACTION_UP) {
				// 查找点击的view
				View pView = findTouchedView(headerView, x, y);
				// A click fires only when down and up hit the same view; pressedView may be the
				// header itself when no clickable child was hit, in which case the header's own
				// clickable flag decides.
				if (pView == pressedView && pressedView.isClickable()) {
					pressedView.performClick();

					Rect invalidateRect = new Rect(0, 0, headerWidth, headerHeight);
					invalidate(invalidateRect);
				} else {
					// 获取所在组的position
					long position = getExpandableListPosition(pos);
					int groupPosition = getPackedPositionGroup(position);

					// Without a listener the group under the header is expanded or collapsed
					// directly; with one, the decision is left to onHeaderClicked.
					if (groupPosition != INVALID_POSITION && headerPressed) {
						if (pinnedHeaderListener == null) {
							if (isGroupExpanded(groupPosition)) {
								collapseGroup(groupPosition);
							} else {
								expandGroup(groupPosition);
							}
						} else {
							pinnedHeaderListener.onHeaderClicked(groupPosition);
						}
					}
				}

				// Cleared on up so that later events in the band are not treated as part of a
				// header press.
				headerPressed = false;
			}
		} else {
			handled = super.dispatchTouchEvent(t);
		}

		return handled;
	}

	/**
	 * 返回 触摸点在view中的位置的子View
	 */
	private View findTouchedView(View view, int x, int y) {
		// Searches only the header's direct children, last to first so the one drawn on top wins;
		// only clickable children match, and the header itself is returned when none does.
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			int childCount = parent.getChildCount();
			boolean customOrder = isChildrenDrawingOrderEnabled();

			for (int i = childCount - 1; i >= 0; i--) {
				int childIndex = customOrder ? getChildDrawingOrder(childCount, i)
						: i;
				View child = parent.getChildAt(childIndex);

				// Shifts the touch point into the header's coordinates by its left and top, e.g. y
				// = 10 with the header slid to top -40 is checked as y = 50 against the children.
				if (isPointInView(child, x - view.getLeft(), y - view.getTop())) {
					return child;
				}
			}
		}

		return view;
	}

	/**
	 * 判断点击区域是否属于当前子view
	 */
	private boolean isPointInView(View view, int x, int y) {
		if (view.isClickable() && y >= view.getTop() && y <= view.getBottom()
				&& x >= view.getLeft() && x <= view.getRight()) {
			return true;
		}

		return false;
	}

	/**
	 * 更新headerView
	 */
	public void updateHeader() {
		refreshHeader();

		// 重绘时所需的区域矩形
		Rect invalidateRect = new Rect(0, 0, headerWidth, headerHeight);

		invalidate(invalidateRect);
	}

	/**
	 * 刷新header
	 */
	protected void refreshHeader() {
		if (headerView == null) {
			return;
		}

		// 获取当前第一个可见的位置
		int firstVisiblePos = getFirstVisiblePosition();
		// Row just below the first visible one; if it starts a new group, that row pushes the
		// header up.
		int pos = firstVisiblePos + 1;

		// 获取当前第一组可见的位置
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		int groupPos = getPackedPositionGroup(getExpandableListPosition(pos));

		if(!Logger2.isLogLevelAboveDebug()){
			Logger2.debug(this, "refreshHeader firstVisiblePos = " + firstVisiblePos+", pos = "+pos
					+", firstVisibleGroupPos = "+firstVisibleGroupPos + ", group = " +groupPos);
		}
		
		if (groupPos == firstVisibleGroupPos + 1) {
			// Child index 1 is the on-screen view for position firstVisiblePos + 1.
			View view = getChildAt(1);
			if (view == null) {
				Logger2.warn(this, "Warning : refreshHeader getChildAt(1)=null");
				return;
			}
			
			if(!Logger2.isLogLevelAboveDebug()){
				Logger2.debug(this, "refreshHeader view.getTop() = " + view.getTop()+", mHeaderHeight = "+headerHeight);
			}
			
			// Example: a header height of 60 and the next group's row top at 20 give delta 40, so
			// the header spans -40 to 20 and its bottom meets that row.
			if (view.getTop() <= headerHeight) {
				int delta = headerHeight - view.getTop();
				headerView.layout(0,  -delta, headerWidth, headerHeight - delta);
			} else {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
		} else {
			headerView.layout(0, 0, headerWidth, headerHeight);
		}

		// 通知外部更新数据
		if (pinnedHeaderListener != null) {
			// Runs on every refresh, including each scroll callback, so the listener is called
			// repeatedly for the same group.
			pinnedHeaderListener.configurePinnedHeader(headerView, firstVisibleGroupPos);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Skips the refresh on an empty list, where positions do not map to groups.
		if (totalItemCount > 0) {
			refreshHeader();
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * getPinnedHeader is read once per setPinnedHeaderListener call; configurePinnedHeader fills
	 * that header for a group; onHeaderClicked replaces the default expand or collapse on header
	 * taps.
	 */
	public static interface PinnedHeaderListener {
		/**
		 * 返回 PinnedHeader
		 */
		View getPinnedHeader();

		void configurePinnedHeader(View headerView, int groupPosition);

		void onHeaderClicked(int groupPosition);
	}
}
