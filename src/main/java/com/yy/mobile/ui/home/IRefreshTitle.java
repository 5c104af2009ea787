package com.yy.mobile.ui.home;

import com.yy.mobile.ui.home.navto.TopicDetailFragment;

/**
 * The screen that shows a topic's name in its title: the topic's page tells it once the topic came.
 */
public interface IRefreshTitle {
    void refreshTitle(TopicDetailFragment.TopicInfo topicInfo);
}
