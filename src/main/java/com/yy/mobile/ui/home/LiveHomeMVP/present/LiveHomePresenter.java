/*
 * Drives one live home list page: it asks the nav service for the page's items, throttles those
 * requests when the remote config sets a cycle size, and passes results and timeouts to the view.
 * Requests go out through requestHomePage, and answers come back as core events to
 * onRequestHomePage, which drops replies for other page tags. The presenter registers as a
 * CoreManager client in the constructor so those events reach it. Each shown list is indexed into
 * anchors by uid and into reservation event ids, which feed the subscribe and reservation queries
 * for logged-in users. The reservation reply then updates follow flags in the list last read by
 * loadDataFromCache, so that call must come first for the flags to land anywhere.
 */
package com.yy.mobile.ui.home.LiveHomeMVP.present;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.home.LiveHomeMVP.view.LiveHomeView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.statistic.PerformanceTimer;
import com.garvato.core.subscribe.SubscribeCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveHomePresenter extends BasePresent{

    /**
     * Nav service fetched once here and used for page requests; the other methods look it up again
     * through ServiceLocator.
     */
    private LiveNavClient liveCore;
    private SubNavInfo subNavInfo;
    private LiveNavInfo navInfo;
    private LiveHomeView view;
    /**
     * Tag of the page this presenter serves; requestHomePage overwrites it with the tag it sends,
     * and replies with a different tag are ignored.
     */
    private String pageTag="";
    /**
     * -1 means not ready, and checkCondition then rejects replies.
     */
    private int pageId=-1;
    /**
     * Replaced by each loadDataFromCache call; onReservationProgramReq writes follow flags into
     * these items.
     */
    private List<HomeListItem> cachedItems = new ArrayList<>();
    //数据请求频率控制
    private long lastBatchTime = 0;//前一批请求发送时间
    /**
     * Volatile because the delayed request runnable writes it from a pool thread.
     */
    private volatile long lastRequestTime = 0;//上次请求时间
    private long currentTime = 0;//当前时间
    private long zeroInterval = 0;//每轮请求间隔
    private long reqIntervalMs = 0;//每个请求间隔
    private int requestCounter = 0;//请求次数
    /**
     * Number of distinct from offsets per cycle, read from config; 0 turns throttling off and
     * every request uses offset 0.
     */
    private int modCount = 0;

    //首页recommend请求,和首页eventid请求依赖调用
    private Map<Long,List<AnchorItem>> itemMapIndex = new HashMap<>();
    /**
     * Event ids gathered by indexItems; kept across pages and cleared only when the view asks for
     * page 1.
     */
    private List<Integer> eventIds = new ArrayList<>();

    public LiveHomePresenter(@NonNull LiveHomeView view,LiveNavInfo navInfo,SubNavInfo subNavInfo,String pageTag,int pageId){

        liveCore = ServiceLocator.getService(LiveNavClient.class);
        this.view = view;
        this.navInfo = navInfo;
        this.subNavInfo = subNavInfo;
        this.pageTag = pageTag;
        this.pageId = pageId;
        CoreManager.addClient(this);
        initConfig();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The three values are parsed in order; if one fails, the exception is logged, values already
     * set stay and the rest remain 0, e.g. a bad zeroInterval leaves reqIntervalMs at 0.
     */
    private void initConfig(){
        HashMap<String, String> config = ServiceLocator.getService(LiveNavClient.class).getRequestConfig();
        try {
            if (!StringUtils.isEmpty(config)) {
                if(config.containsKey("modCount")){
                    modCount = Integer.parseInt(config.get("modCount"));
                }
                if(config.containsKey("zeroInterval")) {
                    zeroInterval = Long.parseLong(config.get("zeroInterval"));
                }
                if(config.containsKey("reqInterval")){
                    reqIntervalMs = Long.parseLong(config.get("reqInterval"));
                }
            }
        }catch (Exception e){
            Logger2.debug(this,"initConfig error");
        }
    }

    /**
     * Copies the service's cached list for pageTag into a fresh list, so a missing cache yields an
     * empty list rather than null.
     */
    public List<HomeListItem> loadDataFromCache(){
        cachedItems = new ArrayList<>();
        if(ServiceLocator.getService(LiveNavClient.class).getCachedHomeList(pageTag)!=null){
            cachedItems.addAll(ServiceLocator.getService(LiveNavClient.class).getCachedHomeList(pageTag));
        }
        return cachedItems;
    }

    /**
     * With modCount 3, reqInterval 500 and zeroInterval 10000: the first call skips the checks
     * because lastBatchTime is 0, sends offset 0 and marks the cycle start; a call 200 ms later is
     * under 500, so offset 1 is scheduled 500 ms out; a call 12 s after the first ends the cycle,
     * resets the counter and sends offset 0 again.
     */
    public void loadDataFromHttp(){
        if(modCount == 0){
            //正常化请求
            PerformanceTimer.getInstance().getTimer(navInfo.biz).start();
            requestHomePage(navInfo,subNavInfo,0,pageTag);
        }else{
            //请求间隔控制
            boolean needSend = true;
            // The timing checks apply only after a first request has set lastBatchTime.
            if(lastBatchTime != 0) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastRequestTime < reqIntervalMs) {//距离上次请求未超过请求间隔，暂缓
                    needSend = false;
                }
                // Once zeroInterval has passed since the cycle began, the counter returns to 0 so
                // the next offset starts over.
                if (currentTime - lastBatchTime > zeroInterval) {//距离上一批请求超过每轮间隔，结束上一轮
                    requestCounter = 0;
                    lastBatchTime = lastRequestTime;
                }
            }

            if(needSend){
                PerformanceTimer.getInstance().getTimer(navInfo.biz).start();
                lastRequestTime = System.currentTimeMillis();
                requestHomePage(navInfo,subNavInfo,requestCounter % modCount,pageTag);
            }else {
                //请求间隔之后发起请求
                final int from = requestCounter % modCount;
                ThreadPool.getInstance().schedule(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        PerformanceTimer.getInstance().getTimer(navInfo.biz).start();
                        lastRequestTime = System.currentTimeMillis();
                        requestHomePage(navInfo, subNavInfo, from, pageTag);
                    }
                }, reqIntervalMs);
            }
            // The first request of each cycle marks its start; for a delayed request
            // lastRequestTime still holds the previous send time.
            if(requestCounter % modCount==0){
                //每轮发送请求的有效结果接受时间
                lastBatchTime = lastRequestTime;
            }
            requestCounter++;
        }
    }

    /**
     * 请求当前页面的数据
     */
    public void requestHomePage(LiveNavInfo navInfo,SubNavInfo subNavInfo, int from, String tag){

        liveCore.requestHomePage(navInfo,subNavInfo,
                from,
                tag);

        this.pageTag = tag;

    }

    /**
     * The delay is in milliseconds; loadMorePage passes 10000.
     */
    public void startCheckRequestTimeoutTask(int delay) {
        ThreadPool.getInstance().schedule(timeoutTask, delay);
    }

    public void removeCheckRequestTimeoutTask() {
        ThreadPool.getInstance().cancel(timeoutTask);
    }

    /**
     * Tells the view the request timed out unless onRequestHomePage cancels it first.
     */
    private Runnable timeoutTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // 请求超时，通知界面
            view.onRequestTimeout();
        }
    };

    /**
     * 请求回调
     */
    @CoreEvent(value = ILiveCoreClient.class)
    public void onRequestHomePage(List<HomeListItem> listItems,String tag,int hasMore) {
        // Replies that arrive before the page has its nav info and id are dropped, and the timeout
        // task stays scheduled.
        if (!checkCondition()){
            return;
        }

        // Any reply that passes the readiness check cancels the pending timeout, even one carrying
        // another tag.
        removeCheckRequestTimeoutTask();

        Logger2.debug(this,"onRequestHomePage size="+(listItems==null?0:listItems.size())+",tag="+tag+",has="+hasMore);

        // Only the reply for this page's current tag updates the view.
        if(pageTag.equals(tag)){
            view.setLoading(false);

            if(StringUtils.isEmpty(listItems)){
                view.showEmpty();
            }else {
                view.showData(listItems,hasMore);

                // indexItems fills this with the uid of every single-anchor item, duplicates
                // included.
                List<Long> subscriptions = new ArrayList<>();
                /**
                 * 置放上数据后，要将当前列表中的主播信息存入缓存
                 */
                indexItems(listItems,subscriptions);

                // Subscriptions and reservation queries are sent only for a logged-in user;
                // eventIds may still hold ids from earlier pages.
                if (CoreManager.getAuthCore().isLogined()) {
                    if (!StringUtils.isEmpty(subscriptions)) {
                        long userId = CoreManager.getAuthCore().getUserId();
                        SubscribeCore core = CoreManager.getCore(SubscribeCore.class);
                        core.saveSubscribes(userId, subscriptions);
                    }

                    if (!StringUtils.isEmpty(eventIds)) {
                        LiveNavClient core = CoreManager.getCore(LiveNavClient.class);
                        core.queryReservations(eventIds);
                    }
                }
            }
        }
    }

    public void requestHomeData(){

        // Skipped while the service reports a request in flight or there is no network; otherwise
        // the five nav requests go out together.
        if (!ServiceLocator.getService(LiveNavClient.class).isRequesting() && isNetworkAvailable()) {
            ServiceLocator.getService(LiveNavClient.class).requestNavInfo();
            ServiceLocator.getService(LiveNavClient.class).requestTopNav();
            ServiceLocator.getService(LiveNavClient.class).requestNavConfig();
            ServiceLocator.getService(LiveNavClient.class).requestNavExtra();
            ServiceLocator.getService(LiveNavClient.class).requestOperationalConfig();

        }
    }

    public List<Integer> getPageableIds(String tag){
        return ServiceLocator.getService(LiveNavClient.class).getPageableIds(pageTag);
    }

    public Map<Long, List<AnchorItem>> getItemMapIndex() {
        return itemMapIndex;
    }

    public List<Integer> getEventIds() {
        return eventIds;
    }

    /**
     * Rebuilds the uid index from this list only, while event ids accumulate until page 1 is
     * requested again. Type 1009 items carry one AnchorItem, grouped by uid so repeated anchors
     * share a list; types 10021 and 10022 carry an ArrayList of AnchorItem whose event ids are
     * collected; other types are skipped.
     */
    private void indexItems(List<HomeListItem> listItems,List<Long> subscriptions){
        itemMapIndex.clear();
        // 第一页时重新收集活动id
        if(view.getRequestPage() == 1){
            eventIds.clear();
        }

        for (int i=0 ; i<listItems.size();++i){

            int typeIndex = listItems.get(i).type;
            AnchorItem anchorItem;
            ArrayList<AnchorItem> anchorList;
            switch (typeIndex){
                case 1009:
                    anchorItem = (AnchorItem) listItems.get(i).data;
                    if(itemMapIndex.containsKey(anchorItem.uid)) {
                        itemMapIndex.get(anchorItem.uid).add(anchorItem);
                    }else {
                        List<AnchorItem> itemList = new ArrayList<>();
                        itemList.add(anchorItem);
                        itemMapIndex.put(anchorItem.uid, itemList);
                    }

                    subscriptions.add(anchorItem.uid);
                    break;
                case 10021:
                case 10022:
                    anchorList = (ArrayList<AnchorItem>) listItems.get(i).data;
                    for (AnchorItem item : anchorList) {
                        eventIds.add(item.eventId);
                    }
                    break;
            }
        }
    }

    /**
     * 获取更多列表数据
     */
    public boolean loadMorePage(final int row, String tag){

        // Arms a 10-second timeout, then asks for the next page of the pageable list at the view's
        // position; returns false when there are no pageable ids, and true after a logged
        // exception.
        startCheckRequestTimeoutTask(10000);
        List<Integer> pageableIds = ServiceLocator.getService(LiveNavClient.class).getPageableIds(pageTag);
        boolean hasPage = true;
        try{
            if(!StringUtils.isEmpty(pageableIds)) {
                ServiceLocator.getService(LiveNavClient.class).requestMorePage(navInfo, subNavInfo, pageableIds.get(view.getPosition()), view.getRequestPage(),row, tag);
            }else {
                hasPage = false;
            }
        }catch (Exception ex){
            Logger2.error(this,ex);
        }

        return hasPage;

    }

    /**
     * 预约直播数据更新回调
     */
    @CoreEvent(value = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer,Boolean> result) {


        // Flags are applied only when event ids were collected and the reply is not empty; cached
        // items whose event id is absent from the reply keep their flag, and the view is refreshed
        // after the pass.
        if(!StringUtils.isEmpty(eventIds) && !StringUtils.isEmpty(result)) {
            for (int i = 0; i < cachedItems.size(); i++) {
                int typeIndex = cachedItems.get(i).type;
                switch (typeIndex) {
                    case 10021:
                    case 10022:
                        if(cachedItems.get(i).data ==null) {
                            continue;
                        }
                        ArrayList<AnchorItem> anchorList = (ArrayList<AnchorItem>) cachedItems.get(i).data;
                        if(StringUtils.isEmpty(anchorList)) {
                            continue;
                        }
                        for (AnchorItem item : anchorList) {

                            if (result.containsKey(item.eventId)) {
                                item.isFollow = result.get(item.eventId);

                            }
                        }
                        break;
                }
            }
            view.notifyDataChanged();
        }
    }

    public boolean checkCondition(){

        // Ready only once both nav infos are set and pageId is no longer -1.
        if(navInfo==null || subNavInfo==null || pageId==-1){//not ready
            return false;
        }

        return true;
    }

    public int getSubNavSelected(){
        // -1 means no index is stored; 0 is saved so the first sub tab counts as selected, and 0
        // is returned.
        int subNavIndex = ServiceLocator.getService(LiveNavClient.class).getSubNavIndex(navInfo.biz);
        if(subNavIndex == -1) {
            ServiceLocator.getService(LiveNavClient.class).setSubNavIndex(navInfo.biz, 0);
        }
        return subNavIndex == -1 ? 0 : subNavIndex;
    }
}
