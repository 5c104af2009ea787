package com.yy.mobile.ui.widget.photopicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The image grid screen: hosts {@link PhotoPickFragment} with the launching extras and returns the
 * picked images (result_params_selected_paths, and portrait_clip_key for the album flows). A tapped
 * or photographed image alone is returned at once.
 */
public class PhotoPickActivity extends BaseActivity {

    private String camCaptureName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_frame_photo_pick);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.as7);
        titleBar.setTitlte(getString(R.string.ui_frame_pick_photos));
        int backIcon = getIntent().getIntExtra("params_back_icon_res_id", R.drawable.c9);
        titleBar.setLeftImageBtn(backIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int themeColor = getIntent().getIntExtra("params_theme_color_res_id", 0);
        if (themeColor != 0) {
            titleBar.setBg(themeColor);
        }
        if (savedInstanceState != null) {
            camCaptureName = savedInstanceState.getString("cam_capture_name");
        } else {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ui_frame_photo_pick_content, PhotoPickFragment.newInstance(args)).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cam_capture_name", camCaptureName);
    }

    /** The file name of the photo the camera takes. */
    public String getCamCaptureName() {
        return camCaptureName;
    }

    /** Asks the camera for a photo into the capture file; the grid gets the result. */
    public void takePhotoFromCamera() {
        camCaptureName = "camera_" + System.currentTimeMillis() + ".jpg";
        File file = FileUtils.getCaptureFile(this, camCaptureName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, PhotoPickFragment.CAMERA_REQUEST);
    }

    /**
     * A single image was chosen (tapped, or taken with the camera): it is the result.
     */
    public void onGetEditPhotos(String path, boolean fromCamera) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        bundle.putStringArrayList("params_selected_paths", paths);
        bundle.putStringArrayList("result_params_selected_paths", paths);
        putPortraitClip(bundle, paths);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The picked paths under portrait_clip_key too, as the flow that started the picker reads them:
     * one path when {@link com.yy.mobile.ui.utils.AlbumNavigator} asked for it, else an array.
     */
    public void putPortraitClip(Bundle result, ArrayList<String> paths) {
        if (getIntent().getBooleanExtra("params_single_path", false)) {
            result.putString("portrait_clip_key", paths.isEmpty() ? null : paths.get(0));
        } else {
            result.putStringArray("portrait_clip_key", paths.toArray(new String[paths.size()]));
        }
    }

    /** Shows or hides the grid while a chosen image is handled. */
    public void displayPhotoEditUI(boolean show) {
        findViewById(R.id.ui_frame_photo_pick_content).setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
