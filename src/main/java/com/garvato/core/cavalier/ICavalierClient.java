package com.garvato.core.cavalier;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 骑士信息的客户端接口。
 *
 */
public interface ICavalierClient extends ICoreClient {

    /**
     * level and value arrive as int here, though CavalierInfo keeps value as a float.
     */
    void onCavalierOtherInfo(long uid, int level, int value);
    
    public void onTaskProgress(int taskType,List<TaskProgressInfo> progressList);
    
    public void onTaskNewDevices(int n);

    void onTaskNickGuid(int result, int count, int param);

    void onTaskFinish(int result, int taskType, int count, String amt);

    /**
     * 领取成功返回。
     * @param taskType
     */
    void onTaskReward(int taskType);
    
}
