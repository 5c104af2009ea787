package com.garvato.core.mobilelive;

import static org.junit.Assert.assertEquals;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager2;
import com.garvato.core.noble.IEntIdentityClient;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home screen's noble query: the server's answer reaches the onNobleOverDue handlers. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftCoreTest {
    private final List<String> answers = new ArrayList<>();

    @CoreEvent(value = IEntIdentityClient.class)
    public void onNobleOverDue(int result, long uid, int isOverdue, String overtime, String nowtime, int renewNum) {
        long left = result == 0 ? Long.parseLong(overtime) - Long.parseLong(nowtime) : 0;
        answers.add(uid + ":" + result + ":" + isOverdue + ":" + (left > 0 && left <= 7 * 24 * 3600) + ":" + renewNum);
    }

    @Test
    public void nobleExpiringSoonOverdueOrNone() {
        AppHost.startServers();
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        CoreManager2.addClient(this);
        LiveGiftCore core = CoreManager2.getCore(LiveGiftCore.class);
        for (long uid : new long[]{10000001L, 10000002L, 42L}) {
            int before = answers.size();
            core.queryNoble(uid);
            for (int i = 0; i < 40 && answers.size() == before; i++) {
                AppHost.settle(250);
            }
        }
        CoreManager2.removeClient(this);

        // 5 days left (the red dot's case), 3 days overdue, and a user who never was a noble
        assertEquals(java.util.Arrays.asList("10000001:0:0:true:2", "10000002:0:1:false:0", "42:1:0:false:0"), answers);
    }
}
