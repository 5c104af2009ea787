/*
 * Collects photos, a target album and a quality level for an anchor, then prepares copies of the
 * photos on a background task and hands them to GalleryCore for upload. The static
 * launchPhotoUpload overloads start it with anchor, album and initial paths, which loadIntentData
 * reads before binding the album and quality views. Album picking, quality picking, photo picking
 * and preview run as child activities. Their results arrive in onActivityResult by request code
 * and update selectedPaths, albumId or qualityCode. Submitting validates those fields, runs
 * UploadTask and stores the chosen album in the activity's private preferences so the next visit
 * can fall back to it.
 */
package com.yy.mobile.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationHelper;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.FileHashUtil;
import com.yy.mobile.util.FileValidator;
import com.yy.mobile.util.BitmapUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreServiceLocator;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.QualityConfig;
import com.garvato.core.statistic.StatisticCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PhotoUploadActivity extends BaseActivity
        implements View.OnClickListener, ImageManageGridLayout.ItemClickListener {

    /**
     * Preference key prefix; the anchor id is appended so each anchor keeps its own last album,
     * e.g. anchor 42 reads and writes "sp_key_last_upload_album42".
     */
    private static final String SP_KEY_LAST_UPLOAD_ALBUM = "sp_key_last_upload_album";

    /**
     * Static so the mode given to the five-argument launchPhotoUpload is still there when an
     * upload finishes; -1 is the reset value, and only 1 changes what onUploadFinished does.
     */
    private static int anchorReturnMode = -1;

    private TextView descriptionView;

    private TextView albumNameView;
    private RecycleImageView coverView;

    private TextView qualityView;
    /**
     * A value from QualityConfig.codes, starting at 0 and replaced by the quality screen's result;
     * submitUpload maps code 1 to original quality.
     */
    private int qualityCode = 0;

    private long anchorId;

    /**
     * Zero means no album is bound, and validateUpload refuses to submit in that state.
     */
    private long albumId;

    private String albumComposed = "";

    /**
     * Ordered local photo paths; the grid is rebound to this same list after each change, and it
     * is passed to the photo picker, the preview and the upload task.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    ImageManageGridLayout imageGrid;

    public PhotoUploadActivity() {
        // Reference to Hack that never executes
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt);
        // Views must exist before loadIntentData, because it fills the grid and sets the album and
        // quality views.
        initViews();

        loadIntentData();
    }

    private void loadIntentData() {
        final Intent intent = getIntent();
        long requestedAlbumId = intent.getLongExtra("params_album_id", 0);

        anchorId = intent.getLongExtra("params_anchor_id", 0);

        ArrayList<String> originSelectedPaths = intent.getStringArrayListExtra("params_selected_paths");
        if (originSelectedPaths != null) {
            selectedPaths.addAll(originSelectedPaths);
            imageGrid.setImageList(selectedPaths);
        }

        // Album lookup order: the requested album, then the one last saved for this anchor, then
        // GalleryCore's default; if all are null, bindAlbum hides the album views and leaves
        // albumId at zero.
        AlbumInfo album = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, requestedAlbumId);
        if (album == null) {
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            long lastAlbum = sharedPreferences.getLong(SP_KEY_LAST_UPLOAD_ALBUM+anchorId, 0);
            album = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, lastAlbum);
            if (album == null) {
                album = CoreManager.getCore(GalleryCore.class).getDefaultAlbumInfo(anchorId);
            }
        }
        bindAlbum(album);
        // The quality label is found by the code's position in QualityConfig.codes, not by using
        // the code as an index.
        bindQuality(qualityCode, QualityConfig.names[QualitySelectActivity.indexOfCode(qualityCode)]);
    }

    /**
     * Builds the title bar with a left view (id i6, routed to confirmExit) and a right view, wires
     * the album and quality rows, and installs a generated add button (id i0) as the grid's
     * operation button.
     */
    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getResources().getString(R.string.ass));
        TextView leftView = (TextView) getLayoutInflater().inflate(R.layout.mz, null);
        leftView.setId(R.id.i6);
        leftView.setText(getString(R.string.aij));
        titleBar.setLeftView(leftView);
        TextView rightView = (TextView) getLayoutInflater().inflate(R.layout.mz, null);
        rightView.setText(getString(R.string.ask));
        titleBar.setRightView(rightView);

        albumNameView = (TextView) findViewById(R.id.azp);
        coverView = (RecycleImageView) findViewById(R.id.azq);
        descriptionView = (TextView) findViewById(R.id.azn);
        qualityView = (TextView) findViewById(R.id.azs);

        View albumSelector = findViewById(R.id.azo);
        View qualitySelector = findViewById(R.id.azr);

        ImageView addBtn = new ImageView(this);
        addBtn.setId(R.id.i0);
        addBtn.setImageResource(R.drawable.i9);
        addBtn.setScaleType(ImageView.ScaleType.FIT_XY);

        imageGrid = (ImageManageGridLayout) findViewById(R.id.a63);
        imageGrid.setMaxCount(9);
        imageGrid.setItemMargin(4);
        imageGrid.setOperationBtn(addBtn, -1);
        imageGrid.setOnItemClickListener(this);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        albumSelector.setOnClickListener(this);
        qualitySelector.setOnClickListener(this);
        addBtn.setOnClickListener(this);
    }

    /**
     * A null album resets albumId to 0 and hides name and cover, so submitting is refused until
     * another album is chosen. An album without a cover shows a fixed drawable; otherwise its
     * thumbnail URL is loaded with a loading placeholder.
     */
    private void bindAlbum(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            this.albumId = albumInfo.albumId;
            this.albumComposed = albumInfo.isComposed;
            albumNameView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            albumNameView.setText(albumInfo.albumName);
            if (albumInfo.cover == null)
                coverView.setImageResource(R.drawable.a7k);
            else
                ImageLoader.getInstance().displayImage(
                        albumInfo.cover.thumbsUrl,
                        coverView,
                        ImageOptions.createDisplayOptions(),
                        com.lib_zxing.R.drawable.icon_loading
                );
        } else {
            this.albumId = 0;
            albumNameView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the shown label and the stored code together; callers look the name up from
     * QualityConfig.names themselves.
     */
    private void bindQuality(int quality, String qualityName) {
        this.qualityView.setText(qualityName);
        this.qualityCode = quality;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 album picker, 2000 quality picker, 2010 and 2011 photo results, 3000
        // preview. Each case acts only on RESULT_OK with non-null data; any other result leaves
        // state unchanged.
        switch (requestCode) {
            case 1000: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long album = data.getLongExtra("result_params_selected_album", 0);
                    // The returned id is resolved again through GalleryCore; an id it does not
                    // know binds null and clears the album selection.
                    bindAlbum(CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, album));
                }
                break;
            }
            case 2000: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int quality = data.getIntExtra("result_params_quality_code", 0);
                    bindQuality(quality, QualityConfig.names[QualitySelectActivity.indexOfCode(quality)]);
                }
                break;
            }
            // There is no break here: 2010 clears the list and then runs the 2011 code, so a 2010
            // result replaces the selection while a 2011 result appends to it. Holding [a, b], a
            // 2011 result of [c] gives [a, b, c] and a 2010 result of [c] gives [c].
            case 2010: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedPaths.clear();
                }
            }
            case 2011: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] paths = data.getStringArrayExtra("portrait_clip_key");
                    if (paths != null) {
                        this.selectedPaths.addAll(Arrays.asList(paths));
                    }
                    // The grid is rebound even when the extra held no paths, so a 2010 result
                    // without paths leaves it empty.
                    imageGrid.setImageList(this.selectedPaths);
                }
                break;
            }
            case 3000: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The preview returns the subset to keep; the list is replaced wholesale, and
                    // a missing extra leaves it empty.
                    ArrayList<String> paths = data.getStringArrayListExtra("result_preview_photos");
                    selectedPaths.clear();
                    if (paths != null)
                        selectedPaths.addAll(paths);
                    imageGrid.setImageList(this.selectedPaths);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; leaving goes through the confirmation sheet.
        confirmExit();
    }

    /**
     * Shows a one-item action sheet; only choosing that item finishes the activity, otherwise the
     * current selection stays.
     */
    private void confirmExit() {
        LinkedList<ActionSheetItem> list = new LinkedList<ActionSheetItem>();
        ActionSheetItem sheetItem = new ActionSheetItem(getResources().getString(R.string.aex), new ActionSheetItem.ActionSheetItemListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick() {
                finish();
            }
        });
        list.add(sheetItem);
        getDialogManager().showActionSheet(list, getResources().getString(R.string.a9a));
    }

    @Override
    public void onClick(View v) {
        // Album and quality rows start pickers for results 1000 and 2000 and report statistic
        // events "0013" and "0014" under "1001" with the current user id; the add button hands the
        // current paths to the photo picker.
        switch (v.getId()) {
            case R.id.azo: {
                Intent intent = new Intent(v.getContext(), AlbumSelectActivity.class);
                intent.putExtra("params_requested_anchor_id", anchorId);
                startActivityForResult(intent, 1000);
                CoreServiceLocator.getCore(StatisticCore.class).reportEvent(CoreServiceLocator.getCore(IAuthCore.class).getUserId(), "1001", "0013");
                break;
            }
            case R.id.i6: {
                confirmExit();
                break;
            }
            case R.id.go: {
                submitUpload();
                break;
            }
            case R.id.azr: {
                Intent intent = new Intent(v.getContext(), QualitySelectActivity.class);
                intent.putExtra("params_selected_quality_code", qualityCode);
                startActivityForResult(intent, 2000);
                CoreServiceLocator.getCore(StatisticCore.class).reportEvent(CoreServiceLocator.getCore(IAuthCore.class).getUserId(), "1001", "0014");
                break;
            }
            case R.id.i0: {
                AlbumNavigator.selectPhotos(this, null, selectedPaths, true);
                break;
            }
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Opens the preview at the tapped position with the whole list; the list it returns under
        // request 3000 replaces selectedPaths.
        Intent intent = new Intent(this, PhotoUploadPreviewActivity.class);
        intent.putExtra("params_preview_photos", selectedPaths);
        intent.putExtra("params_preview_position", position);
        NavigationHelper.startForResult(this, intent, 3000);
    }

    /**
     * Fields are copied into the task, so later album or quality changes do not alter an upload
     * already started; the path list is the same object, not a copy. The album is saved right
     * after the task starts, not after it completes, and only when validation passes.
     */
    private void submitUpload() {
        String description = descriptionView.getText().toString().trim();
        long anchorId = this.anchorId;
        long albumId = this.albumId;
        ArrayList<String> paths = this.selectedPaths;
        if (validateUpload(anchorId, albumId, description, paths)) {
            UploadTask task = new UploadTask();
            // Only quality code 1 selects ORIGINAL; every other code keeps the task's COMPRESSED
            // default.
            if (qualityCode == 1) {
                task.quality = QualityConfig.QualityLevel.ORIGINAL;
            }
            task.anchorId = anchorId;
            task.albumId = albumId;
            task.description = description;
            task.mode = PhotoUploadActivity.anchorReturnMode;
            task.execute(paths);

            getPreferences(MODE_PRIVATE).edit()
                    .putLong(SP_KEY_LAST_UPLOAD_ALBUM+anchorId, albumId)
                    .apply();
        }
    }

    /**
     * Shows a progress dialog, prepares cache copies of each path off the main thread, then back
     * on the main thread dismisses the dialog, passes the prepared images to
     * GalleryCore.uploadImages and decides where to go next.
     */
    private class UploadTask extends AsyncTask<List<String>, Void, List<GalleryCore.GalleryImage>> {
        long anchorId;
        long albumId;
        String description;
        QualityConfig.QualityLevel quality = QualityConfig.QualityLevel.COMPRESSED;
        int mode;

        private UploadTask() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void onPreExecute() {
            getDialogManager().showProgressDialog(PhotoUploadActivity.this, getString(R.string.arg), false);
        }

        @Override
        protected List<GalleryCore.GalleryImage> doInBackground(List<String>... paths) {
            return processImages(paths);
        }

        @Override
        protected void onPostExecute(List<GalleryCore.GalleryImage> galleryImages) {
            onUploadFinished(galleryImages);
        }

        protected List<GalleryCore.GalleryImage> processImages(List<String>... imagePaths) {
            // Only the first list given to execute is processed.
            final List<String> paths = imagePaths[0];
            final ArrayList<GalleryCore.GalleryImage> rets = new ArrayList<GalleryCore.GalleryImage>(paths.size());
            // A path whose copy, hash or compression fails is left out, so the result can be
            // shorter than the input; its order follows the successful inputs.
            for (String path : paths) {
                int degrees = BitmapUtils.getRotationDegrees(path);
                Rect bound = BitmapUtils.getImageBounds(path);
                File out = new File(path);
                String suffix = FileValidator.getExtension(path);
                // The name joins the current time with the number of images prepared so far and
                // the source extension; an existing file of that name is deleted first.
                out = FileValidator.getCacheFile(PhotoUploadActivity.this, "photo" + System.currentTimeMillis() + "_" + rets.size() + suffix);

                if (out.exists())
                    out.delete();
                try {
                    out.createNewFile();
                } catch (IOException ignored) { }
                String ext = FileValidator.getExtension(path);
                // The comparison ignores case, so ".GIF" also takes the copy path.
                boolean gif = ext != null && ext.equalsIgnoreCase(".gif");

                //未超过大小或是GIF时只copy不压缩
                if(bound.width() * bound.height() < quality.maxWidth * quality.maxHeight || gif) {
                    // The test compares pixel area, not each side: with a level of 1920 by 1080
                    // (2,073,600 pixels), a 3000 by 500 photo (1,500,000) is copied unchanged
                    // despite its width, while 4000 by 3000 (12,000,000) is compressed.
                    try {
                        FileValidator.copyFile(new File(path), out);
                        GalleryCore.GalleryImage image = new GalleryCore.GalleryImage();
                        image.path = out.getAbsolutePath();
                        image.hash = FileHashUtil.getFileHash(out);
                        rets.add(image);
                    } catch (IOException e) {
                    }
                    // A failed copy still skips compression; the photo is simply left out.
                    continue;
                }

                Matrix matrix = null;
                // Rotation is applied only on the compression path; copied files keep their
                // original bytes.
                if (degrees > 0) {
                    matrix = new Matrix();
                    matrix.postRotate(degrees);
                }

                // Output is bounded by the level's width, height and quality; a false return
                // leaves this photo out of the result.
                boolean done = BitmapUtils.compress(
                        path, out.getAbsolutePath(),
                        quality.maxWidth, quality.maxHeight, matrix,
                        quality.quality
                );
                try {
                    if (done) {
                        GalleryCore.GalleryImage image = new GalleryCore.GalleryImage();
                        image.path = out.getAbsolutePath();
                        image.hash = FileHashUtil.getFileHash(out);
                        rets.add(image);
                    }
                } catch (IOException e) {
                }
            }
            return rets;
        }

        /**
         * The dialog is dismissed only while a context is available, and the upload is requested
         * with the task's stored anchor, album and description even if the list is empty. With
         * mode 1 a logged-in user is sent to the anchor's album detail, and both modes are reset
         * to -1 before finishing; otherwise the login page opens and this activity stays. Any
         * other mode just finishes.
         */
        protected void onUploadFinished(List<GalleryCore.GalleryImage> paths) {
            if (getContext() != null) getDialogManager().dismissDialog();
            CoreManager.getCore(GalleryCore.class).uploadImages(paths, anchorId, albumId, description, 0);
            if (mode == 1) {
                if (isLogined()) {
                    NavigationHelper.openAlbumDetail(getContext(), anchorId, true);
                    mode = -1;
                    PhotoUploadActivity.anchorReturnMode = -1;
                    finish();
                } else {
                    NavigationHelper.openLoginPage(getContext(), true, false);
                }
            } else {
                finish();
            }
        }
    }


    /**
     * Checks in order: at least one photo, a non-zero album, and a description of at most 150
     * String.length() units (150 passes, 151 fails); the first failure shows a short toast and
     * returns false.
     */
    private boolean validateUpload(long userId, long albumId, String description, List<String> photoPaths) {
        if(photoPaths == null || photoPaths.isEmpty()) {
            Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (albumId == 0) {
            Toast.makeText(this, "请选择相册", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (description.length() > 150) {
            Toast.makeText(this, "照片描述不超过150字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sets the static return mode before launching; the three- and four-argument overloads keep
     * whatever mode an earlier call set.
     */
    public static void launchPhotoUpload(Context context, long anchorId, long albumId, ArrayList<String> paths, int mode) {
        anchorReturnMode = mode;
        launchPhotoUpload(context, anchorId, albumId, paths);
    }

    public static void launchPhotoUpload(Context context, long anchorId, long albumId, ArrayList<String> paths) {
        Intent intent = new Intent(context, PhotoUploadActivity.class);
        intent.putExtra("params_anchor_id", anchorId);
        intent.putExtra("params_album_id", albumId);
        // Without this extra, loadIntentData finds no initial paths and leaves the grid empty.
        if (paths != null) {
            intent.putExtra("params_selected_paths", paths);
        }
        context.startActivity(intent);
    }

    public static void launchPhotoUpload(Context context, long anchorId, long albumId) {
        launchPhotoUpload(context, anchorId, albumId, null);
    }
}
