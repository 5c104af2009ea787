/*
 * Tag row, tagged INT_TYPE_COMPOSITE_TAG, that can nest child tags in docs. getDisplayItems picks
 * at most two children by their type. copyCommonFieldsToSubItem overwrites each direct child's
 * start and filteWord with the parent's values, so it belongs after those parent fields are set.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultModelGameTag extends BaseSearchResultModel {

    /**
     * Values of type. Only SUBJECT affects getDisplayItems; every other value counts as a
     * non-subject.
     */
    public static final int CLASS = 1;
    public static final int LABEL = 2;
    public static final int SUBJECT = 3;

    public String img; // 图片地址	icon1_0
    public String word; // 内容							面馆, ATM, 无广告
    public long numFound; // 关键词数
    public int type; // 分类/标签/专题				    1,2,3
    public String url; // 请求连接
    public List<SearchResultModelGameTag> docs; // 专题/人/分类

    public int start;
    public String filteWord;

    
    public SearchResultModelGameTag() {
        resultType = INT_TYPE_COMPOSITE_TAG;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Returns at most two items: the first subject, followed by the first
     * non-subject item or, if there is none, the second subject.
     */
    public List<SearchResultModelGameTag> getDisplayItems() {
        // A new list is built on each call and stays empty when docs has no items.
        List<SearchResultModelGameTag> nestList = new ArrayList<SearchResultModelGameTag>(2);
        if (!CollectionUtils.isEmpty(docs)) {
            SearchResultModelGameTag item1 = null;
            SearchResultModelGameTag item2 = null;
            SearchResultModelGameTag firstItem = null;

            // Single pass: the first subject goes to firstItem, the second subject to item1, and
            // the first non-subject to item2; later items are ignored. Example: types [2,3,3,1]
            // give the result [docs[1], docs[0]].
            for (SearchResultModelGameTag item : docs) {

                if (item.type == SearchResultModelGameTag.SUBJECT && firstItem == null) {
                    firstItem = item;
                } else if (item.type == SearchResultModelGameTag.SUBJECT
                        && item1 == null) {
                    item1 = item;
                } else if (item.type != SearchResultModelGameTag.SUBJECT && item2 == null) {
                    item2 = item;
                }
            }

            // With no subject, nothing is added here, so types [1,2] return only [docs[0]].
            if (firstItem != null) {
                nestList.add(firstItem);
            }

            if (item2 != null) {
                nestList.add(item2);
            } else if (item1 != null) {
                nestList.add(item1);
            }
        }
        return nestList;
    }
    
    public void copyCommonFieldsToSubItem() {
        if (!CollectionUtils.isEmpty(docs)) {
            for (SearchResultModelGameTag item : docs) {
                item.start = this.start;
                item.filteWord = this.filteWord;
            }
        }
    }    

}
