package com.garvato.core.gallery.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The photos shown on a person's page: the albums of the user. */
public class PersonPagePhotoInfo implements Serializable {
    public long uid;
    public int totalNum;
    public List<AlbumInfo> albums = new ArrayList<>();
}
