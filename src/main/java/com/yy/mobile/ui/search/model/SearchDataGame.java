/*
 * Search-result model for games that holds two SearchResultGameMode entries, left and right, as
 * public fields with no logic of its own.
 */
package com.yy.mobile.ui.search.model;

import com.dodola.rocoo.Hack;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultGameMode;

/**
 * 游戏
 */
public class SearchDataGame extends BaseSearchResultModel {
    public SearchResultGameMode left;
    public SearchResultGameMode right;

    public SearchDataGame() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
