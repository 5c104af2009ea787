package com.yy.mobile.statistic;

/** 统计批的组装和发送（{@link StatisticScheduler} 定时调用） */
public interface StatisticSender {

    /** data 标记这一批；没有要发的时返回 null */
    String buildJson(Object data, UidProvider provider);

    void postData(Object data, String url, String param);

    void addModel(StatisticDataModel model);

    void onSendSucceed(Object data);

    void onSendFailed(Object data);

    void clearModels();
}
