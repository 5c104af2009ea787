/*
 * Holds statistic models waiting to be uploaded, grouped by action name, and turns them into JSON
 * batches for StatisticScheduler. A batch first goes through buildJson, which tags each unsent
 * model with the batch token and marks it sent, then through postData. The response then calls
 * onSendSucceed to drop that batch's models, or onSendFailed to make them sendable again. The same
 * token object must reach all three calls, because models are matched to it by identity. get also
 * hands out single instances of other statistic classes.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.AppVersionHelper;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 统计模块管理器
 * </p>
 */
public class StatisticManager implements StatisticSender {

    private static StatisticManager instance = null;
    private final GsonBuilder jsonBuilder = new GsonBuilder();
    /**
     * Maps each action name to the models added with addModel; entries stay until a send succeeds
     * or clearModels is called.
     */
    private Map<String, List<StatisticDataModel>> pendingModels;

    /** 统计批发往数据服务器的路径 */
    public static final String STAT_PATH = "/stat/mobile";

    /**
     * Cache for non-model classes built by get, one instance per class.
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static StatisticManager instance() {
        return getInstance();
    }

    /**
     * 统计类的单例：统计数据（StatisticDataModel）登记在 StatisticScheduler，别的统计类第一次用时
     * 构造。构造失败时为 null。
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        // Model classes are kept by StatisticScheduler, so they are registered there on first use
        // and fetched from it; if construction fails there, the result is null.
        if (StatisticDataModel.class.isAssignableFrom(type)) {
            Class<? extends StatisticDataModel> model = (Class<? extends StatisticDataModel>) type;
            if (StatisticScheduler.getInstance().getModel(model) == null) {
                StatisticScheduler.getInstance().registerModels(model);
            }
            return (T) StatisticScheduler.getInstance().getModel(model);
        }
        // Other classes need a public no-argument constructor. A construction error is logged,
        // returns null and caches nothing, so the next call tries again.
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
                services.put(type, service);
            } catch (Exception e) {
                Logger2.error(this, "can not create statistic " + type.getName() + ": " + e);
                return null;
            }
        }
        return (T) service;
    }

    public <T> T getStatistic(Class<T> type) {
        return get(type);
    }

    public <T> T getStat(Class<T> type) {
        return get(type);
    }

    public <T> T getService(Class<T> type) {
        return get(type);
    }

    public <T> T getStatisticCore(Class<T> type) {
        return get(type);
    }

    public <T> T getStatisticClient(Class<T> type) {
        return get(type);
    }

    public static synchronized StatisticManager getInstance() {
        if (instance == null) {
            instance = new StatisticManager();
        }
        return instance;
    }

    private StatisticManager() {
        // Only the data of the concrete statistics goes into a batch, not the timing state of the
        // base classes.
        jsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass() == DurationStatisticDataModel.class
                        || f.getDeclaringClass() == StatisticDataModel.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        pendingModels = new ConcurrentHashMap<>();
    }

    @Override
    public String buildJson(Object data,UidProvider provider) {
        // With no token or nothing pending, the result is null, which the scheduler treats as a
        // failed send.
        if (data == null || StringUtil2.isEmpty(pendingModels)) {
            return null;
        }
        String jsonResult = null;
        try {
            final Gson jsonParser = jsonBuilder.create();
            final JsonObject jsonPayload = new JsonObject();
            for (Map.Entry<String, List<StatisticDataModel>> entry : pendingModels.entrySet()) {
                List<StatisticDataModel> pendingDatas = new ArrayList<>();
                for (StatisticDataModel model : entry.getValue()) {
                    //预处理，提交的统计数据需要设置owner
                    if(!model.sent){
                        model.owner = data;
                        model.sent = true;
                        pendingDatas.add(model);
                    }
                }
                if (pendingDatas.size() > 0) {
                    // Each action name becomes a key whose value is the array of its newly claimed
                    // models.
                    jsonPayload.add(entry.getKey(),jsonParser.toJsonTree(pendingDatas));
                }
            }
            //判断结果
            if (jsonParser.toJson(jsonPayload).equals("{}")) {
                return jsonResult;
            }

            //结果加入公共参数
            jsonPayload.addProperty("app_ver", AppVersionHelper.getVersion(AppConfig.getInstance().getContext()).toString());
            jsonPayload.addProperty("platform", "android");
            jsonPayload.addProperty("os_ver", "Android" + Build.VERSION.RELEASE);
            jsonPayload.addProperty("hardware", Build.MANUFACTURER + "_" + Build.MODEL);
            jsonPayload.addProperty("network", NetworkUtils.getNetworkTypeId(AppConfig.getInstance().getContext()));
            // Without a provider the batch is still built, just without a uid.
            if(provider != null){
                jsonPayload.addProperty("uid",provider.getUid());
            }else{
                Logger2.error(this, "statistic get json data error! can not get uid!");
            }
            if (!Logger2.isLogLevelAboveDebug()) {
                Logger2.debug(this, jsonParser.toJson(jsonPayload));
            }
            jsonResult = jsonParser.toJson(jsonPayload);
        } catch (Exception e) {
            Logger2.logThrowable(this, e);
        }
        return jsonResult;
    }

    @Override
    public void postData(final Object data, String url, String param) {
        RequestParams params = new RequestParams();
        // The whole JSON batch travels as a single form parameter.
        params.put("yy_mobile_stat", param);
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(this, "postData, yy_mobile_stat : " + param);
        }
        RequestManager.getInstance().addRequest(url, params, new ErrorHandler() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug(this, "postData succeed! " + response);
                }
                // Uses the data captured by postData, which is the same token buildJson stamped on
                // the models.
                onSendSucceed(data);
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(this, "postData failed! " + error.toString());
                onSendFailed(data);
            }
        });
    }

    @Override
    public void addModel(StatisticDataModel statisticDataModel) {
        if (statisticDataModel == null ||statisticDataModel.getActionName() == null) {
            return;
        }
        String showId = statisticDataModel.getActionName();
        if (!pendingModels.containsKey(showId)) {
            // A list is created for each action name on its first add.
            pendingModels.put(showId, new ArrayList<>());
        }
        if (pendingModels.get(showId) == null) {
            pendingModels.put(showId, new ArrayList<>());
        }
        pendingModels.get(showId).add(statisticDataModel);
    }

    @Override
    public void onSendSucceed(Object data) {
        for (Map.Entry<String,List<StatisticDataModel>> entry : pendingModels.entrySet()) {
            Iterator<StatisticDataModel> model = entry.getValue().iterator();
            while(model.hasNext()){
                StatisticDataModel item = model.next();
                // Compares by identity, so only models stamped with this exact token object are
                // removed.
                if(item.owner == data){
                    model.remove();
                }
            }
        }
    }

    @Override
    public void onSendFailed(Object data) {
        for (Map.Entry<String,List<StatisticDataModel>> entry : pendingModels.entrySet()) {
            for (StatisticDataModel item : entry.getValue()) {
                if (item.owner == data) {
                    // Cleared so that the next buildJson picks these models up again.
                    item.sent = false;
                }
            }
        }
    }

    @Override
    public void clearModels() {
        pendingModels.clear();
    }
}
