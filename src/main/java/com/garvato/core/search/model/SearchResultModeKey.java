/*
 * Field-only row carrying correction info for the searched key. It has no parse override, and
 * resultType stays 0 until assigned.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModeKey extends BaseSearchResultModel {

    public long status; // 是否有纠错
    public String correctWord; // 这个是纠错的词
    public long QTime; // 这个是搜索经历的时间
    public long correct; // 1就是有纠错，0是没有纠错

    public SearchResultModeKey() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
