/*
 * Field-only anchor tag row with no parse override. resultType stays 0 until assigned. users is a
 * String, while the ids are long.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultModeAnchorTag extends BaseSearchResultModel {

    public String posterurl;
    public String name; // 频道名称
    public String users; // 人气| 频道人气   renqi
    public long uid; // anchoid
    public long sid;
    public long ssid;
    public long tpl; // 频道模板
    public long subscribe;
    public String stageName;
    public long auth_state; // 认证类型
    public long liveOn;

    public SearchResultModeAnchorTag() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
