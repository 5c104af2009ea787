/*
 * Shows one of four child fragments for an anchor user id, with the choice made from a drop-down
 * popup. clickMoreListentner opens the popup. Each popup entry sets selectedTab, notifies the
 * current child through setTopBarOnClick, calls showTab and then dismisses the popup. showTab
 * finds or creates the child under a fixed tag, hides the other tagged children and commits the
 * change at once. getDelegateView and isSlidingTop forward to the visible child's list view, and
 * the casts there and in the popup callbacks require every child to be both a ScrollableListener
 * and a UserBaseFragment.
 */
package com.yy.mobile.ui.profile.anchor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.statistic.StatisticCore;

public class UserProductSelectFragment extends BaseFragment implements View.OnClickListener, UserMoreListentner, ScrollablePersonPageListener<AbsListView> {
	/**
	 * showTab registers each child with the child fragment manager under one of these tags.
	 * Looking children up by tag lets a child the manager already holds be reused instead of added
	 * a second time.
	 */
	public static final String TAG_INDEX0_FRAGMENT = "tag_index0_fragment";
	public static final String TAG_INDEX1_FRAGMENT = "tag_index1_fragment";
	public static final String TAG_INDEX2_FRAGMENT = "tag_index2_fragment";
	public static final String TAG_INDEX3_FRAGMENT = "tag_index3_fragment";
	public static final String  ANCHOR_UID_KEY = "bundle_anchor_uid";
	/**
	 * The anchor id is compared with the signed-in user's id to decide which popup entries stay
	 * visible and which statistic events are reported. onCreate reads it from the arguments, and
	 * onCreateView replaces it with the saved-state value when one exists.
	 */
	private long anchorUid;
	public static final int TAB_INDEX_0 = 0;
	public static final int TAB_INDEX_1 = 1;
	public static final int TAB_INDEX_2 = 2;
	public static final int TAB_INDEX_3 = 3;
	
	private View rootView;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Holds the index (0 to 3) of the last chosen tab. It drives both showTab and the highlight in
	 * updateTabTextColor, and is reset to 0 whenever the view is created.
	 */
	private int selectedTab;
	
	//滑动代理
	private ScrollViewDelegate viewDelegate = new ScrollViewDelegate();
	
	/**
	 * Holds the child now shown. It is null before the first showTab call, or after a call with an
	 * index outside 0 to 3.
	 */
	private Fragment currentFragment;
	
	public UserProductSelectFragment(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	/**
	 * Puts the anchor id into the arguments bundle, which onCreate reads back, including after the
	 * fragment is recreated.
	 */
	public static UserProductSelectFragment newInstance(long anchorUid){
		UserProductSelectFragment fragment = new UserProductSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(ANCHOR_UID_KEY,anchorUid);
		fragment.setArguments(bundle);
		
		return fragment;
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateView reads this key back from savedInstanceState, falling back to the value
		// taken from the arguments.
		outState.putLong(ANCHOR_UID_KEY,anchorUid);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.debug(this,"testuser" +hashCode());
		if(getArguments() != null){
			anchorUid = getArguments().getLong(ANCHOR_UID_KEY);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.em, container, false);
		initPopupWindow();
		if(savedInstanceState != null){
			anchorUid = savedInstanceState.getLong(ANCHOR_UID_KEY,anchorUid);
		}
		// A new view always starts on tab 0. If tagged children already exist, showTab reuses the
		// tag-0 child and hides the others.
		selectedTab = TAB_INDEX_0;
		showTab(selectedTab);
		
		return rootView;
	}
	

	private void initPopupWindow(){
		popupView = View.inflate(getActivity(), R.layout.bp, null);
		// The popup is full width and 52 dp high. Making it focusable and outside-touchable with a
		// background drawable lets a touch outside it dismiss it.
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dp2px(52),true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDismiss() {
				// Every dismissal reaches this callback. For an entry click, the old child is
				// notified before showTab and the new child is notified here, after it has become
				// current.
				if(currentFragment != null){
				 ((UserBaseFragment)currentFragment).setTopBarOnClick();
				}
			}
		});
		
