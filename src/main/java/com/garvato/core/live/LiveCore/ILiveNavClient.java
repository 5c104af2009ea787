package com.garvato.core.live.LiveCore;

/**
 * The name some screens look the live-nav core up by; bound to {@link LiveNavClient}.
 */
public interface ILiveNavClient {

    /** Requests one page of topics; answered by ILiveCoreClient.onTopicListInfo. */
    void requestTopicList(int page);
}
