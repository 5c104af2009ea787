package com.yy.mobile.ui.im;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/** The chat screens' search over friends and groups: one search page per screen, laid over its content. */
public final class ChatManager {
    private static final String SEARCH_TAG = "im_search";
    private static final ChatManager INSTANCE = new ChatManager();

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /** The screen's search page, added (hidden until shown) on first use. */
    public MySearchFragment getSearchFragment(FragmentActivity activity, SearchHostCallback host) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment found = fm.findFragmentByTag(SEARCH_TAG);
        if (found instanceof MySearchFragment) {
            return (MySearchFragment) found;
        }
        MySearchFragment fragment = MySearchFragment.getInstance(host);
        fm.beginTransaction().add(android.R.id.content, fragment, SEARCH_TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** Opens the screen's search page. */
    public MySearchFragment showSearch(FragmentActivity activity, SearchHostCallback host) {
        MySearchFragment fragment = getSearchFragment(activity, host);
        fragment.showView();
        return fragment;
    }
}
