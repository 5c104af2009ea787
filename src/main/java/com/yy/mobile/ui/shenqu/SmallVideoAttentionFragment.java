/*
 * Supplies this pager page's view by inflating layout fy unattached to the container and returning
 * it from onCreateView.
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
 * 关注
 */
public class SmallVideoAttentionFragment extends PagerFragment {
	/**
	 * Class-wide static shared by all instances; -1 until any newInstance call.
	 */
	private static int tabPosition=-1;
	public static SmallVideoAttentionFragment newInstance(int position) {
		SmallVideoAttentionFragment fragment = new SmallVideoAttentionFragment();
		// Stored statically, not in arguments, so each new instance overwrites the value seen by
		// every earlier one.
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
