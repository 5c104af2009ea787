package com.yy.mobile.ui.search.presenter;

import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultGameMode;
import com.yy.mobile.ui.search.model.SearchDataGame;
import com.yy.mobile.ui.search.view.GameResultView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分区搜索（-23）：游戏直播两个一行；标题与底栏各占一行。
 */
public class GameSectionSearchPresenter extends GameSearchPresenter {

    public GameSectionSearchPresenter(GameResultView view) {
        super(view);
    }

    @Override
    protected List<BaseSearchResultModel> rowsOf(List<BaseSearchResultModel> page) {
        List<BaseSearchResultModel> rows = new ArrayList<>();
        SearchDataGame pair = null;
        for (BaseSearchResultModel model : page) {
            if (!(model instanceof SearchResultGameMode)) {
                rows.add(model);
                pair = null;
            } else if (pair == null) {
                pair = new SearchDataGame();
                pair.left = (SearchResultGameMode) model;
                rows.add(pair);
            } else {
                pair.right = (SearchResultGameMode) model;
                pair = null;
            }
        }
        return rows;
    }
}
