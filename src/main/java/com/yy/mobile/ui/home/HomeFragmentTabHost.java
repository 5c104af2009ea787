/*
 * A TabHost whose tabs are backed by fragments placed in one container view, switched by hiding
 * the old fragment and then showing, attaching or adding the new one. Callers first run setupTabs
 * or setupTabsWithContent, which builds a default layout if none exists, initialises the base
 * TabHost and records the context and FragmentManager. They then register tabs with
 * addTabWithFragment. Every tab change reaches onTabChanged, which runs switchTab while the view
 * is attached and then forwards the change to any external listener. onAttachedToWindow reconciles
 * fragments restored by the FragmentManager with the current tab, and lastTab tracks which tab's
 * fragment is showing.
 */
package com.yy.mobile.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

/**
 * @ClassName: HomeFragmentTabHost
 */
public class HomeFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Tabs in insertion order, which is also the TabWidget child order, so list indices serve as
     * tab indices.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Container for tab fragments; read from android:inflatedId, and 0 when that attribute is
     * absent.
     */
    private int containerId;
    /**
     * Tab whose fragment is showing; switchTab compares it by identity so that re-selecting the
     * same tab does nothing.
     */
    private TabInfo lastTab;
    /**
     * True only while attached to a window; while false, tab changes run no fragment transactions.
     */
    private boolean attached;
    private FrameLayout tabContent;
    /**
     * Caller's listener, notified after fragments switch, because the base TabHost's own listener
     * slot always holds this object.
     */
    private OnTabChangeListener externalListener;

    public HomeFragmentTabHost(Context context) {
        super(context, null);
        initAttributes(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public HomeFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.inflatedId
        }, 0, 0);
        containerId = a.getResourceId(0, 0);
        a.recycle();
        // Calls super because the override below only stores an external listener; without this
        // call tab changes would never reach onTabChanged.
        super.setOnTabChangedListener(this);
    }

    private void createTabLayout(Context context) {
        FrameLayout newTabContent;
        // Builds a layout only when no android.R.id.tabs child exists, so a layout inflated from
        // XML is kept. The built layout is a vertical LinearLayout holding the TabWidget, the
        // framework's tabcontent frame and the fragment container.
        if (findViewById(android.R.id.tabs) == null) {

            LinearLayout linearLayout = new LinearLayout(context);
            // Create the main layout with the
            // standard ids the framework is looking for
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            this.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            TabWidget tabWidget = new TabWidget(context);
            tabWidget.setId(android.R.id.tabs);
            tabWidget.setOrientation(TabWidget.HORIZONTAL);
            linearLayout.addView(tabWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0));

            newTabContent = new FrameLayout(context);
            newTabContent.setId(android.R.id.tabcontent);

            // Zero size and weight hide the tabcontent frame, which TabHost.setup() needs but
            // which only ever holds the empty tab views.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, 0, 0);

            linearLayout.addView(newTabContent, params);

            tabContent = new FrameLayout(context);
            tabContent.setId(containerId);
            linearLayout.addView(tabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1));

        }
    }

    @Deprecated
    @Override
    public void setup() {
        throw new IllegalStateException(
                "Must call setup() that takes a Context and FragmentManager");
    }

    public void setupTabs(Context context, FragmentManager fragmentManager) {
        // The layout must exist before super.setup(), which looks up the tabs and tabcontent ids;
        // context and fragmentManager must be set before addTabWithFragment is called.
        createTabLayout(context);
        // Notify the base TabHost.
        super.setup();
        this.context = context;
        this.fragmentManager = fragmentManager;
        ensureTabContent();
    }

    public void setupTabsWithContent(Context context, FragmentManager fragmentManager, int containerId) {
        createTabLayout(context);
        // Notify the base TabHost.
        super.setup();
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Overrides the attribute value; the container is given the matching id below, so
        // fragments are added into it.
        this.containerId = containerId;
        ensureTabContent();
        tabContent.setId(containerId);
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }

    }

    /**
     * Looks the container up by containerId when this class did not build the layout, and throws
     * if no such view exists.
     */
    private void ensureTabContent() {
        if (tabContent == null) {
            tabContent = (FrameLayout) findViewById(containerId);
            if (tabContent == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
            }
        }
    }


    @Override
    public void setOnTabChangedListener(OnTabChangeListener onTabChangeListener) {
        externalListener = onTabChangeListener;
    }

    /**
     * Requires a prior setupTabs call to supply context and fragmentManager. Each tab gets an
     * empty view as its TabHost content, since the real content is the fragment shown in the
     * container. Tags should be unique: switchTab picks the last tab with a given tag, while
     * getTabIndex and findTabInfo return the first.
     */
    public void addTabWithFragment(TabHost.TabSpec tabSpec, Class<?> fragment, Bundle args) {
        tabSpec.setContent(new EmptyTabContentFactory(context));
        String tag = tabSpec.getTag();

        TabInfo tabInfo = new TabInfo(tag, fragment, args);

        // On attach, onAttachedToWindow reconciles every tab; after that, this block does the same
        // for the new tab, so that switchTab alone decides which fragment is visible.
        if (attached) {
            // If we are already attached to the window, then check to make
            // sure this tab's fragment is inactive if it exists.  This shouldn't
            // normally happen.
            tabInfo.fragment = fragmentManager.findFragmentByTag(tag);
            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(tabInfo.fragment);
                ft.commitAllowingStateLoss();
            }
        }

        tabs.add(tabInfo);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        String currentTab = getCurrentTabTag();

        // Go through all tabs and make sure their fragments match
        // the correct state.
        FragmentTransaction ft = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            // Looked up again by tag because, after recreation, the FragmentManager holds restored
            // instances rather than those previously stored in TabInfo.
            tabInfo.fragment = fragmentManager.findFragmentByTag(tabInfo.tag);
            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
                if (tabInfo.tag.equals(currentTab)) {
                    // The fragment for this tab is already currently active, and
                    // we don't have to do anything else.
                    lastTab = tabInfo;
                } else {
                    // This fragment was restored in the active state,
                    // but is not currently the active one. To fix this, we detach.
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(tabInfo.fragment);
                }
            }
        }

        attached = true;
        // Okay now make sure the correct tab is visible, the easiest way
        // to do this is to simulate a tab change.
        if (currentTab != null && !tabs.isEmpty()) {
            // Reuses the same transaction, so the detaches above and the show or add commit
            // together.
            ft = switchTab(currentTab, ft);
        }

        // We are now ready to go.  Make sure we are switched to the
        // correct tab.
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the transaction at once, so the current fragment is added before this method
            // returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // Only the current tab tag is saved; fragment state is left to the FragmentManager.
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTabByTag(ss.curTab);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            // A transaction is started only when the tab really changes; re-selecting the shown
            // tab returns null and commits nothing.
            FragmentTransaction ft = switchTab(tabId, null);
            if (ft != null) {
                // commitNow runs synchronously, so the new fragment is already shown when the
                // external listener is called below.
                ft.commitNowAllowingStateLoss();
            }
        }
        if (externalListener != null) {
            externalListener.onTabChanged(tabId);
        }
    }

    /**
     * Hides rather than detaches the previous fragment, so its view and state stay in memory.
     * Example with tabs A and B, A showing: switching to B the first time hides A, instantiates B
     * and adds it to the container under tag B. Switching back hides B and only shows A. A
     * fragment detached by onAttachedToWindow is attached and shown instead. Returns the given
     * transaction, a new one, or null if nothing changed.
     */
    private FragmentTransaction switchTab(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        if (lastTab != newTab) {
            if (ft == null) {
                ft = fragmentManager.beginTransaction();
            }

            if (lastTab != null && lastTab.fragment != null) {
                ft.hide(lastTab.fragment);
            }

            if (newTab != null) {
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.fragmentArgs);
                }
                if (newTab.fragment.isDetached()) {
                    ft.attach(newTab.fragment);
                    ft.show(newTab.fragment);
                } else if (!newTab.fragment.isAdded()) {
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
            }

            lastTab = newTab;
        }
        return ft;
    }

    private TabInfo findTabInfo(String tag) {
        TabInfo tabInfo = null;
        for (int i = 0; i < tabs.size(); i++) {
            tabInfo = tabs.get(i);
            if (tabInfo.tag.equals(tag)) {
                return tabInfo;
            }
        }
        return null;
    }

    public Fragment getFragmentByTag(String tag) {
        TabInfo tabInfo = findTabInfo(tag);
        return tabInfo != null ? tabInfo.fragment : null;
    }

    public Fragment getCurrentFragment() {
        return lastTab != null ? lastTab.fragment : null;
    }

    public int getTabIndex(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            if (tabInfo.tag.equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    public View getTabViewByTag(String tag) {
        // Relies on tabs and the TabWidget children being in the same order, as addTabWithFragment
        // adds to both together.
        int tabIndex = getTabIndex(tag);
        return getTabWidget().getChildTabViewAt(tabIndex);
    }

    /**
     * 比较tabId对应的fragment是否是当前fragment
     *
     * @param tabId tabId
     * @return true tabId对应的fragment是否是当前fragment
     */
    public boolean isCurrentTabFragment(ITabId tabId) {
        Fragment fragment = getCurrentFragment();
        // Compares exact classes, so a subclass of the tab's fragment class does not count as
        // current.
        return (fragment != null && fragment.getClass() == tabId.getFragment());
    }

    /**
     * The fragment is filled lazily: by switchTab on first selection, or by tag lookups in
     * onAttachedToWindow and addTabWithFragment.
     */
    static final class TabInfo {
        private final String tag;
        private final Class<?> fragmentClass;
        private final Bundle fragmentArgs;
        private Fragment fragment;

        TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.fragmentArgs = args;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Appends the current tab tag after the base state; writeToParcel and the Parcel constructor
     * must keep the same field order.
     */
    static class SavedState extends BaseSavedState {
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private SavedState(Parcel in) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        @Override
        public String toString() {
            return "FragmentTabHost.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " curTab=" + curTab + "}";
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    /**
     * Supplies each tab's TabHost content as an empty view with zero minimum size, since the
     * visible content is the fragment in the container.
     */
    static class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }
}
