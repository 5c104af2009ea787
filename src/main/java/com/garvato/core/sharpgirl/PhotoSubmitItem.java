package com.garvato.core.sharpgirl;

/**
 * A picked photo to submit to the 1931 upload form: its local path, its thumbnail and whether it is checked.
 */
public class PhotoSubmitItem {
    public String path;
    public String thumb;
    public boolean selected;
}
