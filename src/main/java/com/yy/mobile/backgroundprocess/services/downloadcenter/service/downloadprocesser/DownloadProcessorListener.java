package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

/** 把处理结果发给客户端 */
public interface DownloadProcessorListener {
    void broadcast(Message message);
}
