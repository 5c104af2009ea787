package com.garvato.core.search;

import com.garvato.core.ICoreClient;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.TagRecommend;
import com.garvato.core.search.model.gson.SearchResultTabInfo;

import java.util.List;

/**
 * Events of the search core.
 */
public interface ISearchClient extends ICoreClient {

    void OnGetAssocSearchV5Rsp(String keywords, List<BaseSearchResultModel> assocResult);

    void OnHotTagSerachKeyRsp(List<TagRecommend> tagRecommends);

    void OnGetHotSearchKeys(List<String> keys);

    void OnGetHisSearchKeys(List<String> keys);

    void onGetResultTabData(List<SearchResultTabInfo> tabs);

    void OnRecommendContentRsp(List<BaseSearchResultModel> contentRecommends);
}
