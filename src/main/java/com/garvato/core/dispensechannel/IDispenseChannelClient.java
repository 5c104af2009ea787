package com.garvato.core.dispensechannel;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IDispenseChannelClient extends ICoreClient {

    /**
     * 获取首页频道类型
     * @param responseCode   错误码
     * @param channelsList  频道类型
     * @param pageType   页面类型
     * @param billNo     请求编号
     * @param totalPageNum  总页数
     * @param curPageIndex   当前页码
     * @param ext  拓展
     */
    void onRequestChannelType(String responseCode, String channelsList, String pageType, String billNo, int totalPageNum, long curPageIndex, Map<String, String> ext);

}
