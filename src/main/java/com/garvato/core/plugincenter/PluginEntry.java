package com.garvato.core.plugincenter;

/**
 * An entry a loaded plug-in adds to the discovery list (posted on the EventBus): its title, icon,
 * the page it opens and where in the list it goes.
 */
public class PluginEntry {
    private final String id;
    private final String title;
    private final String icon;
    private final String url;
    private final int position;

    public PluginEntry(String id, String title, String icon, String url, int position) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }
}
