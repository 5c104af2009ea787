package com.garvato.core.plugincenter;

import com.garvato.core.live.livedata.HomeListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A plug-in's entry rows for a home page, posted on the event bus: the nav and sub-nav (biz) of the
 * page they go on and the rows, put at the top of its list.
 */
public class PluginInfo {
    public String navBiz;
    public String subNavBiz;
    public List<HomeListItem> items = new ArrayList<>();
}
