package com.garvato.core.search;

import com.garvato.core.ICoreClient;
import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

/**
 * Results of SearchCore.search.
 */
public interface ISearchResultClient extends ICoreClient {

    /** A page of results of one search type for the key. */
    void onGetV3SearchResult(int searchType, String searchKey, List<BaseSearchResultModel> resultModels);

    /** The key was searched anew: the tab searches again. */
    void onResearch(int tabId);
}
