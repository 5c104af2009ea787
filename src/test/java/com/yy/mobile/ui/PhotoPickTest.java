package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** U7: the picker screen hosts the grid; a picked image comes back as the screen's result. */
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
}
