package com.yy.mobile.ui.widget.photopicker;

import java.util.List;

/**
 * Told the device's albums or images once {@link PhotoDataManager} has read them; on the main
 * thread.
 */
public interface PhotoLoadCallback {

    void onAlbumInfos(List<AlbumInfo2> albums);

    void onPhotoInfos(List<PhotoInfo2> photos);
}
