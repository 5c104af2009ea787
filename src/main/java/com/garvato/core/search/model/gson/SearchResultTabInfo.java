package com.garvato.core.search.model.gson;

/**
 * 搜索结果的一个分类页签：id与名称，由服务器下发。
 */
public class SearchResultTabInfo {
    public int id;
    public String name;
}
