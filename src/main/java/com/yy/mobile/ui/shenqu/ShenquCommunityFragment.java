/*
 * Builds this pager page by inflating layout fy without attaching it to the container, and returns
 * it on each onCreateView.
 */
package com.yy.mobile.ui.shenqu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreManager2;
import com.garvato.core.shenqu.ShenquFollowerCore;

/**
 * 神曲圈
 */
public class ShenquCommunityFragment extends PagerFragment {
	/**
	 * Static, so it is shared by every instance of this class; -1 means newInstance has not run
	 * yet.
	 */
	private static int tabPosition=-1;
	public static ShenquCommunityFragment newInstance(int position) {
		ShenquCommunityFragment fragment = new ShenquCommunityFragment();
		// The position is written to the shared static field rather than to the fragment's
		// arguments, so the most recent call wins for all instances.
		tabPosition =position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.fy, container, false);
		ViewGroup mFrameLayout = (ViewGroup)mView.findViewById(R.id.a7a);

		ShenquFollowerCore shenquFollowerCore= CoreManager2.getCore(ShenquFollowerCore.class);
		if (shenquFollowerCore != null){
			
		}
		
		return mView;
	}

}
