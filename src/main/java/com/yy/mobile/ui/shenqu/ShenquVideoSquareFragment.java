/*
 * Builds this pager page by inflating layout fy, detached from the container, and hands that view
 * back from onCreateView each time the view is created.
 */
package com.yy.mobile.ui.shenqu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreManager2;
import com.garvato.core.shenqu.ShenquFollowerCore;

/**
 * 视频广场
 */
public class ShenquVideoSquareFragment extends PagerFragment {
	/**
	 * One static value for every instance of the class; it holds -1 until newInstance is first
	 * called.
	 */
	private static int tabPosition = -1;

	public static ShenquVideoSquareFragment newInstance(int position) {
		ShenquVideoSquareFragment fragment = new ShenquVideoSquareFragment();
		// It goes into the shared static rather than the fragment arguments, so creating a second
		// page overwrites the first one's position.
		tabPosition = position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.fy, container, false);
		ViewGroup mFrameLayout = (ViewGroup) mView.findViewById(R.id.a7a);

		ShenquFollowerCore shenquFollowerCore = CoreManager2.getCore(ShenquFollowerCore.class);
		if (shenquFollowerCore != null) {

		}
		return mView;
	}


}
