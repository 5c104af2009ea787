package com.garvato.core.live.LiveCore;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.channel.slipchannel.SlipInfo;
import com.garvato.core.live.gson.AnchorLiveInfo;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.DropdownConfigInfo;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livedata.LiveCardInfo;
import com.garvato.core.live.livedata.LiveNearPageData;
import com.garvato.core.live.livedata.LiveRoomCardInfo;
import com.garvato.core.live.livedata.LiveTopicInfo;
import com.garvato.core.live.livedata.PageableInfo;
import com.garvato.core.live.livedata.PreviewInfo;
import com.garvato.core.live.livedata.TopicData;
import com.garvato.core.live.livenav.LabelNavItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.google.gson.Gson;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页直播导航的数据：从数据服务器取各页的列表，结果以事件发给ILiveCoreClient。
 */
public class LiveNavClient implements ILiveNavClient {
    private static final String TAG = "LiveNavClient";

    private final List<LiveNavInfo> navList = new ArrayList<>();
    private final HashMap<String, String> requestConfig = new HashMap<>();
    private final Map<String, Integer> subNavIndexes = new HashMap<>();
    private boolean requesting;
    private boolean hidden;
    private int currentPosition = -1;
    private int selectedPageIndex;
    /** Per request tag: the rows of the first page with the more pages of its modules put in. */
    private final Map<String, ArrayList<HomeListItem>> homeLists = new HashMap<>();
    private final Map<String, LinkedHashMap<Integer, PageableInfo>> pageables = new HashMap<>();
    private int expandPosition;
    private LabelNavItem labelNavItem;
    /** The tag of the module's more page shown (LivingMorePageFragment), null where none is. */
    private String pageTag;
    /** The nav (biz) the previews are filtered by, "All" for none. */
    private String currentNav = "All";
    private final ArrayList<String> previewNavs = new ArrayList<>();
    /** The previews loaded since the last refresh, in list order. */
    private final List<PreviewInfo> previews = new ArrayList<>();
    /** Per nav (biz): the texts of its nearby page. */
    private final Map<String, LiveNearPageData> nearPages = new HashMap<>();
    private final List<String> confirmedSubNavNames = new ArrayList<>();
    /** The rooms of the last list a room was opened from, to slip through in the room. */
    private final SlipInfo slipInfo = new SlipInfo();

    static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /** Answers a JSON request: the "data" object of a code-0 answer, or null (logged) on any failure. */
    interface DataHandler {
        void onData(JSONObject data) throws JSONException;
    }

