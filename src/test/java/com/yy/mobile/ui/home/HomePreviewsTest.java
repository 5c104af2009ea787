package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.PreviewInfo;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Preview pages, all previews at once, the preview a link names expanded, and previews of one nav. */
@RunWith(RobolectricTestRunner.class)
public class HomePreviewsTest {

    @Test
    public void previewPagesAndTheExpandedOne() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<Object[]> answers = new ArrayList<>();
        Object screen = new Object() {
            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onPreviewInfo(int errno, ArrayList<PreviewInfo> previews, int refresh, int last) {
                answers.add(new Object[]{errno, previews, refresh, last});
            }
        };
        CoreManager.addClient(screen);
        LiveNavClient client = ServiceLocator.getService(LiveNavClient.class);
        client.queryPreviews(1);
        for (int i = 0; i < 50 && answers.size() < 1; i++) {
            AppHost.settle(100);
        }
        client.queryPreviews(2);
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            AppHost.settle(100);
        }
        client.setExpandPosition(211, true);
        assertEquals(10, client.getExpandPosition());
        client.queryAllPreviews();
        for (int i = 0; i < 50 && answers.size() < 3; i++) {
            AppHost.settle(100);
        }
        client.setCurrentNav("dance");
        for (int i = 0; i < 50 && answers.size() < 4; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(screen);

        assertEquals(10, ((List<?>) answers.get(0)[1]).size());
        assertEquals(1, answers.get(0)[2]);
        assertEquals(0, answers.get(0)[3]);
        assertEquals(2, ((List<?>) answers.get(1)[1]).size());
        assertEquals(0, answers.get(1)[2]);
        assertEquals(1, answers.get(1)[3]);
        @SuppressWarnings("unchecked")
        List<PreviewInfo> all = (List<PreviewInfo>) answers.get(2)[1];
        assertEquals(12, all.size());
        assertEquals(1, answers.get(2)[3]);
        assertEquals(3001, all.get(0).eventId);
        assertEquals(java.util.Arrays.asList("All", "voice", "dance", "hot"), client.getPreviewNavList());
        @SuppressWarnings("unchecked")
        List<PreviewInfo> dance = (List<PreviewInfo>) answers.get(3)[1];
        assertEquals(4, dance.size());
        assertEquals(1, answers.get(3)[2]);
        assertEquals("dance", dance.get(3).biz);
    }
}
