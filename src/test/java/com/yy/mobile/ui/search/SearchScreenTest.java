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
 * The search page shows the hot tags and recommended rooms from the server; typing suggests
 * words; searching opens the result tabs the server names, the first with the results of the key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreenTest {

    /** The texts the view shows once they hold all the given ones (or after 5 s). */
    private static List<String> texts(View view, String... expected) {
        List<String> texts = AppHost.texts(view);
        for (int i = 0; i < 50 && !texts.containsAll(Arrays.asList(expected)); i++) {
            AppHost.settle(100);
            texts = AppHost.texts(view);
        }
        return texts;
    }

    @Test
    public void hotTagsSuggestionsAndResultTabs() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        Activity screen = AppHost.open(new Intent(app, SearchActivity.class));
        View root = screen.getWindow().getDecorView();
        List<String> home = texts(root, "热门搜索", "好声音", "米粒");
        assertTrue(home.toString(), home.containsAll(Arrays.asList("热门搜索", "好声音", "米粒")));

        ((EditText) screen.findViewById(R.id.search_edit_text)).setText("歌");
        assertTrue(texts(screen.findViewById(R.id.match_panel), "周末歌会").contains("周末歌会"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.match_panel).getVisibility());

        screen.findViewById(R.id.search_button).performClick();
        List<String> results = texts(root, "全部", "主播", "话题", "主播们的周末歌会");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_panel).getVisibility());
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
