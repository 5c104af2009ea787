package com.yy.mobile.ui.search.presenter;

import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.yy.mobile.ui.search.view.GameResultView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏搜索的Presenter：向搜索核心要一页游戏结果，把新的一页按自己的行排法接在已加载的结果后，交给页面显示。
 */
public abstract class GameSearchPresenter {
    protected final GameResultView view;

    protected GameSearchPresenter(GameResultView view) {
        this.view = view;
    }

    public void search(String key, int type, String offset, String count) {
        CoreManager.getCore(SearchCore.class).searchGame(key, type, offset, count);
    }

    /**
     * Appends the page's rows to the results loaded before (results), keeps them for the type in the
     * map and shows them.
     */
    public void mergeResults(List<BaseSearchResultModel> resultList, List<BaseSearchResultModel> results,
                             Map<Integer, List<BaseSearchResultModel>> resultsMap, int type) {
        results.addAll(rowsOf(resultList));
        resultsMap.put(type, new ArrayList<>(results));
        view.onShowGameView(results);
    }

    /** The list rows of one page of results. */
    protected abstract List<BaseSearchResultModel> rowsOf(List<BaseSearchResultModel> page);
}
