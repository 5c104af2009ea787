package com.garvato.core.mobilelive;

/**
 * 移动直播的接口
 */
public interface IMobileLiveClient extends IMobileLiveLinkClient {

}
