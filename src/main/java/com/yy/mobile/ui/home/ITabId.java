package com.yy.mobile.ui.home;

import android.os.Bundle;

/**
 * 首页的tab与子tab：id是fragment的tag，也是该fragment的路由路径。
 */
public interface ITabId {

    String getId();

    Bundle getBundle();

    /** The fragment class of the tab, null where it is not in the app. */
    Class<?> getFragment();

    enum HomeTabId implements ITabId {
        LIVE("/HomeTab/live", "com.yy.mobile.ui.home.LivingPagerFragment"),
        NEAR("/HomeTab/near", "com.yy.mobile.ui.social.nearby.NearbyFragment"),
        EMPTY("/HomeTab/empty", null),
        DISCOVER("/HomeTab/discover", "com.yy.mobile.ui.interact.InteractFragment"),
        SMALLVIDEO("/HomeTab/smallvideo", "com.yy.mobile.ui.shenqu.SmallVideoFragment"),
        ME("/HomeTab/me", "com.yy.mobile.ui.profile.personal.MeFragment");

        private final String id;
        private final String fragmentName;

        HomeTabId(String id, String fragmentName) {
            this.id = id;
            this.fragmentName = fragmentName;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Bundle getBundle() {
            return new Bundle();
        }

        @Override
        public Class<?> getFragment() {
            return TabFactory.classOf(fragmentName);
        }

        String getFragmentName() {
            return fragmentName;
        }
    }

    enum SubTabId implements ITabId {
        VIDEOMUSIC("/SubTab/videomusic", "com.yy.mobile.ui.shenqu.ShenquCommunityFragment"),
        VIDEOSQUARE("/SubTab/videosquare", "com.yy.mobile.ui.shenqu.ShenquVideoSquareFragment"),
        VIDEOSHENQU("/SubTab/videoshenqu", "com.yy.mobile.ui.shenqu.ShenquCommunityFragment"),
        VIDEOATTENTION("/SubTab/videoattention", "com.yy.mobile.ui.shenqu.SmallVideoAttentionFragment"),
        VIDEO_SAME_CITY("/SubTab/videosamecity", "com.yy.mobile.ui.shenqu.ShenquVideoSquareFragment"),
        WOLF("/SubTab/wolf", "com.yy.mobile.ui.interact.InteractAppFragment"),
        DISCOVERNEAR("/SubTab/discovernear", "com.yy.mobile.ui.social.nearby.NearbyFragment"),
        MORE("/discover/more", "com.yy.mobile.ui.interact.InteractAppFragment");

        private final String id;
        private final String fragmentName;

        SubTabId(String id, String fragmentName) {
            this.id = id;
            this.fragmentName = fragmentName;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Bundle getBundle() {
            return new Bundle();
        }

        @Override
        public Class<?> getFragment() {
            return TabFactory.classOf(fragmentName);
        }

        String getFragmentName() {
            return fragmentName;
        }
    }
}
