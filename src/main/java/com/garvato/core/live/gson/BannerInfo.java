package com.garvato.core.live.gson;

import java.io.Serializable;

/**
 * One picture of an ad banner.
 */
public class BannerInfo implements Serializable {
    public String thumb;
}
