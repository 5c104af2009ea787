/*
 * Suggested-keyword row, tagged INT_TYPE_ASSOC_TEXT, with no parse override; key is assigned
 * directly.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

/**
 * 联想词返回的结果
 */
public class SearchAssocResultText extends BaseSearchResultModel {

    public String key; // 联想关键词

    public SearchAssocResultText() {
        resultType = INT_TYPE_ASSOC_TEXT;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
