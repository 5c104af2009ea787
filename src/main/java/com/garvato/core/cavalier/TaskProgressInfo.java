/*
 * Plain data for one task type's progress: counts done and needed at the current tier, a maximum
 * value, a type name and award counts.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class TaskProgressInfo {
    /** uid */
    public long uid;
    /** 任务类型 */
    public int taskType;
    /** 服务已经完成任务的总数量 */
    public int value;
    /** 最大完成度 */
    public int maxLevelValue;
    public int ispromote;
    public int upgradeValue;
    /** 已完成数量 */
    public int completeCount;
    /** 当前层级需要完成多少个任务 */
    public int taskCount;
    /** 任务类型名称 */
    public String typeName;
    /**
     * Stays null until assigned, because nothing in this class sizes or fills it.
     */
    public int[] awardCount;

    public TaskProgressInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
