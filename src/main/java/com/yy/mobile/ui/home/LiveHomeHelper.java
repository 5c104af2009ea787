package com.yy.mobile.ui.home;

import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.plugincenter.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a plug-in's entry rows ({@link PluginInfo}) at the top of the home page they are for.
 */
public class LiveHomeHelper {

    private PluginInfo pluginInfo;

    /** Whether the plug-in's rows are for the page of the nav and sub-nav. */
    public boolean shouldUpdate(PluginInfo info, LiveNavInfo navInfo, SubNavInfo subNavInfo) {
        return info != null && navInfo != null && navInfo.biz != null && navInfo.biz.equals(info.navBiz)
                && (info.subNavBiz == null || (subNavInfo != null && info.subNavBiz.equals(subNavInfo.biz)));
    }

    public void updatePluginInfo(PluginInfo info) {
        pluginInfo = info;
    }

    /** Shows the page's rows with the plug-in's rows on top. */
    public void bindData(HomeListAdapter adapter, List<HomeListItem> rows, PluginInfo info, boolean firstPage,
                         LiveNavInfo navInfo, SubNavInfo subNavInfo) {
        if (adapter == null) {
            return;
        }
        if (info != null) {
            pluginInfo = info;
        }
        List<HomeListItem> shown = new ArrayList<>();
        if (firstPage && shouldUpdate(pluginInfo, navInfo, subNavInfo)) {
            shown.addAll(pluginInfo.items);
        }
        if (rows != null) {
            shown.addAll(rows);
        }
        adapter.setData(shown, firstPage);
    }

    public void release() {
        pluginInfo = null;
    }
}
