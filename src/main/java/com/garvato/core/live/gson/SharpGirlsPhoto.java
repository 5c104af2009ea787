package com.garvato.core.live.gson;

import java.io.Serializable;

/**
 * One photo of a 1931 photo pack.
 */
public class SharpGirlsPhoto implements Serializable {
    public String id;
    public String anchorid;
    public int typeid;
    public String imgUrl;
    public String imgName;
    public String girlName;
    public String mid;
    public String callback;
    public int comment;
    public int love;
    public boolean hasLoved;
}
