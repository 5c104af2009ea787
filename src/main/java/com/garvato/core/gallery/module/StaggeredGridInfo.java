package com.garvato.core.gallery.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's photo wall: its photos, the album's name and whether it was the last page (isEnd 0; 1: more pages follow).
 */
public class StaggeredGridInfo {
    public int isEnd;
    public String albumName;
    public List<PhotoInfo> photos = new ArrayList<>();
}
