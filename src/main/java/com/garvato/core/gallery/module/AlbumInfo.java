package com.garvato.core.gallery.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An album of an anchor's gallery: its photos (a page of them), its cover and the total count. */
public class AlbumInfo implements Serializable {
    public long albumId;
    public String albumName;
    public PhotoInfo cover;
    public int totalNum;
    public String isComposed;
    public boolean isEnd;
    public List<PhotoInfo> photos = new ArrayList<>();
}
