package com.yy.mobile.image;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.yy.mobile.imageloader.ImageLoader;

/**
 * {@link AbsListView.OnScrollListener} which pauses/resumes loading tasks
 * while the list is scrolling. It is useful if you use some image loading
 * library in {@link android.widget.Adapter} to avoid scrolling lags.
 * 
 * <pre>
 * PauseOnScrollListener listener = new PauseOnScrollListener(false, true);
 * listView.setOnScrollListener(listener);
 * gridView.setOnScrollListener(listener);
 * </pre>
 * 
 * 
 */
public class PauseOnScrollListener implements OnScrollListener {

	/**
	 * These flags only decide pausing; resuming never depends on them.
	 */
	private final boolean pauseOnTouchScroll, pauseOnFling;
	private final OnScrollListener externalListener;

	/**
	 * Constructor
	 * 
	 * @param pauseOnTouchScroll
	 *            Whether {@link ImageLoader#pauseRequests()} on touch scrolling
	 * @param pauseOnFling
	 *            Whether {@link ImageLoader#pauseRequests()} on fling scrolling
	 */
	public PauseOnScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling) {
		this(pauseOnTouchScroll, pauseOnFling, null);
	}

	/**
	 * Constructor
	 * 
	 * @param pauseOnTouchScroll
	 *            Whether {@link ImageLoader#pauseRequests()} on touch scrolling
	 * @param pauseOnFling
	 *            Whether {@link ImageLoader#pauseRequests()} on fling scrolling
	 * @param customListener
	 *            Your custom {@link AbsListView.OnScrollListener} for {@link AbsListView} which
	 *            also will be get scroll events
	 */
	/** The loader given pauses with the shared image loading, so only the flags matter. */
	public PauseOnScrollListener(com.yy.mobile.image.ImageLoader loader, boolean pauseOnTouchScroll, boolean pauseOnFling) {
		this(pauseOnTouchScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(com.yy.mobile.image.ImageLoader loader, boolean pauseOnTouchScroll, boolean pauseOnFling,
			OnScrollListener customListener) {
		this(pauseOnTouchScroll, pauseOnFling, customListener);
	}

	public PauseOnScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling, OnScrollListener customListener) {
		this.pauseOnTouchScroll = pauseOnTouchScroll;
		this.pauseOnFling = pauseOnFling;
		externalListener = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle always resumes, whatever the flags, so a pause from either scroll mode ends when
		// the list stops. The calls are static on ImageLoader and not tied to the view passed in.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			ImageLoader.resumeRequests();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnTouchScroll) {
				ImageLoader.pauseRequests();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				ImageLoader.pauseRequests();
			}
			break;
		}
		// The external listener sees every state, after the loader has been paused or resumed.
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
