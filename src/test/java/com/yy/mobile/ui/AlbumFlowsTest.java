package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.gallery.PhotoUploadActivity;
import com.yy.mobile.ui.profile.personal.EditHeadActivity;
import com.yy.mobile.ui.setting.suggest.SuggestActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoInfo2;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoPickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/** The screens that pick through AlbumNavigator get the picked images in the form they read. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFlowsTest {

    /** Starts the picker the screen asked for, lets pick() choose there and hands the result back. */
    private static void pick(Activity screen, int button, PickAction pick) throws Exception {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, request.intent).setup().visible().get();
        pick.run(picker);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        AppHost.settle(1500);
    }

    private interface PickAction {
        void run(PhotoPickActivity picker) throws Exception;
    }

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("stubs/data/gallery/photo.png"), file.toPath());
        return file;
    }

    /** The head screen's one image goes up as the new portrait; the upload screen's grid gets the images ticked in the picker. */
    @Test
    public void pickedImagesReachTheScreens() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        final File head = photo("head.png");
        Activity editHead = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), EditHeadActivity.class));
        pick(editHead, R.id.lr, picker -> picker.onGetEditPhotos(head.getPath(), false));
        assertTrue(ShadowToast.showedToast(editHead.getString(R.string.asu)));
        assertFalse(head.exists());

        final File first = photo("first.png");
        final File second = photo("second.png");
        Activity upload = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class)
                .putStringArrayListExtra("params_selected_paths", new ArrayList<>(Arrays.asList(first.getPath()))));
        pick(upload, R.id.i0, picker -> {
            tickShownPhoto(picker, second);
            picker.findViewById(R.id.atm).performClick();
        });
        ViewGroup grid = upload.findViewById(R.id.a63);
        int images = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            images += grid.getChildAt(i).getVisibility() == View.VISIBLE && grid.getChildAt(i).getId() != R.id.i0 ? 1 : 0;
        }
        assertEquals(2, images);
    }

    /** The feedback screen's picker takes no image over the screen's 5 MB limit. */
    @Test
    public void feedbackPickerRefusesTooLargeImage() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        final File big = photo("big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(6 << 20);
        }
        Activity suggest = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SuggestActivity.class));
        pick(suggest, R.id.avo, picker -> assertFalse(tickShownPhoto(picker, big).isChecked()));
    }

    /** Shows the one photo in the picker's grid and taps its tick box. */
    private static CheckBox tickShownPhoto(PhotoPickActivity picker, File photo) {
        PhotoPickFragment grid = (PhotoPickFragment) picker.getSupportFragmentManager()
                .findFragmentById(R.id.ui_frame_photo_pick_content);
        PhotoInfo2 shown = new PhotoInfo2();
        shown.image = photo.getPath();
        grid.onPhotoInfos(new ArrayList<>(Arrays.asList(shown)));
        AppHost.settle(500);
        CheckBox box = firstCheckBox(grid.getView());
        box.performClick();
        return box;
    }

    private static CheckBox firstCheckBox(View view) {
        if (view instanceof CheckBox && view.getVisibility() == View.VISIBLE) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox box = firstCheckBox(((ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
