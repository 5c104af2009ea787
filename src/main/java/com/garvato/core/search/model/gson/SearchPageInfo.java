package com.garvato.core.search.model.gson;

/**
 * 一种搜索类型已取到的结果数(offset)和结果总数(total)。
 */
public class SearchPageInfo {
    public int offset;
    public int total;
}
