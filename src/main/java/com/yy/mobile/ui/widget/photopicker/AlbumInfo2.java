package com.yy.mobile.ui.widget.photopicker;

/**
 * One album (a folder of images) of the device: its id, name, cover and number of images.
 */
public class AlbumInfo2 {
    public String bucketId;
    public String name;
    public String cover;
    public int count;
}
