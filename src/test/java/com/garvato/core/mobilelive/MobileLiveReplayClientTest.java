package com.garvato.core.mobilelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.livedata.LiveData;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquFollowerCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MobileLiveReplayClientTest {
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        events.add("login");
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onGetAnchorAuth(long rescode, long sid, String message, String timestamp, String programId, int columnId, int needRetry) {
        events.add("auth " + rescode + " " + sid + " " + timestamp);
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onQueryRecordListInfo(int result, long uid, ReplayListResult list) {
        events.add("replays " + list.replayList.get(0).title + " " + list.replayList.size() + " " + list.isLastPage());
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquFollowerList(int errorCode, List<Map<String, String>> list, boolean hasMore) {
        events.add("followers " + list.get(0).get("nick_name") + " " + list.size() + " " + hasMore);
    }

    private String await(String prefix) {
        for (int i = 0; i < 40; i++) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    events.remove(e);
                    return e;
                }
            }
            AppHost.settle(100);
        }
        throw new AssertionError(events + " lacks " + prefix);
    }

    /** A signed-in anchor accepts a co-host invitation as BaseActivity does, then reads an anchor's replays and, for a video, whom the user follows. */
    @Test
    public void coHostStartAndReplays() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        MobileLiveReplayClient live = ServiceLocator.getCore(MobileLiveReplayClient.class);
        assertTrue(!live.canStartLive());

        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("anchor", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        await("login");
        assertTrue(live.canStartLive());
        live.startLive(new MobileLiveRequest(new LiveData(), "", "4711", "").setLianMai(true).setChannel(52000001L, 52000009L));
        assertEquals("auth 0 52000001 4711", await("auth"));

        live.queryReplayList(10000001L, 0, 2);
        assertEquals("replays 周五夜唱 2 false", await("replays"));

        CoreManager.getCore(ShenquFollowerCore.class).requestFollowerList(1, 1);
        assertEquals("followers 小鹿主播 1 true", await("followers"));
        CoreManager.removeClient(this);
    }
}
