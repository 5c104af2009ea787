/*
 * A RelativeLayout that, once its XML children are inflated, appends a hidden load-more footer
 * aligned to the bottom and then a full-size status container. showRetry, showLoading and
 * hideLoadMore switch the footer between three states: a clickable retry text, a progress state
 * with no click handler, and hidden. The footer fields are set only in onFinishInflate, so these
 * methods depend on it having run first.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.garvato.baseapi.R;

/**
 * 带底部加载更多视图和状态容器的布局
 */
public class StatusLayout extends RelativeLayout {

	private TextView loadingText;
	private View loadingMore;
	private View loadingProgress;

	public StatusLayout(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public StatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Order matters here: the footer is added first and the status container last, so the
		// container, which fills the whole layout, is drawn above all earlier children.
		initLoadingView();
		initStatusContainer();
	}

	// 初始化底部加载更多视图内容
	private void initLoadingView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_loading_more, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setVisibility(View.GONE);
		addView(view, getChildCount(), lp);

		// findViewById searches the whole view tree, which by now includes the footer just added.
		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingMore = findViewById(R.id.loading_more);
		loadingProgress = findViewById(R.id.loading_progress);
	}
	
	private void initStatusContainer() {
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(view, getChildCount(), lp);
	}

	// 显示需要重试.
	public void showRetry(int resId, OnClickListener listener) {
		if (loadingText != null) {
			// A resId of zero or less falls back to the default retry string.
			if (resId <= 0) {
				resId = R.string.click_or_pull_refresh;
			}

			String text = getContext().getString(resId);

			loadingText.setText(text);
			loadingMore.setOnClickListener(listener);
			loadingProgress.setVisibility(View.GONE);
			loadingMore.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
		loadingText.setText(getContext().getString(R.string.loading));
		loadingProgress.setVisibility(View.VISIBLE);
		loadingMore.setOnClickListener(null);
		loadingMore.setVisibility(View.VISIBLE);
	}

	public void hideLoadMore() {
		loadingMore.setVisibility(View.GONE);
	}

}
