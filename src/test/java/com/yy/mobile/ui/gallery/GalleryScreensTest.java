package com.yy.mobile.ui.gallery;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.gallery.module.PhotoInfo;
import com.yy.mobile.http.RequestManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    private static List<String> shows(Activity activity, String text) {
        for (int i = 0; i < 30; i++) {
            List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
            if (texts.contains(text)) {
                return texts;
            }
            AppHost.settle(100);
        }
        throw new AssertionError(AppHost.texts(activity.getWindow().getDecorView()) + " lacks " + text);
    }

    /** The album picker lists the anchor's albums from the gallery server; a photo's page shows its detail from it. */
    @Test
    public void albumListAndPhotoDetail() throws Exception {
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        Intent albums = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectActivity.class)
                .putExtra("params_requested_anchor_id", 10000001L);
        List<String> texts = shows(AppHost.open(albums), "演出现场");
        assertTrue(texts.toString(), texts.contains("2张") && texts.contains("日常"));

        PhotoInfo photo = new PhotoInfo();
        photo.photoId = 7002;
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GalleryBigPhotoDisplayActivity.class)
                .putParcelableArrayListExtra(GalleryBigPhotoDisplayActivity.EXTRA_PHOTO_LIST, photos)
                .putExtra(GalleryBigPhotoDisplayActivity.EXTRA_SINGLE_PHOTO, photo)
                .putExtra(GalleryBigPhotoDisplayActivity.EXTRA_ANCHOR_ID, 10000001L)
                .putExtra(GalleryBigPhotoDisplayActivity.EXTRA_ALBUM_ID, 501L);
        texts = shows(AppHost.open(detail), "彩排");
        assertTrue(texts.toString(), texts.contains("来自路人甲上传"));
    }
}
