/*
 * Hosts the relay, comment and like pages of a moment detail as child fragments, keeping one
 * fragment per tab under a fixed tag and hiding the other two when a tab is chosen. The first tab
 * shown is the position stored in MomentCore. After that, each MomentBodyListTabPosition event for
 * this moment, or with a blank mid, stores the new position and switches tabs. Each child gets
 * this container's arguments, which carry the MomentInfo under the key the children read.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;

public class MomentDetailFragmentContainer extends BaseFragment  implements View.OnClickListener{

	public static final String TAG = "MomentDetailFragmentContainer";

	/**
	 * Tags under which onTabChange adds child fragments and later finds them again, so a tab's
	 * fragment is reused instead of created anew.
	 */
	public static final String COMMENT_TAG = "COMMENT_MSG_FRAGMENT_TAG";
	public static final String RELAY_TAG = "RELAY_MSG_FRAGMENT_TAG";
	public static final String LIKE_TAG = "LIKE_MSG_FRAGMENT_TAG";

	View rootView;


	MomentDetailSendOtherMomentMsgFragment sendOtherMsgFragment;
	MomentDetailCommentMsgFragment commentMsgFragment;

	private MomentInfo momentInfo;
	int tabPosition = 1;

	public static MomentDetailFragmentContainer newInstance(MomentInfo momentInfo) {
		MomentDetailFragmentContainer momentDetailFragmentContainer = new MomentDetailFragmentContainer();
		Bundle bundle = new Bundle();
		// The same key the child tab fragments read, since onTabChange passes them this bundle
		// unchanged.
		bundle.putSerializable("bundle_data_moment_info", momentInfo);
		momentDetailFragmentContainer.setArguments(bundle);
		return momentDetailFragmentContainer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fk, container, false);


		// The minimum height is the visible window height minus three fixed dimensions; if any
		// step throws, for example when the activity has no focused view, the height is left
		// unset.
		try {
			Rect rect = new Rect();
			getActivity().getCurrentFocus().getWindowVisibleDisplayFrame(rect);
			int bodyHeight =(int)( rect.bottom - rect.top
					- getResources().getDimension(R.dimen.j1)
					- getResources().getDimension(R.dimen.mw)
					- getResources().getDimension(R.dimen.j3));
			rootView.setMinimumHeight(bodyHeight);
		} catch (Exception e) {
		}
		initView();

		return rootView;
	}

	public  void initView(){
		//默认的Tab位置和最近保存的位置
		tabPosition = CoreManager.getCore(MomentCore.class).getTabPosition();
		selectTab(tabPosition);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@CoreEvent(coreClientClass = IMomentClient.class)
	public void MomentBodyListTabPosition(int pos,String mid) {
		// A blank mid counts as a match, so such an event switches the tab of any container.
		if(ValidUtils.isBlank(mid) || mid.equals(momentInfo.mid)){
			CoreManager.getCore(MomentCore.class).setTabPosition(pos);
			// Tab pages announce themselves while this container's transactions run, so the tab is
			// selected after them; before the view is made, initView selects the kept position.
			final int position = pos;
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (rootView != null) {
						selectTab(position);
					}
				}
			});
		}
	}

	private void selectTab(int position){
		// Position 0 is relay, 1 comment and 2 like; any other value changes nothing.
		switch (position){
			case 0:
				onTabChange(RELAY_TAG, position);
				break;
			case 1:
				onTabChange(COMMENT_TAG, position);
				break;
			case 2:
				onTabChange(LIKE_TAG, position);
				break;
		}

	}

	public void onTabChange(String tag, int position) {
		FragmentManager fmg = getChildFragmentManager();
		Fragment fragment = null;
		// currentFragmentByTab holds the comment page; all three pages are looked up so the ones
		// not chosen can be hidden.
		Fragment currentFragmentByTab = fmg.findFragmentByTag(COMMENT_TAG);
		Fragment relayFragmentByTab = fmg.findFragmentByTag(RELAY_TAG);
		Fragment likeFragmentByTab = fmg.findFragmentByTag(LIKE_TAG);

		// The page is chosen by position alone; tag is used only when a new fragment is added.
		switch (position){
			case 0:
				if (relayFragmentByTab == null) {
					fragment = MomentDetailRelayMsgFragment.getInstance(getArguments());
				} else {
					fragment = relayFragmentByTab;
				}
				break;

			case 1:
				if (currentFragmentByTab == null) {
					fragment = MomentDetailCommentMsgFragment.getInstance(getArguments());
				} else {
					fragment = currentFragmentByTab;
				}
				break;

			case 2:
				if (likeFragmentByTab == null) {
					fragment = MomentDetailLikeMsgFragment.getInstance(getArguments());
				} else {
					fragment = likeFragmentByTab;
				}
				break;
			default:
		}

		if (fragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// Only pages that exist and differ from the chosen one are hidden.
			if (fragment != currentFragmentByTab && currentFragmentByTab != null) {
				ft.hide(currentFragmentByTab);
			}
			if (fragment != relayFragmentByTab && relayFragmentByTab !=	 null) {
				ft.hide(relayFragmentByTab);
			}

			if (fragment != likeFragmentByTab && likeFragmentByTab !=	 null) {
				ft.hide(likeFragmentByTab);
			}

			// A detached page is reattached, a new one is added into the tab container under its
			// tag, and a hidden one is shown.
			if (fragment.isDetached()) {
				ft.attach(fragment);
			} else if (!fragment.isAdded()) {
				ft.add(R.id.a6a, fragment, tag);
			} else if (fragment.isHidden()) {
				ft.show(fragment);
			}
			// This transaction is not put on the back stack, so the commit returns a negative id
			// and pending transactions run at once; the chosen page is therefore in place when
			// this method returns.
			if (ft.commitAllowingStateLoss() < 0) {
				getChildFragmentManager().executePendingTransactions();
			}
		}
	}



}
