/*
 * Shows a pager over a list of photo paths and lets the user tick which to keep, returning the
 * kept list as "result_preview_photos". State comes from the launching intent on first start and
 * from the saved bundle afterwards under the same keys, so onCreate reads both alike. The check
 * box shows whether the current page's path is in selectedPhotos, and pager callbacks keep
 * currentIndex and the box in step. Back, the back view and an image tap all return RESULT_OK with
 * the current selection.
 */
package com.yy.mobile.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity
    extends BaseActivity
    implements
            View.OnClickListener,
            CompoundButton.OnCheckedChangeListener,

            GalleryImageDetailFragment.ImageClickListener,
            ImagePagerFragment.ImagePagerListener{

    public static final String EXTRA_WITH_BACK_NAV = "params_with_back_nav";
    private static final String STATE_SELECTED_PHOTOS = "state_selected_photos";


    private ImagePagerFragment pagerFragment;

    private ArrayList<String> previewPhotos;
    private ArrayList<String> selectedPhotos;
    private int currentIndex;

    private CheckBox checkBox;
    private View backView;

    public PhotoUploadPreviewActivity() {
        // Reference to Hack that never executes
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nu);
        // With no saved state the intent extras stand in for it, so the intent must carry the
        // photo list and a valid position.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();

        checkBox = (CheckBox) findViewById(R.id.azl);
        backView = findViewById(R.id.px);
        backView.setVisibility(savedInstanceState.getBoolean(EXTRA_WITH_BACK_NAV, false) ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);

        previewPhotos = savedInstanceState.getStringArrayList("params_preview_photos");
        ArrayList<String> savedSelected = savedInstanceState.getStringArrayList(STATE_SELECTED_PHOTOS);
        // On first start every previewed photo counts as selected; after recreation the saved
        // selection is restored instead.
        selectedPhotos = savedSelected != null ? savedSelected : new ArrayList<String>(previewPhotos);
        currentIndex = savedInstanceState.getInt("params_preview_position");
        checkBox.setChecked(selectedPhotos.contains(previewPhotos.get(currentIndex)));
        checkBox.setOnCheckedChangeListener(this);
        setupPager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys onCreate reads, including whether the back view was shown.
        outState.putBoolean(EXTRA_WITH_BACK_NAV, backView.getVisibility() == View.VISIBLE);
        outState.putStringArrayList("params_preview_photos", previewPhotos);
        outState.putInt("params_preview_position", currentIndex);
        outState.putStringArrayList(STATE_SELECTED_PHOTOS, selectedPhotos);
    }

    private void setupPager() {
        pagerFragment = ImagePagerFragment.newInstance(previewPhotos, currentIndex);
        pagerFragment.setOnImageChangeListener(this);
        pagerFragment.setImageClickListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.azj, pagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts on the path at currentIndex; remove drops the first equal entry, and a re-checked
        // path is appended at the end of the list.
        String path = previewPhotos.get(currentIndex);
        if (isChecked) {
            selectedPhotos.add(path);
        } else {
            selectedPhotos.remove(path);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.azm: {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result_preview_photos", selectedPhotos);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.azk: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.px: {
                finishWithResult();
            }
        }
    }

    @Override
    public void onImageChange(int index, int size, String path) {
        // The listener is detached so that syncing the box to the new page does not add or remove
        // a path; currentIndex is updated afterwards, as onCheckedChanged reads it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPhotos.contains(previewPhotos.get(index)));
        checkBox.setOnCheckedChangeListener(this);
        currentIndex = index;
    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onPrevRequest() {

    }

    @Override
    public void onImageClick() {
        finishWithResult();
    }

    @Override
    public void onImageLongClick() {
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The caller in PhotoUploadActivity replaces its whole selection with this list under request
     * 3000.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result_preview_photos", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
