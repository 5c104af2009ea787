package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchCore;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.search.fragment.SearchResultGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The game tab: the game section search (-23) of the search key shows the server's game lives two a row, most watched first, under their title and down to the list's end. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameSearchTest {

    @Test
    public void gameLivesOfTheKey() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        CoreManager.getCore(SearchCore.class).setSearchKey("王者");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        SearchResultGameFragment games = SearchResultGameFragment.newInstance();
        games.setType(-23);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, games).commitNow();
        for (int i = 0; i < 100 && !AppHost.texts(games.getView()).contains("没有更多了"); i++) {
            AppHost.settle(100);
        }

        assertEquals(Arrays.asList("游戏直播", "峡谷之巅\n小鱼  5210", "打野教学\n阿杰  3380", "国服貂蝉\n木子  2940",
                "上分车队\n晴天  860", "新手开黑\n大熊  120", "没有更多了"), AppHost.texts(games.getView()));
    }
}
