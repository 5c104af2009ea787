package com.garvato.core.push;

import android.content.Intent;

import com.garvato.core.ICoreClient;

/**
 * <p> 通用push接口的客户端
 * </p>
 *
 */
public interface IPushClient extends ICoreClient {

    /**
     * 处理推送
     *
     * @param intent intent中的数据
     */
    void onHandlePush(Intent intent);
}
