package com.yy.mobile.ui.search.view;

import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

/**
 * 游戏搜索结果页：显示已加载的全部结果行。
 */
public interface GameResultView {

    void onShowGameView(List<BaseSearchResultModel> resultList);
}