    static void get(String path, RequestParams params, final DataHandler handler) {
        RequestManager.getInstance().get(url(path), params, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 0) {
                        data = json.optJSONObject("data");
                    } else {
                        Logger2.warn(TAG, "%s answered %s", path, json.optString("message"));
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad answer of " + path, e);
                }
                answer(handler, data);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.warn(TAG, "%s failed: %s", path, error);
                answer(handler, null);
            }
        });
    }

    private static void answer(DataHandler handler, JSONObject data) {
        try {
            handler.onData(data);
        } catch (JSONException e) {
            Logger2.error(TAG, "bad data", e);
        }
    }

    @Override
    public void requestTopicList(final int page) {
        RequestParams params = new RequestParams();
        params.putString("page", String.valueOf(page));
        get("/home/topic/list", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (data == null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onTopicListInfo", -1, null, page, 0);
                    return;
                }
                ArrayList<LiveTopicInfo> topics = new ArrayList<>();
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    LiveTopicInfo topic = new LiveTopicInfo();
                    topic.id = item.optInt("id");
                    topic.name = item.optString("name");
                    topic.desc = item.optString("desc");
                    topic.pic = item.optString("pic");
                    topic.url = item.optString("url");
                    topics.add(topic);
                }
                CoreManager.notifyClients(ILiveCoreClient.class, "onTopicListInfo", 0, topics,
                        data.optInt("page", page), data.optInt("isLastPage"));
            }
        });
    }

    // ---- nav tabs ----

    /** The nav tabs of the last answer; empty before one. */
    public List<LiveNavInfo> getNavList() {
        return navList;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void clearNavData() {
        navList.clear();
        requestConfig.clear();
    }

    /** Requests the nav tabs; answered by ILiveCoreClient.onRequestLiveNavInfo (an empty list on failure). */
    public void requestNavInfo() {
        requesting = true;
        get("/home/nav/list", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                requesting = false;
                List<LiveNavInfo> navs = new ArrayList<>();
                JSONArray list = data == null ? null : data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    LiveNavInfo nav = new LiveNavInfo();
                    nav.serv = item.optInt("serv");
                    nav.name = item.optString("name");
                    nav.biz = item.optString("biz");
                    nav.selected = item.optInt("selected");
                    JSONArray subs = item.optJSONArray("navs");
                    for (int j = 0; subs != null && j < subs.length(); j++) {
                        JSONObject sub = subs.getJSONObject(j);
                        nav.navs.add(new SubNavInfo(sub.optInt("serv"), sub.optString("name"), sub.optString("biz"),
                                sub.optInt("selected"), j));
                    }
                    navs.add(nav);
                }
                navList.clear();
                navList.addAll(navs);
                CoreManager.notifyClients(ILiveCoreClient.class, "onRequestLiveNavInfo", navs);
            }
        });
    }

    /** Requests the request-throttling config of the home pages (modCount, zeroInterval, reqInterval, preload). */
    public void requestNavConfig() {
        get("/home/nav/config", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (data == null) {
                    return;
                }
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    requestConfig.put(key, data.optString(key));
                }
            }
        });
    }

    public HashMap<String, String> getRequestConfig() {
        return requestConfig;
    }

    /** Requests the operation icon of the title bar; answered by ILiveCoreClient.onReqOperationalConfig(icon, url). */
    public void requestOperationalConfig() {
        get("/home/nav/operation", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (data != null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onReqOperationalConfig",
                            data.optString("icon"), data.optString("url"));
                }
            }
        });
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void reportTabClick(String biz, int position) {
        Logger2.info(TAG, "nav tab %s clicked at %d", biz, position);
        currentPosition = position;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        CoreManager.notifyClients(ILiveCoreClient.class, "onNotifyHiddenChanged", hidden);
    }

    /** The sub-nav selected in the nav tab of the biz, -1 before one is. */
    public int getSubNavIndex(String biz) {
        Integer index = subNavIndexes.get(biz);
        return index == null ? -1 : index;
    }

    public void setSubNavIndex(String biz, int index) {
        subNavIndexes.put(biz, index);
    }

    public int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    public void setSelectedPageIndex(int index) {
        selectedPageIndex = index;
    }

    // ---- home pages ----

    /**
     * Requests the first page of a nav page; answered by ILiveCoreClient.onRequestHomePage(rows, tag,
     * hasNext), hasNext 1 where some module has more pages (getPageableIds), an empty list on failure.
     */
    public void requestHomePage(LiveNavInfo navInfo, SubNavInfo subNavInfo, int index, final String tag) {
        loadHomePage(navInfo, subNavInfo, index, tag, -1);
    }

    /**
     * The first page of a sub-nav's page (subPageIndex, from 0) of the full-screen sub-navs; answered by
     * ILiveCoreClient.onRequestSubNavHomePage(rows, navInfo, hasNext, subPageIndex).
     */
    public void requestSubNavHomePage(LiveNavInfo navInfo, SubNavInfo subNavInfo, int index, String tag, int subPageIndex) {
        loadHomePage(navInfo, subNavInfo, index, tag, subPageIndex);
    }

    private void loadHomePage(final LiveNavInfo navInfo, SubNavInfo subNavInfo, int index, final String tag,
                              final int subPageIndex) {
        RequestParams params = new RequestParams();
        params.putString("biz", navInfo.biz);
        params.putString("sub", subNavInfo.biz);
        params.putString("index", String.valueOf(index));
        get("/home/page", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                ArrayList<HomeListItem> rows = new ArrayList<>();
                LinkedHashMap<Integer, PageableInfo> pageable = new LinkedHashMap<>();
                JSONArray modules = data == null ? null : data.optJSONArray("modules");
                for (int i = 0; modules != null && i < modules.length(); i++) {
                    JSONObject module = modules.getJSONObject(i);
                    rows.addAll(rowsOf(module.optInt("id"), module.optInt("type"), module.optJSONArray("items")));
                    if (module.optInt("hasMore") == 1) {
                        PageableInfo info = new PageableInfo();
                        info.moduleId = module.optInt("id");
                        info.posInList = rows.size();
                        pageable.put(info.moduleId, info);
                    }
                }
                homeLists.put(tag, new ArrayList<>(rows));
                pageables.put(tag, pageable);
                if (subPageIndex < 0) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onRequestHomePage", rows, tag, pageable.isEmpty() ? 0 : 1);
                } else {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onRequestSubNavHomePage", rows, navInfo,
                            pageable.isEmpty() ? 0 : 1, subPageIndex);
                }
            }
        });
    }

    /** Rows of a module: one per anchor for anchor rows, else one row holding the module's anchors. */
    private static List<HomeListItem> rowsOf(int moduleId, int type, JSONArray items) throws JSONException {
        List<HomeListItem> rows = new ArrayList<>();
        ArrayList<AnchorItem> anchors = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            anchors.add(anchorOf(items.getJSONObject(i)));
        }
        if (type == 1009) {
            for (AnchorItem anchor : anchors) {
                HomeListItem row = new HomeListItem(moduleId, type, HomeItemTypes.viewTypeOf(type));
                row.data = anchor;
                rows.add(row);
            }
        } else if (!anchors.isEmpty()) {
            HomeListItem row = new HomeListItem(moduleId, type, HomeItemTypes.viewTypeOf(type));
            row.data = anchors;
            rows.add(row);
        }
        return rows;
    }

    static AnchorItem anchorOf(JSONObject item) {
        AnchorItem anchor = new AnchorItem();
        anchor.id = item.optInt("id");
        anchor.uid = item.optLong("uid");
        anchor.sid = item.optLong("sid");
        anchor.ssid = item.optLong("ssid");
        anchor.tpl = item.optString("tpl");
        anchor.eventId = item.optInt("eventId");
        anchor.title = item.optString("title");
        anchor.desc = item.optString("desc");
        anchor.thumb = item.optString("thumb");
        anchor.url = item.optString("url");
        anchor.users = item.optInt("users");
        anchor.type = item.optInt("type");
        anchor.tag = item.optString("tag");
        anchor.timeStart = item.optLong("timeStart");
        return anchor;
    }

    public ArrayList<HomeListItem> getCachedHomeList(String tag) {
        return homeLists.get(tag);
    }

    /** The modules of the page that have more pages, in list order. */
    public List<Integer> getPageableIds(String tag) {
        LinkedHashMap<Integer, PageableInfo> pageable = pageables.get(tag);
        return pageable == null ? new ArrayList<Integer>() : new ArrayList<>(pageable.keySet());
    }

    public PageableInfo getPageableInfo(String tag, int moduleId) {
        LinkedHashMap<Integer, PageableInfo> pageable = pageables.get(tag);
        return pageable == null ? null : pageable.get(moduleId);
    }

    /** Forgets what was loaded for the page. */
    public void resetPageState(String tag) {
        homeLists.remove(tag);
        pageables.remove(tag);
    }

    /**
     * Requests a further page of a module; answered by ILiveCoreClient.onRequestMorePage(rows, hasNext,
     * tag): the page's rows up to the end of the module, its loaded pages put in after its first-page
     * rows; hasNext 1 where that was the module's last page; null rows on failure. For the module's more
     * page (its tag given to initPageTag) the fifth argument is the page size, and the rows are just the
     * page's (from page 1), as card rows.
     */
    public void requestMorePage(LiveNavInfo navInfo, SubNavInfo subNavInfo, final int moduleId, final int pageNo,
                                int subPageIndex, final String tag) {
        if (tag != null && tag.equals(pageTag)) {
            loadModulePage(navInfo, moduleId, pageNo, subPageIndex, tag);
            return;
        }
        loadMorePage(navInfo, subNavInfo, moduleId, pageNo, subPageIndex, tag, false);
    }

    /** A module's more page is shown under the tag: forgets what was loaded under it before. */
    public void initPageTag(String tag) {
        pageTag = tag;
        resetPageState(tag);
    }

    /** The module's more page shown now, null when it goes. */
    public void setPageTag(String tag) {
        pageTag = tag;
    }

    private void loadModulePage(LiveNavInfo navInfo, final int moduleId, int pageNo, int pageSize, final String tag) {
        RequestParams params = new RequestParams();
        params.putString("biz", navInfo.biz);
        params.putString("module", String.valueOf(moduleId));
        params.putString("page", String.valueOf(pageNo));
        params.putString("size", String.valueOf(pageSize));
        get("/home/module/page", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (data == null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onRequestMorePage", null, 0, tag);
                    return;
                }
                CoreManager.notifyClients(ILiveCoreClient.class, "onRequestMorePage",
                        cardRowsOf(moduleId, data.optInt("type"), data.optJSONArray("items")), data.optInt("isLastPage"), tag);
            }
        });
    }

    /** The lives as card rows: three room tiles a row (1110), else two picture cards a row. */
    private static ArrayList<HomeListItem> cardRowsOf(int moduleId, int type, JSONArray items) throws JSONException {
        ArrayList<HomeListItem> rows = new ArrayList<>();
        int perRow = type == 1110 ? 3 : 2;
        for (int i = 0; items != null && i < items.length(); i += perRow) {
            AnchorItem[] cards = new AnchorItem[perRow];
            for (int j = 0; j < perRow && i + j < items.length(); j++) {
                cards[j] = anchorOf(items.getJSONObject(i + j));
            }
            HomeListItem row = new HomeListItem(moduleId, type, HomeItemTypes.viewTypeOf(type));
            if (type == 1110) {
                LiveRoomCardInfo card = new LiveRoomCardInfo();
                card.leftItem = cards[0];
                card.middleItem = cards[1];
                card.rightItem = cards[2];
                row.data = card;
            } else {
                LiveCardInfo card = new LiveCardInfo();
                card.leftItem = cards[0];
                card.rightItem = cards[1];
                row.data = card;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * A further page of a module of a full-screen sub-nav's page; answered by
     * ILiveCoreClient.onRequstSubNavMorePages(rows, isLastPage, subPageIndex, pageNo).
     */
    public void requestSubNavMorePages(LiveNavInfo navInfo, SubNavInfo subNavInfo, int moduleId, int pageNo,
                                       int subPageIndex, String tag) {
        loadMorePage(navInfo, subNavInfo, moduleId, pageNo, subPageIndex, tag, true);
    }

    private void loadMorePage(LiveNavInfo navInfo, SubNavInfo subNavInfo, final int moduleId, final int pageNo,
                              final int subPageIndex, final String tag, final boolean subNav) {
        RequestParams params = new RequestParams();
        params.putString("biz", navInfo.biz);
        params.putString("sub", subNavInfo.biz);
        params.putString("module", String.valueOf(moduleId));
        params.putString("page", String.valueOf(pageNo));
        get("/home/page/more", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                ArrayList<HomeListItem> cached = homeLists.get(tag);
                PageableInfo info = getPageableInfo(tag, moduleId);
                if (data == null || cached == null || info == null) {
                    notifyMorePage(null, 0, tag, subNav, subPageIndex, pageNo);
                    return;
                }
                // The module's rows end after its first-page rows and the rows of the pages loaded before.
                int end = info.posInList;
                for (PageableInfo other : pageables.get(tag).values()) {
                    if (other.posInList <= info.posInList) {
                        end += other.extraRows;
                    }
                }
                List<HomeListItem> more = rowsOf(moduleId, data.optInt("type"), data.optJSONArray("items"));
                cached.addAll(end, more);
                info.extraRows += more.size();
                info.loadedPages = pageNo;
                ArrayList<HomeListItem> rows = new ArrayList<>(cached.subList(0, end + more.size()));
                notifyMorePage(rows, data.optInt("isLastPage"), tag, subNav, subPageIndex, pageNo);
            }
        });
    }

    private static void notifyMorePage(List<HomeListItem> rows, int isLastPage, String tag, boolean subNav,
                                       int subPageIndex, int pageNo) {
        if (subNav) {
            CoreManager.notifyClients(ILiveCoreClient.class, "onRequstSubNavMorePages", rows, isLastPage, subPageIndex, pageNo);
        } else {
            CoreManager.notifyClients(ILiveCoreClient.class, "onRequestMorePage", rows, isLastPage, tag);
        }
    }

    // ---- previews and reservations ----

    /** Requests a page of previews; answered by ILiveCoreClient.onPreviewInfo(errno, previews, refresh, isLastPage). */
    public void queryPreviews(int page) {
        queryPreviews(page, false);
    }

    /** Requests all previews at once, as one refreshing last page. */
    public void queryAllPreviews() {
        queryPreviews(1, true);
    }

    private void queryPreviews(final int pageNo, boolean all) {
        RequestParams params = new RequestParams();
        params.putString("page", String.valueOf(pageNo));
        params.putString("nav", currentNav);
        if (all) {
            params.putString("all", "1");
        }
        get("/home/preview/list", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (data == null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onPreviewInfo", -1, null, pageNo == 1 ? 1 : 0, 0);
                    return;
                }
                ArrayList<PreviewInfo> page = new ArrayList<>();
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    PreviewInfo preview = new PreviewInfo();
                    preview.id = item.optInt("id");
                    preview.eventId = item.optInt("eventId");
                    preview.uid = item.optLong("uid");
                    preview.title = item.optString("title");
                    preview.desc = item.optString("desc");
                    preview.biz = item.optString("biz");
                    preview.thumb = item.optString("thumb");
                    preview.video = item.optString("video");
                    preview.fans = item.optInt("fans");
                    preview.cycleTips = item.optString("cycleTips");
                    preview.previewType = item.optInt("previewType");
                    preview.timeStart = item.optLong("timeStart");
                    page.add(preview);
                }
                if (pageNo == 1) {
                    previews.clear();
                }
                JSONArray navs = data.optJSONArray("navs");
                previewNavs.clear();
                previewNavs.add("All");
                for (int i = 0; navs != null && i < navs.length(); i++) {
                    previewNavs.add(navs.getString(i));
                }
                previews.addAll(page);
                CoreManager.notifyClients(ILiveCoreClient.class, "onPreviewInfo", 0, page, pageNo == 1 ? 1 : 0,
                        data.optInt("isLastPage"));
            }
        });
    }

    /** "All" and the navs (biz) that have previews, for the preview filter. */
    public ArrayList<String> getPreviewNavList() {
        return previewNavs;
    }

    public String getCurrentNav() {
        return currentNav;
    }

    /** Filters the previews by the nav (biz), "All" for none, and loads them again from the first page. */
    public void setCurrentNav(String nav) {
        currentNav = nav;
        queryPreviews(1);
    }

    public int getExpandPosition() {
        return expandPosition;
    }

    /** The expanded preview, by its position or, with byId, by the preview's id (the first where none has it). */
    public void setExpandPosition(int position, boolean byId) {
        if (!byId) {
            expandPosition = position;
            return;
        }
        expandPosition = 0;
        for (int i = 0; i < previews.size(); i++) {
            if (previews.get(i).id == position) {
                expandPosition = i;
            }
        }
    }

    /**
     * Asks which of the events the user has reserved; answered by
     * ILiveCoreClient.onReservationProgramReq(eventId -> reserved).
     */
    public void queryReservations(List<Integer> eventIds) {
        RequestParams params = new RequestParams();
        params.putString("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        StringBuilder ids = new StringBuilder();
        for (Integer id : eventIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        params.putString("ids", ids.toString());
        get("/home/booking/query", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (data == null) {
                    return;
                }
                Map<Integer, Boolean> states = new HashMap<>();
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    states.put(Integer.valueOf(key), data.optBoolean(key));
                }
                CoreManager.notifyClients(ILiveCoreClient.class, "onReservationProgramReq", states);
            }
        });
    }

    /**
     * Reserves (BookingStateValue.SUBSCRIBE) or cancels (CANCEL) an event for the user; answered by
     * ILiveCoreClient.onReservationProgramResult(success, eventId, the operation given).
     */
    public void reserveProgram(final int eventId, final Uint32 operation) {
        RequestParams params = new RequestParams();
        params.putString("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        params.putString("eventId", String.valueOf(eventId));
        params.putString("op", operation.toString());
        get("/home/booking", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                CoreManager.notifyClients(ILiveCoreClient.class, "onReservationProgramResult", data != null, eventId, operation);
            }
        });
    }

    // ---- topic detail ----

    /** Requests a page of a topic's lives; answered by ILiveCoreClient.onTopicDetailInfo(code, data), code -1 and null on failure. */
    public void requestTopicDetail(int page, int topicId) {
        RequestParams params = new RequestParams();
        params.putString("id", String.valueOf(topicId));
        params.putString("page", String.valueOf(page));
        get("/home/topic/detail", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (data == null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onTopicDetailInfo", -1, null);
                    return;
                }
                TopicData topic = new TopicData();
                topic.topicName = data.optString("name");
                topic.topicDesc = data.optString("desc");
                topic.bannerUrl = data.optString("banner");
                topic.isLastPage = data.optInt("isLastPage") == 1;
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    topic.dataList.add(anchorOf(list.getJSONObject(i)));
                }
                CoreManager.notifyClients(ILiveCoreClient.class, "onTopicDetailInfo", 0, topic);
            }
        });
    }

    /** Puts the anchors into rows of two cards (type 1005), in place of what the rows held. */
    public void fillHomeItems(List<AnchorItem> anchors, List<HomeListItem> rows) {
        rows.clear();
        for (int i = 0; anchors != null && i < anchors.size(); i += 2) {
            LiveCardInfo card = new LiveCardInfo();
            card.leftItem = anchors.get(i);
            card.rightItem = i + 1 < anchors.size() ? anchors.get(i + 1) : null;
            HomeListItem row = new HomeListItem(card.leftItem.id, 1005, HomeItemTypes.viewTypeOf(1005));
            row.data = card;
            rows.add(row);
        }
    }

    // ---- label pages ----

    public LabelNavItem getLabelNavItem() {
        return labelNavItem;
    }

    public void saveLabelNavItem(LabelNavItem item) {
        labelNavItem = item;
    }

    /**
     * Requests a page (from 1) of the lives with a label; answered by ILiveCoreClient.onRequestLabelPage(rows,
     * more, tag), more 1 on the last page, null rows on failure.
     */
    public void requestLabelPage(String label, int page, int moduleId, final String tag) {
        RequestParams params = new RequestParams();
        params.putString("label", label);
        params.putString("page", String.valueOf(page));
        params.putString("module", String.valueOf(moduleId));
        get("/home/label", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (data == null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onRequestLabelPage", null, 0, tag);
                    return;
                }
                List<HomeListItem> rows = rowsOf(data.optInt("module"), 1009, data.optJSONArray("list"));
                CoreManager.notifyClients(ILiveCoreClient.class, "onRequestLabelPage", rows, data.optInt("isLastPage"), tag);
            }
        });
    }

    // ---- nav extras ----

    public boolean isNavDataLoaded() {
        return !navList.isEmpty();
    }

    /** Requests the nav tab to show first; answered by ILiveCoreClient.navToItem(index). */
    public void requestTopNav() {
        get("/home/nav/top", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (data != null && data.has("index")) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "navToItem", data.optInt("index"));
                }
            }
        });
    }

    /** Requests the navs' extra texts (their nearby pages' tips and tab names), kept for getNearPageData. */
    public void requestNavExtra() {
        get("/home/nav/extra", new RequestParams(), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
                    String biz = keys.next();
                    JSONObject item = data.optJSONObject(biz);
                    LiveNearPageData page = new LiveNearPageData();
                    page.tip = item.optString("tip");
                    page.tabName = item.optString("tabName");
                    page.toastText = item.optString("toastText");
                    page.locateText = item.optString("locateText");
                    page.message = item.optString("message");
                    nearPages.put(biz, page);
                }
            }
        });
    }

    /** The nearby texts of the page of the request tag (nav biz + sub-nav biz + "idx"); null where none. */
    public LiveNearPageData getNearPageData(String tag) {
        for (Map.Entry<String, LiveNearPageData> page : nearPages.entrySet()) {
            if (tag != null && tag.startsWith(page.getKey())) {
                return page.getValue();
            }
        }
        return null;
    }

    /**
     * Requests the pull-down of a nav's page; answered by ILiveCoreClient.onDropdownConfigParse(tag,
     * result, info): result 0 with the config, else 1 and null (none for the nav, or a failure).
     */
    public void requestDropdownConfig(final String tag, String biz) {
        RequestParams params = new RequestParams();
        params.putString("biz", biz);
        get("/home/nav/dropdown", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                DropdownConfigInfo info = null;
                if (data != null && data.length() > 0) {
                    info = new DropdownConfigInfo();
                    info.showHanger = data.optInt("showHanger");
                    info.hangerImageUrl = data.optString("hangerImageUrl", null);
                    info.jumpUrl = data.optString("jumpUrl", null);
                    info.specialBgUrl = data.optString("specialBgUrl", null);
                    info.upstairsMode = data.optInt("upstairsMode");
                    info.overPullLabel = data.optString("overPullLabel", null);
                }
                CoreManager.notifyClients(ILiveCoreClient.class, "onDropdownConfigParse", tag, info == null ? 1 : 0, info);
            }
        });
    }

    /** Asks the page (index) of the nav to scroll to its head; heard as ILiveCoreClient.onScrollToHead. */
    public void scrollSubNavToHead(String biz, int index) {
        CoreManager.notifyClients(ILiveCoreClient.class, "onScrollToHead", biz, index);
    }

    /** The renamed first sub-nav of the page of the tag was shown. */
    public void confirmSubNavName(String tag) {
        if (!confirmedSubNavNames.contains(tag)) {
            confirmedSubNavNames.add(tag);
        }
    }

    /**
     * Requests the live show of the anchor (the channel's owner when uid is 0); answered by the
     * LiveNavClient event onRequestChannelAnchorInfo(info), null where none.
     */
    public void requestAnchorInfo(long uid, long ownerUid) {
        RequestParams params = new RequestParams();
        params.putString("uid", String.valueOf(uid != 0 ? uid : ownerUid));
        get("/home/anchor/info", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                AnchorLiveInfo info = data == null ? null : new Gson().fromJson(data.toString(), AnchorLiveInfo.class);
                CoreManager.notifyClients(LiveNavClient.class, "onRequestChannelAnchorInfo", info);
            }
        });
    }

    public SlipInfo getSlipInfo() {
        return slipInfo;
    }
}
