package com.garvato.core.gallery.module;

/**
 * A share link of a photo for one share channel (model).
 */
public class ShareInfo {
    public String model;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String picurl;
}
