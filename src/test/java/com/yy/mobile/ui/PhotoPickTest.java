package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.photopicker.PhotoInfo2;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoPickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The picker screen hosts the grid; a picked image comes back as the screen's result. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    @Test
    public void pickedImageIsTheResult() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class)
                .putExtra("params_picture_amount", 9).putExtra("params_preview_cover", true);
        PhotoPickActivity screen = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.ui_frame_photo_pick_content) != null);

        screen.takePhotoFromCamera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(screen).getNextStartedActivity().getAction());

        screen.onGetEditPhotos("/sdcard/DCIM/a.jpg", false);
        ArrayList<String> paths = Shadows.shadowOf(screen).getResultIntent().getStringArrayListExtra("result_params_selected_paths");
        assertEquals("[/sdcard/DCIM/a.jpg]", String.valueOf(paths));
    }

    @Test
    public void freshPhotosReplaceTheShownOnes() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class)
                .putExtra("params_picture_amount", 9);
        PhotoPickActivity screen = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().visible().get();
        PhotoPickFragment grid = (PhotoPickFragment) screen.getSupportFragmentManager().findFragmentById(R.id.ui_frame_photo_pick_content);
        grid.onPhotoInfos(photos("/sdcard/DCIM/old.jpg"));
        grid.onPhotoInfos(photos("/sdcard/DCIM/new.jpg"));
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.atj);
        assertEquals("/sdcard/DCIM/new.jpg", ((PhotoInfo2) list.getChildAt(0).findViewById(R.id.ew).getTag()).image);
    }

    private static ArrayList<PhotoInfo2> photos(String path) {
        PhotoInfo2 photo = new PhotoInfo2();
        photo.image = path;
        return new ArrayList<>(Arrays.asList(photo));
    }
}
