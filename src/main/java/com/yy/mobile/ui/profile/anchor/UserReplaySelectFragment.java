/*
 * Switches between two UserReplayFragment children kept in this fragment's child FragmentManager
 * under fixed tags, both built for the same anchor uid: tab 0 is created with flag 1 and tab 1
 * with flag 0. A dropdown PopupWindow with two options drives the switch, and clickMoreListentner
 * shows it below a given view and recolours the options from tabIndex. selectTab reuses a child
 * found by tag or creates it, hides the other one and commits at once, so currentFragment is live
 * when it returns. Scroll queries from the header pager, getDelegateView and isSlidingTop, are
 * forwarded to the current child's list.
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

import com.yy.meplus.R;
import com.yy.mobile.ui.LiveBaseFragment;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.statistic.StatisticCore;

public class UserReplaySelectFragment extends LiveBaseFragment implements View.OnClickListener, UserMoreListentner,
        ScrollablePersonPageListener<AbsListView> {
    public static final String ARG_ANCHOR_UID = "bundle_anchor_uid";
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final String TAG_INDEX0_FRAGMENT = "tag_index0_fragment";
    public static final String TAG_INDEX1_FRAGMENT = "tag_index1_fragment";
    /**
     * Read from the arguments in onCreate and passed to every child that selectTab creates.
     */
    private long anchorUid;
    private PopupWindow popupWindow;
    private View rootView;
    /**
     * Set only by the two popup options and read by updateTabColors. Its default of 0 matches the
     * tab that onCreateView selects first.
     */
    private int tabIndex;
    /**
     * The child that is shown now. It is null while selectTab runs, and stays null if the index is
     * neither tab or the transaction throws.
     */
    private Fragment currentFragment;
    private View popupView;
    /**
     * Returned as is by getViewDelegate. It is created once per instance.
     */
    private ScrollViewDelegate scrollViewDelegate = new ScrollViewDelegate();

    public UserReplaySelectFragment() {
    }

    /**
     * The uid goes into the arguments so that onCreate can read it again when the framework
     * recreates the fragment.
     */
    public static UserReplaySelectFragment newInstance(long anchorUid) {
        UserReplaySelectFragment fragment = new UserReplaySelectFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ANCHOR_UID, anchorUid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            anchorUid = getArguments().getLong(ARG_ANCHOR_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the framework attaches the returned view to the container
        // itself.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.q, container, false);
        initPopupWindow();
        // Runs on every view creation. selectTab finds existing children by tag, so a recreated
        // view reuses them rather than adding duplicates.
        selectTab(TAB_INDEX_0);
        return rootView;
    }

    private void initPopupWindow() {
        popupView = View.inflate(getActivity(), R.layout.bp, null);
        // -1 is MATCH_PARENT for the width, and the height is 52dp converted to pixels.
        popupWindow = new PopupWindow(popupView, -1, ScreenUtils.getInstance().dip2px(52),
                true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Each dismissal, including the ones the option handlers trigger, calls setTopBarOnClick
        // on whichever child is current at that moment.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
            }
        });
        popupView.findViewById(R.id.hf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = TAB_INDEX_0;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                // setTopBarOnClick runs on the old child before the switch. The dismiss that
                // follows fires onDismiss, which calls it again on the newly selected child.
                selectTab(tabIndex);
                popupWindow.dismiss();

            }
        });
        popupView.findViewById(R.id.hg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic event ids differ depending on whether the viewer is the anchor
                // being shown.
                if (anchorUid == CoreManager2.getAuthCore().getUserId()) {
                    ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                            "50207", "0010");
                } else {
                    CoreManager2.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                            "52503", "0002");
                }
                tabIndex = TAB_INDEX_1;
                if (currentFragment != null) {
                    ((UserBaseFragment) currentFragment).setTopBarOnClick();
                }
                selectTab(tabIndex);
                popupWindow.dismiss();
            }
        });
        // These two popup views are made INVISIBLE rather than GONE, so they keep their space in
        // the popup layout.
        popupView.findViewById(R.id.hh).setVisibility(View.INVISIBLE);
        popupView.findViewById(R.id.hi).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public ScrollViewDelegate2<AbsListView> getViewDelegate() {
        return scrollViewDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        // The current child is cast to ScrollableListener, and its view is returned as an
        // AbsListView.
        return currentFragment == null ? null : (AbsListView) ((ScrollableListener) currentFragment).getDelegateView();
    }

    /**
     * Index 0 highlights the first option and greys the second, and index 1 does the reverse. Any
     * other index leaves both colours as they were.
     */
    private void updateTabColors(int index) {
        TextView tab0 = (TextView) popupView.findViewById(R.id.hf);
        TextView tab1 = (TextView) popupView.findViewById(R.id.hg);
        switch (index) {
            case 0:
                tab0.setTextColor(0xfffac200);
                tab1.setTextColor(0xff333333);
                break;
            case 1:
                tab0.setTextColor(0xff333333);
                tab1.setTextColor(0xfffac200);
                break;
        }
    }


    /**
     * Example: on a switch to tab 1 with both children present, tab 1 is refreshed, tab 0 is
     * hidden and tab 1 is shown again. If tab 1 has never been added, it is created and added
     * under its tag and no refresh happens.
     */
    private void selectTab(int tabIndex) {
        try {
            FragmentManager fm = getChildFragmentManager();
            currentFragment = null;
            Fragment index0Fragment = fm.findFragmentByTag(TAG_INDEX0_FRAGMENT);
            Fragment index1Fragment = fm.findFragmentByTag(TAG_INDEX1_FRAGMENT);
            String currentTag = null;

            if (tabIndex == TAB_INDEX_0) {
                currentFragment = index0Fragment == null ? UserReplayFragment.newInstance(anchorUid, 1) : index0Fragment;
                currentTag = TAG_INDEX0_FRAGMENT;
            } else if (tabIndex == TAB_INDEX_1) {
                currentFragment = index1Fragment == null ? UserReplayFragment.newInstance(anchorUid, 0) : index1Fragment;
                currentTag = TAG_INDEX1_FRAGMENT;
            }

            if (currentFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                // Switching away from tab 0 refreshes the tab 1 child only if it already existed,
                // and then hides tab 0. The next block mirrors this for tab 1.
                if (currentFragment != index0Fragment && index0Fragment != null) {
                    if (index1Fragment != null) ((UserReplayFragment) index1Fragment).refreshData();
                    transaction.hide(index0Fragment);
                }

                if (currentFragment != index1Fragment && index1Fragment != null) {
                    if (index0Fragment != null) ((UserReplayFragment) index0Fragment).refreshData();
                    transaction.hide(index1Fragment);
                }

                // A detached child is re-attached and a child that was never added is added into
                // R.id.c0 with its tag. A child that is already added is only shown again.
                if (currentFragment.isDetached()){
                    transaction.attach(currentFragment);
                }else if (!currentFragment.isAdded()) {
                    transaction.add(R.id.c0, currentFragment, currentTag);
                } else {
                    if (currentFragment.isHidden()) {
                        transaction.show(currentFragment);
                    }
                }
                // commitAllowingStateLoss does not throw if state is already saved. Without
                // addToBackStack it returns a negative id, so the pending transactions always run
                // right away here.
                int result = transaction.commitAllowingStateLoss();
                if (result < 0) {
                    getChildFragmentManager().executePendingTransactions();
                }
            }

        } catch (Throwable e) {
            Logger2.exception(this, e);
        }
    }

    @Override
    public boolean isSlidingTop() {
        // True only when a current child's list exists and its first visible row is position 0. A
        // missing list counts as not at the top.
        boolean isTop = false;
        if (getDelegateView() != null) {
            Logger2.verbose(this, "getDelegateView position = " + getDelegateView().getFirstVisiblePosition());
            if (getDelegateView().getFirstVisiblePosition() == 0) {
                isTop = true;
            }
        }
        return isTop;
    }

    @Override
    public void clickMoreListentner(View view) {
        Logger2.info(this, "index=" + tabIndex);
        // The popup exists only after onCreateView has run. Before that the click is logged and
        // ignored.
        if (popupWindow == null) {
            Logger2.info(UserReplaySelectFragment.this, "popupWindow=null");
            return;
        }
        popupWindow.showAsDropDown(view, 0, 0);
        updateTabColors(tabIndex);
    }
}
