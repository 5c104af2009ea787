package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchResultClient;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelTopic;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search results of a type a page at a time, with the type's loaded count and total; the all tab mixes topics in. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchResultTest {

    @Test
    public void resultPagesByType() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<Object[]> results = new ArrayList<>();
        Object tab = new Object() {
            @CoreEvent(coreClientClass = ISearchResultClient.class)
            public void onGetV3SearchResult(int type, String key, List<BaseSearchResultModel> models) {
                results.add(new Object[]{type, key, models});
            }
        };
        CoreManager.addClient(tab);
        SearchCore search = CoreManager.getCore(SearchCore.class);
        search.search("直播间", 1, "0", "10", "0");
        for (int i = 0; i < 50 && results.size() < 1; i++) {
            AppHost.settle(100);
        }
        assertEquals(10, ((List<?>) results.get(0)[2]).size());
        assertEquals(10, search.getPageInfos().get(1).offset);
        assertEquals(18, search.getPageInfos().get(1).total);
        search.search("直播间", 1, "10", "10", "0");
        for (int i = 0; i < 50 && results.size() < 2; i++) {
            AppHost.settle(100);
        }
        assertEquals(8, ((List<?>) results.get(1)[2]).size());
        assertEquals(18, search.getPageInfos().get(1).offset);
        search.search("歌", -20, "0", "10", "0");
        for (int i = 0; i < 50 && results.size() < 3; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(tab);

        List<?> all = (List<?>) results.get(2)[2];
        assertEquals(-20, results.get(2)[0]);
        assertEquals(1, all.size());
        assertEquals("周末歌会", ((SearchResultModelTopic) all.get(0)).name);
    }
}
