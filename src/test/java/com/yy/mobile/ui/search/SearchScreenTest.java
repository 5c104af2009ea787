package com.yy.mobile.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.search.fragment.SearchResultAllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * J17/J18: the search page shows the hot tags and recommended rooms from the server; typing suggests
 * words; searching opens the result tabs the server names, the first with the results of the key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreenTest {

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void hotTagsSuggestionsAndResultTabs() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        Activity screen = AppHost.open(new Intent(app, SearchActivity.class));
        List<String> home = texts(screen);
        assertTrue(home.toString(), home.contains("热门搜索") && home.contains("好声音") && home.contains("米粒"));

        ((EditText) screen.findViewById(R.id.search_edit_text)).setText("歌");
        AppHost.settle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.match_panel).getVisibility());
        assertTrue(texts(screen).contains("周末歌会"));

        screen.findViewById(R.id.search_button).performClick();
        AppHost.settle(2000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_panel).getVisibility());
        List<String> results = texts(screen);
        assertTrue(results.toString(), results.containsAll(Arrays.asList("全部", "主播", "话题", "周末歌会")));
        View all = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultAllFragment) {
                all = f.getView();
            }
        }
        assertEquals(Arrays.asList("周末歌会", "主播们的周末歌会"), AppHost.texts(all.findViewById(R.id.a7y)));
        AppHost.screenshot(screen);
    }
}
