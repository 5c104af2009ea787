package com.garvato.core.moment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentCoreTest {
    private final List<String> seen = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentsListRsp(long result, List<MomentInfo> data, int livingNum) {
        for (MomentInfo m : data) {
            seen.add(m.mid + (m.referMid == null ? "" : ">" + m.referName));
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int result, int type, List<MomentInfo> list, String requestId) {
        for (MomentInfo m : list) {
            seen.add(type + ":" + m.name + ":" + ((TxtMsg) m.MsgList.get(0)).txt);
        }
    }

    private void await(int n) {
        for (int i = 0; i < 40 && seen.size() < n; i++) {
            AppHost.settle(100);
        }
    }

    /** The feed comes newest first with the forwarded moment's author; a moment's comments tab lists its comments. */
    @Test
    public void feedAndComments() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        MomentCore core = CoreManager.getCore(MomentCore.class);

        core.queryMomentList("", 0, 10, 0, 1);
        await(4);
        assertEquals("[m4, m3>Bo, m2, m1]", seen.toString());

        seen.clear();
        core.queryMomentDetailList("m1", "", 0, 10, 1);
        await(1);
        assertEquals("[1:Bo:See you there]", seen.toString());
        CoreManager.removeClient(this);
    }
}
