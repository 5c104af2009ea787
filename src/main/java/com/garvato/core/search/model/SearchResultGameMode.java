/*
 * Field-only row with no parse override. The constructor leaves resultType at 0, which matches no
 * type constant until one is assigned.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

public class SearchResultGameMode extends BaseSearchResultModel {

    public String posterurl;
    public String name; // 频道名称
    public String users; // 人气| 频道人气   renqi
    public long uid; // anchoid
    public long sid;
    public long ssid;
    public long tpl; // 频道模板
    public long subscribe;
    public String stageName;

    public SearchResultGameMode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
