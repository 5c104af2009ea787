package com.yy.mobile.ui.profile.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.duowan.mobile.AppHost;
import com.yy.mobile.AppStartup;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The anchor page's tabs, each attached to a plain FragmentActivity as a page would: what each
 * shows of anchor 10000001 from the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnchorTabsTest {
    private static final long ANCHOR = 10000001L;

    /** What the tab shows, attached to a new page, once all the expected texts are there (or after 6 s). */
    private static List<String> shown(Fragment tab, String... expected) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return waitFor(tab, expected);
    }

    private static List<String> waitFor(Fragment tab, String... expected) throws Exception {
        List<String> texts = AppHost.texts(tab.getView());
        for (int i = 0; i < 60 && !texts.containsAll(Arrays.asList(expected)); i++) {
            AppHost.settle(100);
            texts = AppHost.texts(tab.getView());
        }
        AppHost.screenshot(tab.getActivity());
        return texts;
    }

    @Test
    public void eachTabShowsTheAnchorsDataFromTheServer() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        // as the main screen does before any page opens
        ScreenUtils.getInstance().init(app);

        List<String> document = shown(AnchorDocumentFragment.newInstance(ANCHOR), "唱功好", "小鹿主播");
        // the profile, the tags most given first, and the encyclopedia entry
        assertTrue(document.toString(), document.containsAll(Arrays.asList("小鹿主播", "100000001", "5级", "每晚八点见")));
        assertEquals(Arrays.asList("唱功好", "声音甜", "温柔", "爱笑"), document.subList(document.indexOf("印象") + 1, document.indexOf("频道")));
        assertTrue(document.toString(), document.get(document.size() - 1).startsWith("小鹿主播，2019年"));

        List<String> albums = shown(AnchorGalleryFragment.newInstance(ANCHOR), "演出现场");
        assertTrue(albums.toString(), albums.contains("演出现场") && albums.contains("日常"));

        List<String> shenqu = shown(AnchorShenquFragment.newInstance(ANCHOR), "周五夜唱", "晚风");
        assertTrue(shenqu.toString(), shenqu.contains("晚风") && shenqu.contains("支持者1.3万"));
        // the two newest replays
        assertTrue(shenqu.toString(), shenqu.indexOf("周五夜唱") < shenqu.indexOf("清晨聊天"));
        assertTrue(shenqu.toString(), !shenqu.contains("第一次开播"));

        // the replay tab's page opens on the newest replays, two a row
        List<String> replays = shown(UserReplaySelectFragment.newInstance(ANCHOR), "第一次开播");
        assertEquals(replays.toString(), Arrays.asList("所有回放", "最新 ▼", "332人", "周五夜唱", "2025-12-12",
                "1020人", "清晨聊天", "VR", "2025-12-11", "48人", "第一次开播", "2025-12-10", "没有更多了"), replays);

        List<String> songs = shown(UserShenquFragment.newInstance(ANCHOR), "清唱一段");
        assertEquals(songs.toString(), Arrays.asList("神曲", "1520次", "晚风", "860次", "小情歌", "97次", "清唱一段",
                "没有更多了"), songs);

        // the works page opens on the newest works; its selector switches to the most watched
        UserProductSelectFragment page = UserProductSelectFragment.newInstance(ANCHOR);
        List<String> works = shown(page, "晚风");
        assertEquals(works.toString(), Arrays.asList("最新 ▼", "97次", "清唱一段", "860次", "小情歌", "1520次", "晚风",
                "没有更多了"), works);
        page.getView().findViewById(R.id.user_base_selector).performClick();
        PopupWindow switcher = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        switcher.getContentView().findViewById(R.id.hg).performClick();
        List<String> hot = waitFor(page, "最热 ▼", "清唱一段");
        assertEquals(hot.toString(), Arrays.asList("最热 ▼", "1520次", "晚风", "860次", "小情歌", "97次", "清唱一段",
                "没有更多了"), hot);

        List<String> clips = shown(UserDuanpaiFragment.newInstance(ANCHOR), "开场清唱");
        assertEquals(clips.toString(), Arrays.asList("短拍", "1880次", "连麦名场面", "230次", "开场清唱", "没有更多了"), clips);
    }

    /** A signed-in user supports an anchor who has no song yet: counted once, and remembered by the server. */
    @Test
    public void supportingAnAnchorsSongIsCountedOnce() throws Exception {
        signIn("frank");
        AnchorShenquFragment tab = AnchorShenquFragment.newInstance(10000002L);
        shown(tab, "支持 0");
        Button support = tab.getView().findViewById(R.id.agz);
        support.performClick();
        List<String> after = waitFor(tab, "已支持 1");
        assertTrue(after.toString(), after.contains("已支持 1") && !support.isEnabled());

        List<String> again = shown(AnchorShenquFragment.newInstance(10000002L), "已支持 1");
        assertTrue(again.toString(), again.contains("已支持 1"));
    }

    /** The owner deletes a replay from the replay tab: sheet, confirmation, and the server's list loses it. */
    @Test
    public void theOwnerDeletesAReplay() throws Exception {
        signIn("anchor");
        UserReplayFragment tab = UserReplayFragment.newInstance(868513723L, 1);
        List<String> before = shown(tab, "练歌房", "试播");
        assertTrue(before.toString(), before.contains("删除"));
        tab.getView().findViewById(R.id.ez).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.asu).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        List<String> after = AppHost.texts(tab.getView());
        for (int i = 0; i < 60 && after.contains("练歌房"); i++) {
            AppHost.settle(100);
            after = AppHost.texts(tab.getView());
        }
        assertTrue(after.toString(), !after.contains("练歌房") && after.contains("试播"));

        List<String> again = shown(UserReplayFragment.newInstance(868513723L, 1), "试播");
        assertTrue(again.toString(), !again.contains("练歌房"));
    }

    private static void signIn(String account) {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login(account, "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
    }
}
