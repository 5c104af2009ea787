package com.garvato.core.search;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchAssocResultText;
import com.garvato.core.search.model.SearchResultGameMode;
import com.garvato.core.search.model.SearchResultModelAnchor;
import com.garvato.core.search.model.SearchResultModelFooter;
import com.garvato.core.search.model.SearchResultModelTitle;
import com.garvato.core.search.model.SearchResultModelTopic;
import com.garvato.core.search.model.gson.SearchPageInfo;
import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.garvato.core.search.model.TagRecommend;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索：热门标签与热词、联想词（数据服务器），以及本机保存的搜索历史；结果以事件发给ISearchClient。
 */
public class SearchCore {
    private static final String TAG = "SearchCore";
    private static final String PREF_HISTORY = "search_history_keys";
    /** History keys kept, the latest first. */
    static final int MAX_HISTORY = 10;

    private String searchKey;
    /** By search type: how many results were loaded of how many. */
    private final SparseArray<SearchPageInfo> pageInfos = new SparseArray<>();
    private boolean searchStarted;
    /** The result tabs of the last answer, as the search page kept them. */
    private List<SearchResultTabInfo> tabs = new ArrayList<>();
    private boolean searchFlag;

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public String getSearchKeyword() {
        return searchKey;
    }

    public void setSearchStarted(boolean started) {
        searchStarted = started;
    }

    /** Answers the "data" of a code-0 answer, or null (logged). */
    private interface DataHandler {
        void onData(JSONObject data) throws JSONException;
    }

