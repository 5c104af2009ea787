package com.garvato.core.live.livedata;

/**
 * 首页里可翻页的模块：它的行在第一页列表中结束的位置，以及已取到的页。
 */
public class PageableInfo {
    public int moduleId;
    /** Rows of the first page shown up to and with this module. */
    public int posInList;
    public int loadedPages = 1;
    /** Rows of the more pages put in after the module's first-page rows. */
    public int extraRows;
}