		popupView.findViewById(R.id.hf).setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				selectedTab = TAB_INDEX_0;
				if(currentFragment != null){
				 ((UserBaseFragment)currentFragment).setTopBarOnClick();
				}
				showTab(selectedTab);
				popupWindow.dismiss();
			}
		});
		
		popupView.findViewById(R.id.hg).setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				// On this entry, the owner and a visitor report different event codes. On the last
				// two entries only the owner reports, which matches their being visible only to
				// the owner.
				if(anchorUid == CoreManager.getAuthCore().getUserId()) {
					ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50207", "0012");
				}else {
					CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "52504", "0002");
				}
				
				selectedTab = TAB_INDEX_1;
				if(currentFragment != null){
				 ((UserBaseFragment)currentFragment).setTopBarOnClick();
				}
				showTab(selectedTab);
				popupWindow.dismiss();
			}
		});
		
		popupView.findViewById(R.id.hh).setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				if(anchorUid == CoreManager.getAuthCore().getUserId()) {
					ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50207", "0013");
				}
				selectedTab = TAB_INDEX_2;
				if(currentFragment != null){
				 ((UserBaseFragment)currentFragment).setTopBarOnClick();
				}
				showTab(selectedTab);
				popupWindow.dismiss();
			}
		});
		
		popupView.findViewById(R.id.hi).setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				if(anchorUid == CoreManager.getAuthCore().getUserId()) {
					ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50207", "0014");
				}
				selectedTab = TAB_INDEX_3;
				if(currentFragment != null){
				 ((UserBaseFragment)currentFragment).setTopBarOnClick();
				}
				showTab(selectedTab);
				popupWindow.dismiss();
			}
		});
		
		// Only the owner sees the last two tabs
		if(anchorUid != CoreManager.getAuthCore().getUserId()) {
			// INVISIBLE, rather than GONE, keeps the space of these two entries in the popup
			// layout.
			popupView.findViewById(R.id.hh).setVisibility(View.INVISIBLE);
			popupView.findViewById(R.id.hi).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {

	}
	
	
	@Override
	public ScrollViewDelegate2<AbsListView> getViewDelegate() {
		return viewDelegate;
	}
	
	
	@Override
	public AbsListView getDelegateView() {
		// Returns null when there is no current child. Otherwise it returns the child's own list
		// view through the ScrollableListener cast.
		return (currentFragment == null ? null
				: ((ScrollableListener<AbsListView>) currentFragment).getDelegateView());
	}
	
	/**
	 * Gives the entry at tabIndex one color and the other three a shared color. An index outside 0
	 * to 3 leaves every color unchanged.
	 */
	private void updateTabTextColor(int tabIndex){
		TextView tab0 = (TextView) popupView.findViewById(R.id.hf);
		TextView tab1 = (TextView) popupView.findViewById(R.id.hg);
		TextView tab2 = (TextView) popupView.findViewById(R.id.hh);
		TextView tab3 = (TextView) popupView.findViewById(R.id.hi);
		
		switch (tabIndex) {
		case 0:
			tab0.setTextColor(0xfffac200);
			tab1.setTextColor(0xff333333);
			tab2.setTextColor(0xff333333);
			tab3.setTextColor(0xff333333);
			break;
		case 1:
			tab0.setTextColor(0xff333333);
			tab1.setTextColor(0xfffac200);
			tab2.setTextColor(0xff333333);
			tab3.setTextColor(0xff333333);
			break;
		case 2:
			tab0.setTextColor(0xff333333);
			tab1.setTextColor(0xff333333);
			tab2.setTextColor(0xfffac200);
			tab3.setTextColor(0xff333333);
			break;
			
        case 3:
            tab0.setTextColor(0xff333333);
            tab1.setTextColor(0xff333333);
            tab2.setTextColor(0xff333333);
            tab3.setTextColor(0xfffac200);
            break;
        default:
            break;
		}
	}
	
	private void showTab(int index){
		Fragment userFragment0;
		Fragment userFragment1;
		Fragment userFragment2;
		Fragment userFragment3;
		String tagName = null;
		FragmentManager manager = getChildFragmentManager();
		currentFragment = null;
		userFragment0 = manager.findFragmentByTag(TAG_INDEX0_FRAGMENT);
		userFragment1 = manager.findFragmentByTag(TAG_INDEX1_FRAGMENT);
		userFragment2 = manager.findFragmentByTag(TAG_INDEX2_FRAGMENT);
		userFragment3 = manager.findFragmentByTag(TAG_INDEX3_FRAGMENT);
		
		if(index == 0){
			// Tabs 0 and 1 both use UserProductFragment and differ only in the second argument to
			// newInstance. A new child is built only when no fragment with that tag exists yet.
			currentFragment = userFragment0 == null ? UserProductFragment.newInstance(anchorUid, 1): userFragment0;
			tagName = TAG_INDEX0_FRAGMENT;
		}else if(index == 1){
			currentFragment = userFragment1 == null ? UserProductFragment.newInstance(anchorUid, 0): userFragment1;
			tagName = TAG_INDEX1_FRAGMENT;
		}else if(index == 2){
			currentFragment = userFragment2 == null ? UserShenquFragment.newInstance(anchorUid) : userFragment2;
			tagName = TAG_INDEX2_FRAGMENT;
		}else if(index == 3){
			currentFragment = userFragment3 == null ? UserDuanpaiFragment.newInstance(anchorUid): userFragment3;
			tagName = TAG_INDEX3_FRAGMENT;
		}
		if(currentFragment != null){
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// Every other existing child is hidden rather than removed, so each keeps its state
			// across tab switches.
			if(currentFragment != userFragment0 && userFragment0 != null) {
				transaction.hide(userFragment0);
			}
			if(currentFragment != userFragment1 && userFragment1 != null) {
				transaction.hide(userFragment1);
			}
			if(currentFragment != userFragment2 && userFragment2 != null) {
				transaction.hide(userFragment2);
			}
			if(currentFragment != userFragment3 && userFragment3 != null) {
				transaction.hide(userFragment3);
			}
			
			// A detached child is reattached. A child not yet added goes into the container under
			// its tag, and an added but hidden child is shown. A child that is already visible
			// needs no step.
			if(currentFragment.isDetached()) {
				transaction.attach(currentFragment);
			} else {
				if (!currentFragment.isAdded()) {
					transaction.add(R.id.c0, currentFragment, tagName);
				} else if(currentFragment.isHidden()) {
					transaction.show(currentFragment);
				}
			}
			// No addToBackStack call is made, so commit returns a negative id and the pending
			// transaction always runs synchronously before showTab returns. The state-loss variant
			// avoids an exception when called after state has been saved.
			int commitID = transaction.commitAllowingStateLoss();
			if(commitID < 0) {
				getChildFragmentManager().executePendingTransactions();
			}
		}
	}
	@Override
	public boolean isSlidingTop() {
		// Returns true only when a list view exists and its first visible item is position 0. For
		// example, first visible position 3 gives false, and no current child also gives false.
		boolean isSlidingTop = false;
		if (getDelegateView() != null){
			Logger2.info(this, "getDelegateView position  = " + getDelegateView().getFirstVisiblePosition());
			if (getDelegateView().getFirstVisiblePosition() == 0) {
				isSlidingTop = true;
			}
		}
		return isSlidingTop;
	}
	
	@Override
	public void clickMoreListentner(View view) {
		
		Logger2.debug(this, "index=" + selectedTab);
		// popupWindow is created in onCreateView, so it is null only if this is called before the
		// view exists.
		if(popupWindow == null){
			Logger2.debug(this, "popupWindow=null");
			return;
		}
		popupWindow.showAsDropDown(view, 0, 0);
		// The highlight is refreshed on each show, so it matches selectedTab even when the tab
		// changed since the popup was last shown.
		updateTabTextColor(selectedTab);
	}
}
