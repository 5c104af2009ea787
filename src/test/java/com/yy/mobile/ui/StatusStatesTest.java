package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Screens whose code shows its state in R.id.gf show it: nothing to list, or loading. */
@RunWith(RobolectricTestRunner.class)
public class StatusStatesTest {

    private static String server;

    @BeforeClass
    public static void servers() {
        server = AppHost.startServers();
    }

    private static List<String> shown(Intent intent) throws Exception {
        return AppHost.texts(AppHost.open(intent).getWindow().getDecorView());
    }

    private static Intent screen(String name) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void noGreetingsOffersTheNearbyPage() throws Exception {
        List<String> shown = shown(screen("com.yy.mobile.ui.im.MySayHelloActivity"));
        assertTrue(String.valueOf(shown), shown.containsAll(Arrays.asList("还没有收到招呼，去附近看看吧", "去附近页")));
    }

    @Test
    public void labelWithoutLives() throws Exception {
        List<String> shown = shown(screen("com.yy.mobile.ui.home.label.LivingLabelPageActivity")
                .putExtra("live_tab_label", "游戏").putExtra("live_tab_from", "1"));
        assertTrue(String.valueOf(shown), shown.contains("这个标签下还没有直播"));
    }

    /** The activity's showNoData(picture, words) shows the album's words alone. */
    @Test
    public void albumWithoutPhotos() throws Exception {
        List<String> shown = shown(screen("com.yy.mobile.ui.gallery.StaggeredGridActivity")
                .putExtra("key_anchor_id", 10000001L).putExtra("key_alum_id", 999L).putExtra("key_anchor_name", "演出现场"));
        assertTrue(String.valueOf(shown), shown.contains("TA还没有相册"));
    }

    @Test
    public void noGroups() throws Exception {
        List<String> shown = shown(screen("com.yy.mobile.ui.im.MyChatActivity").putExtra("key_navid", 2));
        assertTrue(String.valueOf(shown), shown.contains("还没有加入任何群"));
    }

    /** The web page says it is loading until the page has loaded. */
    @Test
    public void webPageSaysItIsLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NavigationUtils.toJSSupportedWebView(app, server + "/web/index.html", "活动");
        List<String> shown = shown(AppHost.nextStartedActivity());
        assertTrue(String.valueOf(shown), shown.contains("正在加载..."));
    }
}
