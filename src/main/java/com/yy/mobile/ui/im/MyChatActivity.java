package com.yy.mobile.ui.im;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.ImCountManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.OnlineStatePopup;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.ServiceLocator;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.live.gson.RecordTab;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;

public class MyChatActivity extends BaseActivity implements ChatView{
    private static final String TAG = "MyChatActivity";
    private static final int TAB_COUNT = 2;

    /**
     * The order of these names must match the positions in getFragmentAt: 0 messages, 1 friends, 2
     * groups.
     */
    private static final String FIRST_TAB_NAME = "消息";
    private static final String SECOND_TAB_NAME = "好友";
    private static final String THIRD_TAB_NAME = "群组";

    public static final String KEY_NAVID = "key_navid";
    public static final String MY_CHAT_TAB_ID = "MY_CHAT_TAB_ID";
    public static final String IS_SHARE_AIR_TICKET = "IS_SHARE_AIR_TICKET";
    public static final String SHARE_CHANNEL_SID = "SHARE_CHANNEL_SID";
    public static final String SHARE_CHANNEL_SSID = "SHARE_CHANNEL_SSID";

    private TextView onlineStateText;
    private SelectedViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private View networkTipView;
    private RecycleImageView avatarView;
    private TextView connectionStatusText;

    private TextView titleText;
    private SimpleTitleBar titleBar;

    private TabPagerAdapter tabAdapter;

    private List<TabItem> tabItems = new ArrayList<>();

    private final MyChatPresenter chatPresenter = new MyChatPresenter();

    /** The share host of the tab and search fragments, which take it again when the system makes them anew. */
    public SearchHostCallback getChatPresenter() {
        return chatPresenter;
    }

