package com.yy.mobile.ui.widget.photopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, newest first, on a worker thread: all of them,
 * those of one album, or the albums. The last image list read is kept for a screen that comes
 * back.
 */
public class PhotoDataManager {

    private static final PhotoDataManager INSTANCE = new PhotoDataManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<PhotoInfo2> cachedPhotos;

    public static PhotoDataManager getInstance() {
        return INSTANCE;
    }

    /** The images read last, or null. */
    public List<PhotoInfo2> getCachedPhotos() {
        return cachedPhotos == null ? null : new ArrayList<>(cachedPhotos);
    }

    public void loadAllPhotos(Context context, PhotoLoadCallback callback) {
        loadPhotos(context, null, callback);
    }

    public void loadBucketPhotos(Context context, String bucketId, PhotoLoadCallback callback) {
        loadPhotos(context, bucketId, callback);
    }

    private void loadPhotos(Context context, final String bucketId, final PhotoLoadCallback callback) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoInfo2> photos = queryPhotos(resolver, bucketId);
                cachedPhotos = photos;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPhotoInfos(new ArrayList<>(photos));
                    }
                });
            }
        }, "PhotoDataManager").start();
    }

    public void loadAlbums(Context context, final PhotoLoadCallback callback) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, AlbumInfo2> albums = new LinkedHashMap<>();
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(0);
                            AlbumInfo2 album = albums.get(id);
                            if (album == null) {
                                album = new AlbumInfo2();
                                album.bucketId = id;
                                album.name = cursor.getString(1);
                                album.cover = cursor.getString(2);
                                albums.put(id, album);
                            }
                            album.count++;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                final List<AlbumInfo2> result = new ArrayList<>(albums.values());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlbumInfos(result);
                    }
                });
            }
        }, "PhotoDataManager").start();
    }

    private static List<PhotoInfo2> queryPhotos(ContentResolver resolver, String bucketId) {
        List<PhotoInfo2> photos = new ArrayList<>();
        String selection = bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] args = bucketId == null ? null : new String[]{bucketId};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID},
                selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PhotoInfo2 photo = new PhotoInfo2();
                    photo.id = cursor.getLong(0);
                    photo.image = cursor.getString(1);
                    photo.bucketId = cursor.getString(2);
                    photos.add(photo);
                }
            } finally {
                cursor.close();
            }
        }
        return photos;
    }
}