    private static void get(final String path, RequestParams params, final DataHandler handler) {
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
        RequestManager.getInstance().get(url, params, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    data = json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
                    handler.onData(data);
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad answer of " + path, e);
                    try {
                        handler.onData(null);
                    } catch (JSONException e2) {
                        Logger2.error(TAG, "bad data", e2);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.warn(TAG, "%s failed: %s", path, error);
                try {
                    handler.onData(null);
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad data", e);
                }
            }
        });
    }

    /** Requests the hot tags; answered by ISearchClient.OnHotTagSerachKeyRsp (nothing on failure). */
    public void requestHotTags() {
        get("/home/search/hot", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONArray list = data == null ? null : data.optJSONArray("tags");
                if (list == null) {
                    return;
                }
                List<TagRecommend> tags = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    TagRecommend tag = new TagRecommend();
                    tag.type = item.optString("type");
                    tag.name = item.optString("name");
                    tag.url = item.optString("url");
                    tag.source = item.optLong("source");
                    tags.add(tag);
                }
                CoreManager.notifyClients(ISearchClient.class, "OnHotTagSerachKeyRsp", tags);
            }
        });
    }

    /** Requests the hot search words; answered by ISearchClient.OnGetHotSearchKeys. */
    public void requestHotSearchKeys() {
        get("/home/search/hot", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONArray list = data == null ? null : data.optJSONArray("keys");
                List<String> keys = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    keys.add(list.getString(i));
                }
                CoreManager.notifyClients(ISearchClient.class, "OnGetHotSearchKeys", keys);
            }
        });
    }

    /** Requests the words the keyword suggests; answered by ISearchClient.OnGetAssocSearchV5Rsp(keyword, words). */
    public void requestAssocSearch(final String keyword) {
        RequestParams params = new RequestParams();
        params.putString("key", keyword);
        get("/home/search/assoc", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONArray list = data == null ? null : data.optJSONArray("keys");
                List<BaseSearchResultModel> words = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    SearchAssocResultText word = new SearchAssocResultText();
                    word.key = list.getString(i);
                    words.add(word);
                }
                CoreManager.notifyClients(ISearchClient.class, "OnGetAssocSearchV5Rsp", keyword, words);
            }
        });
    }

    /** Requests the result tabs; answered by ISearchClient.onGetResultTabData(tabs) (nothing on failure). */
    public void requestResultTabs() {
        get("/home/search/tabs", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONArray list = data == null ? null : data.optJSONArray("tabs");
                if (list == null) {
                    return;
                }
                List<SearchResultTabInfo> answer = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    SearchResultTabInfo tab = new SearchResultTabInfo();
                    tab.id = list.getJSONObject(i).optInt("id");
                    tab.name = list.getJSONObject(i).optString("name");
                    answer.add(tab);
                }
                tabs = answer;
                CoreManager.notifyClients(ISearchClient.class, "onGetResultTabData", answer);
            }
        });
    }

    /** The pager position of the result tab with that id; the first tab where there is none. */
    public int getTabIndex(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id == tabId) {
                return i;
            }
        }
        return 0;
    }

    /** Requests a page (from 0) of recommended content; answered by ISearchClient.OnRecommendContentRsp, empty on failure. */
    public void requestRecommendContent(int page) {
        RequestParams params = new RequestParams();
        params.putString("page", String.valueOf(page + 1));
        get("/home/search/recommend", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                List<BaseSearchResultModel> content = new ArrayList<>();
                JSONArray list = data == null ? null : data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    BaseSearchResultModel model = resultOf(list.getJSONObject(i));
                    model.isFromRecommend = true;
                    content.add(model);
                }
                CoreManager.notifyClients(ISearchClient.class, "OnRecommendContentRsp", content);
            }
        });
    }

    /** Reads the search settings: whether searches go out with the flag set. */
    public void requestSearchConfig() {
        get("/home/search/config", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (data != null) {
                    searchFlag = data.optInt("flag") == 1;
                }
            }
        });
    }

    public boolean hasSearchFlag() {
        return searchFlag;
    }

    /** Asks the result tabs to search the current key again, by ISearchResultClient.onResearch(tabId). */
    public void requestSearchResult(int tabId) {
        CoreManager.notifyClients(ISearchResultClient.class, "onResearch", tabId);
    }

    private static List<String> historyKeys() {
        String saved = PrefHelper.getInstance().getString(PREF_HISTORY, "");
        List<String> keys = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            keys.addAll(Arrays.asList(saved.split("\n")));
        }
        return keys;
    }

    /** Answers the saved history, the latest first, by ISearchClient.OnGetHisSearchKeys. */
    public void requestHistoryKeys() {
        CoreManager.notifyClients(ISearchClient.class, "OnGetHisSearchKeys", historyKeys());
    }

    /** Puts the key first in the history, once, keeping the latest MAX_HISTORY. */
    public void saveHistoryKey(String key) {
        if (TextUtils.isEmpty(key) || key.trim().isEmpty()) {
            return;
        }
        List<String> keys = historyKeys();
        keys.remove(key);
        keys.add(0, key);
        while (keys.size() > MAX_HISTORY) {
            keys.remove(keys.size() - 1);
        }
        PrefHelper.getInstance().putString(PREF_HISTORY, TextUtils.join("\n", keys));
    }

    public void clearHistoryKeys() {
        PrefHelper.getInstance().remove(PREF_HISTORY);
        CoreManager.notifyClients(ISearchClient.class, "OnGetHisSearchKeys", new ArrayList<String>());
    }

    public SparseArray<SearchPageInfo> getPageInfos() {
        return pageInfos;
    }

    /**
     * Searches the key in one type (anchors 1, topics 115, all -20) from the offset; answered by
     * ISearchResultClient.onGetV3SearchResult(type, key, results), an empty list on failure; the type's
     * page info then holds the results loaded and their total.
     */
    public void search(final String key, final int type, final String offset, String count, String flag) {
        RequestParams params = new RequestParams();
        params.putString("key", key);
        params.putString("type", String.valueOf(type));
        params.putString("offset", offset);
        params.putString("count", count);
        params.putString("flag", flag);
        get("/home/search/result", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                List<BaseSearchResultModel> results = new ArrayList<>();
                JSONArray list = data == null ? null : data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    results.add(resultOf(list.getJSONObject(i)));
                }
                if (data != null) {
                    SearchPageInfo info = new SearchPageInfo();
                    info.offset = Integer.parseInt(offset) + results.size();
                    info.total = data.optInt("total");
                    pageInfos.put(type, info);
                }
                CoreManager.notifyClients(ISearchResultClient.class, "onGetV3SearchResult", type, key, results);
            }
        });
    }

    /**
     * Searches the key among the game lives, count of them from the offset; answered by
     * ISearchClient.onGetSearchGameResult(type, key, results): on the first page a title row first, then
     * the games in the server's order (it pages them most watched first), and for the section search
     * (-23) a footer row after the last page; an empty list on failure. The type's page info then holds
     * the offset of this page and the total.
     */
    public void searchGame(final String key, final int type, final String offset, String count) {
        RequestParams params = new RequestParams();
        params.putString("key", key);
        params.putString("offset", offset);
        params.putString("count", count);
        get("/home/search/game", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                List<BaseSearchResultModel> results = new ArrayList<>();
                if (data != null) {
                    int from = Integer.parseInt(offset);
                    JSONArray list = data.optJSONArray("list");
                    if (from == 0) {
                        results.add(new SearchResultModelTitle().doHandler(key));
                    }
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        SearchResultGameMode game = new SearchResultGameMode();
                        game.name = item.optString("name");
                        game.stageName = item.optString("stageName");
                        game.users = item.optString("users");
                        game.uid = item.optLong("uid");
                        game.sid = item.optLong("sid");
                        game.ssid = item.optLong("ssid");
                        game.tpl = item.optLong("tpl");
                        results.add(game);
                    }
                    SearchPageInfo info = new SearchPageInfo();
                    info.offset = from;
                    info.total = data.optInt("total");
                    pageInfos.put(type, info);
                    if (type == BaseSearchResultModel.INT_TYPE_GAME && from + (list == null ? 0 : list.length()) >= info.total) {
                        results.add(new SearchResultModelFooter());
                    }
                }
                CoreManager.notifyClients(ISearchClient.class, "onGetSearchGameResult", type, key, results);
            }
        });
    }

    private static BaseSearchResultModel resultOf(JSONObject item) {
        if (item.optInt("type") == BaseSearchResultModel.INT_TYPE_TOPIC) {
            SearchResultModelTopic topic = new SearchResultModelTopic();
            topic.id = item.optString("id");
            topic.name = item.optString("name");
            topic.description = item.optString("desc");
            topic.mobileurl = item.optString("url");
            return topic;
        }
        SearchResultModelAnchor anchor = new SearchResultModelAnchor();
        anchor.uid = item.optLong("uid");
        anchor.name = item.optString("name");
        anchor.cid = item.optLong("sid");
        anchor.entLiveSid = item.optLong("sid");
        anchor.entLiveSsid = item.optLong("ssid");
        anchor.liveOn = 1;
        return anchor;
    }
}