    private View.OnTouchListener onlineStateTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            showOnlineStatePopup();
            // Returning false leaves the touch event unconsumed by this listener.
            return false;
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The whole network tip view, not only the avatar, forwards taps to the presenter.
            chatPresenter.onNetworkTipClick();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz);
        chatPresenter.attachView(this);
        // On a fresh start the share flag comes from the launching intent, and after recreation
        // from the saved state. It must be set before initTitleBar(), because the title bar and
        // tab views branch on it.
        if (savedInstanceState == null) {
            chatPresenter.setShareAirTicket(getIntent().getBooleanExtra(IS_SHARE_AIR_TICKET, false));
        } else {
            chatPresenter.setShareAirTicket(savedInstanceState.getBoolean(IS_SHARE_AIR_TICKET));
        }
        chatPresenter.setShareChannel(getIntent().getLongExtra(SHARE_CHANNEL_SID, 0), getIntent().getLongExtra(SHARE_CHANNEL_SSID, 0));
        initTitleBar();

        networkTipView = findViewById(R.id.ka);
        avatarView = (RecycleImageView) networkTipView.findViewById(R.id.z0);
        ImageLoader.getInstance().loadImage(R.drawable.a5c, avatarView, ImageOptions.defaultOptions());
        connectionStatusText = (TextView) networkTipView.findViewById(R.id.z1);

        networkTipView.setOnClickListener(avatarClickListener);

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.r9);
        tabStrip.setTabDecorator(new PagerSlidingTabStrip.TabDecorator() {
            @Override
            public void decorateTab(int position, boolean selected, View view) {

                TextView tipText=(TextView)view.findViewById(R.id.message_tip);
                if (selected) {
                    tipText.setTextColor(getResources().getColor(R.color.an));
                } else {
                    tipText.setTextColor(getResources().getColor(R.color.ao));
                }
            }

        });
        viewPager = (SelectedViewPager) findViewById(R.id.r_);
        // The nav id is handed to the presenter before the pager's starting tab is read from it
        // below. A missing KEY_NAVID yields 0 from Bundle.getInt.
        if (getIntent().getExtras() != null) {
            chatPresenter.setNavId(getIntent().getExtras().getInt(KEY_NAVID));
        }
        initTabList();
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(),tabItems);

        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        // With three tabs, a limit of 2 keeps every fragment alive on either side of the current
        // page, so switching tabs never recreates one.
        viewPager.setOffscreenPageLimit(TAB_COUNT);
        viewPager.setCurrentItem(chatPresenter.getCurrentTab(), false);

        tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {
            @Override
            public float getIndicatorLength(int position) {
                // Every tab gets the same indicator length, twice 16sp in pixels. For example, at
                // a scaled density of 3 that is 2 × 48 = 96px.
                return 2 *TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
            }
        });

    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previous, IConnectivityCore.ConnectivityState connectivityState) {
        super.onConnectivityChange(previous, connectivityState);
        chatPresenter.onConnectivityChange(previous, connectivityState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the share flag so that onCreate can restore it on recreation. Without this, a
        // recreated activity would default to the normal chat layout.
        outState.putBoolean(IS_SHARE_AIR_TICKET, chatPresenter.isShareAirTicket());
    }

    private void initTabList() {
        // Fills the list only while it is empty. This lets updateRedDotView call it again without
        // adding duplicate tabs.
        if (tabItems != null && tabItems.size() <= 0) {
            TabItem tabItem1 = new TabItem();
            tabItem1.tabName = FIRST_TAB_NAME;
            tabItem1.isRedDot = false;
            TabItem tabItem2 = new TabItem();
            tabItem2.tabName = SECOND_TAB_NAME;
            tabItem2.isRedDot = false;
            TabItem tabItem3 = new TabItem();
            tabItem3.tabName = THIRD_TAB_NAME;
            tabItem3.isRedDot = false;

            tabItems.add(tabItem1);
            tabItems.add(tabItem2);
            tabItems.add(tabItem3);
        }
    }

    private void initTitleBar() {
        ChatManager.getInstance().getSearchFragment(this, chatPresenter);
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LayoutInflater inflater = getLayoutInflater();
        View centerView = inflater.inflate(R.layout.d1,null);
        titleBar.setCenterView(centerView);
        titleText = (TextView) centerView.findViewById(R.id.rb);
        titleText.setTextColor(getResources().getColor(R.color.common_title_color));
        // Share mode hides the online state, attaches no touch listeners and adds no create-group
        // button.
        if (chatPresenter.isShareAirTicket()) {
            titleText.setText(getString(R.string.rv));
            onlineStateText = (TextView) centerView.findViewById(R.id.rc);
            onlineStateText.setVisibility(View.GONE);
        } else {
            titleText.setText("我的聊天");
            onlineStateText = (TextView) centerView.findViewById(R.id.rc);
            onlineStateText.setVisibility(View.VISIBLE);
            onlineStateText.setTextColor(getResources().getColor(R.color.common_title_color));
            final LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
            if (CoreManager.getImLoginCore().isConnected()) {
                // While connected, only Invisible and Online set the state text. Any other or null
                // state leaves the text from the layout.
                if (lastLoginAccountInfo != null && lastLoginAccountInfo.onlineState != null && lastLoginAccountInfo.onlineState == UserInfo.OnlineState.Invisible) {
                    onlineStateText.setText("(隐身)");
                } else if (lastLoginAccountInfo != null && lastLoginAccountInfo.onlineState != null && lastLoginAccountInfo.onlineState == UserInfo.OnlineState.Online) {
                    onlineStateText.setText("(在线)");
                }
            } else {
                onlineStateText.setText("(未连接)");
            }
            onlineStateText.setOnTouchListener(onlineStateTouchListener);
            titleText.setOnTouchListener(onlineStateTouchListener);

            View rightView = inflater.inflate(R.layout.d2,null);
            titleBar.setRightView(rightView);
            ImageView createGroupImg  = (ImageView) rightView.findViewById(R.id.rd);
            createGroupImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // message and friend tabs use type 0, the group tab uses type 1
                    if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 0) {
                        NavigationUtils.toAddActivity(MyChatActivity.this, 0, "");
                    } else if (viewPager.getCurrentItem() == 2) {
                        NavigationUtils.toAddActivity(MyChatActivity.this, 1, "");
                    }

                }
            });
        }
    }
    private void showOnlineStatePopup() {
        final LastLoginAccountInfo lastLoginAccount = CoreManager.getAuthCore().getLastLoginAccount();
        if (lastLoginAccount != null) {
            // This drawable is shown while the popup is open; onDismiss swaps it for ac6.
            Drawable drawable = getResources().getDrawable(R.drawable.ac7);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            onlineStateText.setCompoundDrawables(null, null, drawable, null);
            OnlineStatePopup onlineStatePopup;
            // Any state other than Invisible, including null, opens the popup with Online
            // preselected.
            int curStatus = (lastLoginAccount.onlineState == UserInfo.OnlineState.Invisible) ? OnlineStatePopup.ONLINE_STATE_INVISIBLE: OnlineStatePopup.ONLINE_STATE_ONLINE;
            onlineStatePopup = new OnlineStatePopup(MyChatActivity.this, curStatus, new OnlineStatePopup.OnlineStateListener() {
                @Override
                public void onOnline() {
                    Logger2.info(TAG, "change online state to online");
                    // The label changes at once. The server is told only while connected, and the
                    // stored account state is updated only if an account exists.
                    onlineStateText.setText("(在线)");
                    if (CoreManager.getImLoginCore().isConnected()) {
                        CoreManager.getImLoginCore().changeOnlineState(UserInfo.OnlineState.Online);
                    }
                    if (CoreManager.getAuthCore().getLastLoginAccount() != null){
                        CoreManager.getAuthCore().setCurrentAccountState(UserInfo.OnlineState.Online);
                    }
                }

                @Override
                public void onInvisible() {
                    Logger2.info(TAG, "change online state to Invisible");
                    onlineStateText.setText("(隐身)");
                    if (CoreManager.getImLoginCore().isConnected()) {
                        CoreManager.getImLoginCore().changeOnlineState(UserInfo.OnlineState.Invisible);
                    }
                    if (CoreManager.getAuthCore().getLastLoginAccount() != null){
                        CoreManager.getAuthCore().setCurrentAccountState(UserInfo.OnlineState.Invisible);
                    }
                }
            });
            int[] titleLocation = new int[2];
            titleBar.getLocationOnScreen(titleLocation);
            onlineStatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Logger2.info(TAG, "change online state to onDismiss");
                    Drawable drawable = getResources().getDrawable(R.drawable.ac6);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    onlineStateText.setCompoundDrawables(null, null, drawable, null);
                }
            });
            // Places the popup just under the title bar. For example, a bar whose top is at y=75
            // with height 144 opens it at y=219.
            onlineStatePopup.showAtLocation(titleBar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, titleLocation[1] + titleBar.getHeight());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String tabId = intent.getStringExtra(MyChatActivity.MY_CHAT_TAB_ID);
        // Only the "Message" tab id switches the page. Any other value, or none, leaves the
        // current tab.
        if("Message".equals(tabId)){
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume the unread notification state is reset, the notification with the id
        // held by ImCountManager is cancelled, and a clear broadcast is sent.
        ServiceLocator.getCore(ImMessageCore.class).resetUnreadNotify();

        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(ImCountManager.getInstance().notifyId.get());

        sendBroadcast(new Intent("com.yy.meplus.CLEAR_IM_MSG"));
        chatPresenter.onResume();

        // When checkNetToast() returns false, the tip is forced visible with the s7 text. This
        // matches the false branch in setConnectivity.
        if (!checkNetToast() && networkTipView != null) {
            networkTipView.setVisibility(View.VISIBLE);
            if (connectionStatusText != null) {
                connectionStatusText.setText(R.string.s7);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached before the base teardown, so the presenter holds no reference to
        // this activity past destruction.
        chatPresenter.detachView();
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onNewUnreadMsgEntranceCount(int intStrongCount, int intWeakCount) {
        Logger2.debug(TAG, "[onNewUnreadMsgEntranceCount] intStrongCount=" + intStrongCount + ", intWeakCount=" + intWeakCount);
        chatPresenter.onNewUnreadMsgEntranceCount(intStrongCount, intWeakCount);
    }

    @Override public void onNotify(NotifyInfo notifyInfo) {
        
    }

    @Override
    public void updateRedDotView(boolean isRedDot) {
    	// Red-dot updates that arrive before onCreate has built the adapter are dropped.
    	if(tabAdapter != null){
    	    initTabList();
    		// Only the first tab, the message tab, carries a red dot. The same TabItem objects are
    		// pushed back into the adapter so its tab views are rebuilt.
    		if(tabItems.get(0) != null){
    			tabItems.get(0).isRedDot = isRedDot;
        		tabAdapter.setTabs(tabItems);
    		}
    	}
    }
    
    @Override
    public void setConnectivity(ImConnectivity connectivity) {
    	if(checkNetToast()) {
    		connectionStatusText.setText(R.string.s6);
    	} else {
    		connectionStatusText.setText(R.string.s7);
    	}
    	
    	Drawable drawable;
    	View.OnTouchListener touchListener;
    	View.OnTouchListener titleTouchListener;
    	// Only Online and Invisible enable the state popup and its drawable. Connecting, Offline
    	// and unknown values clear both touch listeners, so tapping the title does nothing.
    	switch (connectivity) {
            case Invisible:
            case Online:
                drawable = getResources().getDrawable(R.drawable.ac7);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                touchListener = onlineStateTouchListener;
                titleTouchListener = onlineStateTouchListener;
                break;
            case Connecting:
            case Offline:
                touchListener = null;
                titleTouchListener = null;
                drawable = null;
                break;
            default:
                Logger2.error(TAG, "unexpected online status: " + connectivity);
                touchListener = null;
                titleTouchListener = null;
                drawable = null;
                break;
        }
        onlineStateText.setText(connectivity.getDisplayName());
        onlineStateText.setCompoundDrawables(null, null, drawable, null);

        onlineStateText.setOnTouchListener(touchListener);
        titleText.setOnTouchListener(titleTouchListener);
    }

    @Override
    public void popShareFlyTicketDialog(long sid, long ssid, String imgUrl, DialogManager.DialogCallback callback) {
        if (getDialogManager() != null) {
            getDialogManager().showShareFlyTicketDialog(sid, ssid, imgUrl, callback);
        }
    }

    @Override
    public void setInternetViewVisibility(boolean visibility) {
        if (networkTipView  != null)
        networkTipView.setVisibility(visibility ? View.VISIBLE:View.GONE);
    }

    @Override
    public void setConnectionStatusText(@StringRes int resId) {
        if (connectionStatusText != null){
            connectionStatusText.setText(resId);
        }
    }

    /**
     * A RecordTab that also carries whether its tab shows a red dot.
     */
    static private class TabItem extends RecordTab{
    	boolean isRedDot;
    }

    /**
     * Serves the three chat pages and builds the custom tab views for the strip from its own copy
     * of the tab list.
     */
    public class TabPagerAdapter extends FixedPageFragmentAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private final ArrayList<TabItem> tabs;

        @Override
        public IPagerFragment createPage(int position) {
            return getFragmentAt(position);
        }

        public TabPagerAdapter(FragmentManager fm,List<TabItem> tabItems) {
            super(fm);
            // The adapter keeps its own copy of the list. Later additions to tabItems do not
            // change the page count until setTabs is called.
            tabs = (tabItems == null) ? new ArrayList<TabItem>() : new ArrayList<>(tabItems);
        }


        public PagerFragment getFragmentAt(int position) {
            PagerFragment fragment;
            // Any position other than 1 or 2 falls back to the message fragment.
            if (position == 0) {
                fragment = MyMessageFragment.getInstance(chatPresenter);
            } else if (position == 1) {
                fragment = MyFriendListFragment.getInstance(chatPresenter);
            } else if (position == 2) {
                fragment = MyGroupListFragment.getInstance(chatPresenter);
            } else {
                fragment = MyMessageFragment.getInstance(chatPresenter);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Reports zero pages while the tab list is empty.
            return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
        }
        
        public List<TabItem> getTabs() {
        	return tabs;
        }
        
        public void setTabs(List<TabItem> tabItems) {
        	// A null or empty list keeps the current tabs but still triggers a refresh.
        	if(tabItems != null && tabItems.size() > 0) {
	        	this.tabs.clear();
	        	this.tabs.addAll(tabItems);
	    	}
	        notifyDataSetChanged();
	        tabStrip.populateTabs();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs != null && tabs.size() > 0 ? tabs.get(position).tabName : "";
        }


        @Override
        public View getTabView(int position) {
            // With an empty tab list there is no custom tab view.
            return tabs != null && tabs.size() > 0 ? createTabView(tabs.get(position).tabName,tabs.get(position).isRedDot) : null;
        }
    }
    /**
     * Inflates one tab with its label and a red dot whose visibility follows isRedDot, except in
     * share mode.
     */
    private View createTabView(final String text,final boolean isRedDot) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_first_top_tab, null, false);
        TextView tipTextView = (TextView) view.findViewById(R.id.message_tip);
        tipTextView.setText(text);
        ImageView im=(ImageView) view.findViewById(R.id.redDot);

        // In share mode no red dot is ever shown, whatever the tab's flag says.
        if (chatPresenter.isShareAirTicket()) {
        	im.setVisibility(View.GONE);
        } else {
        	if (isRedDot) {
        		im.setVisibility(View.VISIBLE);
        	} else {
        		im.setVisibility(View.GONE);
        	}
        	
        }
        return view;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MySearchFragment searchFragment = ChatManager.getInstance().getSearchFragment(this, chatPresenter);
        	// Back closes an open search view instead of leaving the activity. super.onKeyDown is
        	// skipped in that case.
        	if(searchFragment != null && searchFragment.isSearchIsOpen()){
        		searchFragment.hideView();
                return false;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }

}
