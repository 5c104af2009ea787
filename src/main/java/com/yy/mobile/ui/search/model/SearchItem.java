package com.yy.mobile.ui.search.model;

/**
 * 搜索页的一项（搜索主页保留的列表项）。
 */
public class SearchItem {
}
