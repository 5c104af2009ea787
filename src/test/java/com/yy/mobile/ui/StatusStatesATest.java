package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Issue 19 (1): screens whose code shows its state in R.id.gf show it when there is nothing to list. */
@RunWith(RobolectricTestRunner.class)
public class StatusStatesATest {

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    private static List<String> shown(String screen, Object... extras) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Long) {
                intent.putExtra((String) extras[i], (Long) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity activity = AppHost.open(intent);
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void noGreetingsOffersTheNearbyPage() throws Exception {
        List<String> shown = shown("com.yy.mobile.ui.im.MySayHelloActivity");
        assertTrue(String.valueOf(shown), shown.containsAll(Arrays.asList("还没有收到招呼，去附近看看吧", "去附近页")));
    }

    @Test
    public void labelWithoutLives() throws Exception {
        List<String> shown = shown("com.yy.mobile.ui.home.label.LivingLabelPageActivity", "live_tab_label", "游戏", "live_tab_from", "1");
        assertTrue(String.valueOf(shown), shown.contains("这个标签下还没有直播"));
    }

    @Test
    public void unknownTopic() throws Exception {
        List<String> shown = shown("com.yy.mobile.ui.home.navto.TopicDetailActivity", "KEY_ID", 999);
        assertTrue(String.valueOf(shown), shown.contains("暂时没有直播"));
    }

    /** The activity's showNoData(picture, words) shows the album's words alone. */
    @Test
    public void albumWithoutPhotos() throws Exception {
        List<String> shown = shown("com.yy.mobile.ui.gallery.StaggeredGridActivity",
                "key_anchor_id", 10000001L, "key_alum_id", 999L, "key_anchor_name", "演出现场");
        assertTrue(String.valueOf(shown), shown.contains("TA还没有相册"));
    }

    @Test
    public void noGroups() throws Exception {
        List<String> shown = shown("com.yy.mobile.ui.im.MyChatActivity", "key_navid", 2);
        assertTrue(String.valueOf(shown), shown.contains("还没有加入任何群"));
    }
}
