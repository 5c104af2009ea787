package com.yy.mobile.ui.search.presenter;

import com.garvato.core.search.model.BaseSearchResultModel;
import com.yy.mobile.ui.search.view.GameResultView;

import java.util.List;

/**
 * 游戏列表搜索（-25）：一行一个游戏直播。
 */
public class GameListSearchPresenter extends GameSearchPresenter {

    public GameListSearchPresenter(GameResultView view) {
        super(view);
    }

    @Override
    protected List<BaseSearchResultModel> rowsOf(List<BaseSearchResultModel> page) {
        return page;
    }
}
