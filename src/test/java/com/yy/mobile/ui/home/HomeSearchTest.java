package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.ChannelJoiner;
import com.garvato.core.search.ISearchClient;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchAssocResultText;
import com.garvato.core.search.model.TagRecommend;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search page's hot tags and words, suggestions for what is typed, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    private final List<Object[]> events = new ArrayList<>();

    private void await(int count) {
        for (int i = 0; i < 50 && events.size() < count; i++) {
            AppHost.settle(100);
        }
        assertEquals(count, events.size());
    }

    @Test
    public void hotTagsSuggestionsAndHistory() {
        AppHost.startServers();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        Object page = new Object() {
            @CoreEvent(coreClientClass = ISearchClient.class)
            public void OnHotTagSerachKeyRsp(List<TagRecommend> tags) {
                events.add(new Object[]{tags});
            }

            @CoreEvent(coreClientClass = ISearchClient.class)
            public void OnGetHotSearchKeys(List<String> keys) {
                events.add(new Object[]{keys});
            }

            @CoreEvent(coreClientClass = ISearchClient.class)
            public void OnGetAssocSearchV5Rsp(String key, List<BaseSearchResultModel> words) {
                events.add(new Object[]{words, key});
            }

            @CoreEvent(coreClientClass = ISearchClient.class)
            public void OnGetHisSearchKeys(List<String> keys) {
                events.add(new Object[]{keys});
            }
        };
        CoreManager.addClient(page);
        SearchCore search = CoreManager.getCore(SearchCore.class);
        search.requestHotTags();
        await(1);
        search.requestHotSearchKeys();
        await(2);
        search.requestAssocSearch("歌");
        await(3);
        search.saveHistoryKey("舞蹈");
        search.saveHistoryKey("周末歌会");
        search.saveHistoryKey("舞蹈");
        search.requestHistoryKeys();
        await(4);
        search.clearHistoryKeys();
        await(5);
        CoreManager.removeClient(page);

        assertEquals("好声音", ((List<TagRecommend>) events.get(0)[0]).get(0).name);
        assertEquals(5, ((List<?>) events.get(1)[0]).size());
        List<?> words = (List<?>) events.get(2)[0];
        assertEquals("歌", events.get(2)[1]);
        assertEquals(1, words.size());
        assertEquals("周末歌会", ((SearchAssocResultText) words.get(0)).key);
        assertEquals(Arrays.asList("舞蹈", "周末歌会"), events.get(3)[0]);
        assertEquals(0, ((List<?>) events.get(4)[0]).size());
    }

    /** A channel number typed on the search page that is too long for a channel id opens nothing. */
    @Test
    public void tooLongChannelNumberOpensNothing() {
        new ChannelJoiner().joinChannel(RuntimeEnvironment.getApplication(), "123456789012345678901", null, "search", null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
