package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.duowan.mobile.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.utils.rest.RestApiRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The topic list screen, opened by its link, shows the server's topics, and a topic opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicsTest {

    @Test
    public void topicScreenListsTheServersTopics() throws Exception {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RestApiRouter.getInstance().route(home, "garvato://Topic/List", true));
        Activity screen = AppHost.open(AppHost.nextStartedActivity());
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) {
            AppHost.settle(100);
            list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.a40)).getRefreshableView();
        }
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("周末歌会"));
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.aeg).performClick();
        Intent opened = AppHost.nextStartedActivity();
        assertEquals("com.yy.mobile.ui.home.navto.TopicDetailActivity", opened.getComponent().getClassName());
    }
}
