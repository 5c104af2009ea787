package com.yy.mobile.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.yy.meplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成首页底部tab及各页面子tab的TabInfo。
 */
public class TabFactory {
    private static final TabFactory INSTANCE = new TabFactory();

    /** The home tabs, the empty one holding the centre avatar. */
    private static final ITabId[] HOME_TABS = {
            ITabId.HomeTabId.LIVE, ITabId.HomeTabId.NEAR, ITabId.HomeTabId.EMPTY,
            ITabId.HomeTabId.DISCOVER, ITabId.HomeTabId.ME
    };

    public static TabFactory getInstance() {
        return INSTANCE;
    }

    public List<TabInfo> getTabs(Context context) {
        return createTabs(context, HOME_TABS);
    }

    public static List<TabInfo> createTabs(Context context, ITabId[] ids) {
        List<TabInfo> tabs = new ArrayList<>();
        for (ITabId id : ids) {
            String name = id instanceof ITabId.HomeTabId ? ((ITabId.HomeTabId) id).getFragmentName()
                    : ((ITabId.SubTabId) id).getFragmentName();
            Drawable icon = id instanceof ITabId.HomeTabId ? context.getResources().getDrawable(R.drawable.ui_home_tab_icon) : null;
            tabs.add(new TabInfo(id, context.getString(titleOf(id)), icon, name));
        }
        return tabs;
    }

    private static int titleOf(ITabId id) {
        if (id instanceof ITabId.HomeTabId) {
            switch ((ITabId.HomeTabId) id) {
                case LIVE: return R.string.ui_home_tab_live;
                case NEAR: return R.string.ui_home_tab_near;
                case DISCOVER: return R.string.ui_home_tab_discover;
                case SMALLVIDEO: return R.string.ui_home_tab_smallvideo;
                case ME: return R.string.ui_home_tab_me;
                default: return R.string.ui_home_tab_empty;
            }
        }
        switch ((ITabId.SubTabId) id) {
            case VIDEOMUSIC: return R.string.ui_home_tab_videomusic;
            case VIDEOSQUARE: return R.string.ui_home_tab_videosquare;
            case VIDEOSHENQU: return R.string.ui_home_tab_videoshenqu;
            case VIDEOATTENTION: return R.string.ui_home_tab_videoattention;
            case VIDEO_SAME_CITY: return R.string.ui_home_tab_samecity;
            case WOLF: return R.string.ui_home_tab_wolf;
            case DISCOVERNEAR: return R.string.ui_home_tab_discovernear;
            default: return R.string.ui_home_tab_more;
        }
    }

    /** The class of a fragment name, null where the app does not hold it. */
    static Class<?> classOf(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
