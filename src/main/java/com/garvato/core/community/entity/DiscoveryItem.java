package com.garvato.core.community.entity;

import com.garvato.core.plugincenter.PluginEntry;

import java.io.Serializable;

/**
 * One entry of the discovery tab: a title and icon that open a page (url) or a feature (type).
 */
public class DiscoveryItem implements Serializable {
    public String id;
    public String title;
    public String icon;
    public String url;
    public int type;

    public DiscoveryItem() {
    }

    /** The entry a plug-in adds. */
    public DiscoveryItem(PluginEntry entry) {
        id = entry.getId();
        title = entry.getTitle();
        icon = entry.getIcon();
        url = entry.getUrl();
    }
}
