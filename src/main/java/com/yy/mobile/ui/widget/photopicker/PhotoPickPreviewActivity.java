package com.yy.mobile.ui.widget.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

import java.util.ArrayList;

/**
 * One image of the grid, large, with its pick box. Back returns the images with their pick state
 * (result_preview_photos); done also asks the grid to finish the pick.
 */
public class PhotoPickPreviewActivity extends BaseActivity {

    private ArrayList<PhotoInfo2> photos;
    private ArrayList<String> selectedPaths;
    private int pictureAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_frame_photo_preview);
        Intent intent = getIntent();
        photos = intent.getParcelableArrayListExtra("params_preview_photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        selectedPaths = intent.getStringArrayListExtra("params_selected_paths");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        pictureAmount = intent.getIntExtra("params_picture_amount", 1);
        int position = intent.getIntExtra("params_preview_position", 0);
        final PhotoInfo2 photo = position >= 0 && position < photos.size() ? photos.get(position) : null;

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.as7);
        titleBar.setTitlte((position + 1) + "/" + photos.size());
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPreview(false);
            }
        });
        if (photo != null) {
            ImageLoader.getInstance().loadImage(photo.image, (RecycleImageView) findViewById(R.id.ui_frame_preview_image),
                    ImageOptions.defaultOptions(), R.drawable.no);
            CheckBox check = (CheckBox) findViewById(R.id.ui_frame_preview_check);
            check.setChecked(photo.selected);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !photo.selected && selectedPaths.size() >= pictureAmount) {
                        buttonView.setChecked(false);
                        return;
                    }
                    photo.selected = isChecked;
                    selectedPaths.remove(photo.image);
                    if (isChecked) {
                        selectedPaths.add(photo.image);
                    }
                }
            });
        }
        findViewById(R.id.ui_frame_preview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPreview(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishPreview(false);
    }

    private void finishPreview(boolean finishPick) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("result_preview_photos", photos);
        result.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
        result.putExtra("result_preview_finish_pick", finishPick);
        setResult(RESULT_OK, result);
        finish();
    }
}
