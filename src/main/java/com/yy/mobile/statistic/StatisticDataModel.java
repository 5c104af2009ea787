package com.yy.mobile.statistic;

/**
 * 一种统计数据：攒够一条后 sendToContainer 交给 {@link StatisticManager}，随下一批发出。
 * 发送时 owner 是这一批的标记，sent 表示已在途；两者不进 JSON。
 */
public abstract class StatisticDataModel {

    public transient Object owner;
    public transient boolean sent;

    /** 这种数据在批里的名字 */
    protected abstract String getActionName();

    /** 清空，准备记下一条 */
    protected void reset() {
    }

    /** 把这一条交给 StatisticManager */
    protected void sendToContainer() {
        StatisticManager.getInstance().addModel(this);
    }
}
