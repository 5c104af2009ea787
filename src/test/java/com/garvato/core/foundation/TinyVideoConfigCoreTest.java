package com.garvato.core.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.config.TinyVideoConfigData;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The short-video tab's settings come from the config server and reach the screen's client events. */
@RunWith(RobolectricTestRunner.class)
public class TinyVideoConfigCoreTest {

    @Test
    public void sameCityTabAndUploadFromTheConfigServer() {
        AppHost.startServers();
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        final List<Object> events = new ArrayList<>();
        TinyVideoConfigClient client = new TinyVideoConfigClient() {
            @Override
            public void onTinyVideoConfigUpdate(TinyVideoConfigData config) {
                events.add(config.uploadEnabled);
            }

            @Override
            public void onQuerySameCityVideoTabConfigRsp(boolean show) {
                events.add(show);
            }
        };
        CoreManager.addClient(client);
        TinyVideoConfigCore core = CoreManager.getCore(TinyVideoConfigCore.class);

        assertNull(core.getShowSameCityTab());
        for (int i = 0; i < 40 && events.size() < 2; i++) {
            AppHost.settle(250);
        }
        CoreManager.removeClient(client);

        // the data set shows the same-city tab; a guest (uid 0) may not upload
        assertEquals(java.util.Arrays.<Object>asList(true, false), events);
        assertEquals(Boolean.TRUE, core.getShowSameCityTab());
        assertFalse(core.isUploadEnabled());
    }
}
