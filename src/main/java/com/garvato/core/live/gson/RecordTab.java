package com.garvato.core.live.gson;

import java.io.Serializable;

/**
 * A tab of a paged screen: its id, the name on the tab and, for a web tab, the page it shows.
 */
public class RecordTab implements Serializable {
    public int id;
    public String tabName;
    public String actionUrl;
}
