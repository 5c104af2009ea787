package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialCore;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The nearby tab's province filter: the provinces and and the one the user is in. */
@RunWith(RobolectricTestRunner.class)
public class HomeProvincesTest {

    @Test
    public void provincesAndWhereTheUserIs() {
        AppHost.startServers();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<List<String>> answers = new ArrayList<>();
        Object popup = new Object() {
            @CoreEvent(coreClientClass = ISocialCoreClient.class)
            public void onRequestPrvList(List<String> list) {
                answers.add(list);
            }
        };
        CoreManager.addClient(popup);
        SocialCore social = CoreManager.getCore(SocialCore.class);
        social.requestProvinceList();
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(popup);

        assertEquals(12, answers.get(0).size());
        assertEquals("全国", answers.get(0).get(0));
        assertEquals("广东", social.getCurrentLocation());
    }
}
