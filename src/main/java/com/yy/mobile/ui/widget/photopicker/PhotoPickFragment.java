/*
 * Shows the device's photos as a scrollable grid and returns the user's choice to the hosting
 * PhotoPickActivity as an activity result. The fragment reads its options from its arguments or
 * saved state and builds a PhotoGridAdapter with them. It asks PhotoDataManager for photos, and
 * the loaded list comes back through onPhotoInfos. The adapter holds the photos and tracks which
 * are selected, using either selection flags plus leftover paths or, in touch-sort mode, a list
 * kept in tap order. Taps open the camera, the preview screen or the album picker, and
 * onActivityResult takes what those screens return.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gamecenter.utils.FormatUtils;
import com.yy.mobile.ui.utils.ImageFileUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickFragment extends BaseFragment implements PhotoLoadCallback {

    /**
     * Request codes matched in onActivityResult; the preview screen opened by a grid tap uses the
     * literal 1001 instead.
     */
    public static final int CAMERA_REQUEST = 0;
    public static final int ALBUM_REQUEST = 1;
    /**
     * Checkbox style value meaning "keep the layout's own checkbox"; any other value is used as a
     * drawable resource id in getView.
     */
    public static final int MODE_DEFAULT = 0;

    private ListView listView;
    private PhotoGridAdapter adapter;
    private View continueView;
    private RelativeLayout bottomBar;
    private TextView countText;
    private TextView completeText;
    /**
     * Album folder to load; when it is empty, photos load only in cover-preview or QR-scan mode,
     * otherwise only from the cache in onViewCreated.
     */
    private String bucketId;
    /**
     * True in camera-cover mode: the first grid cell becomes a camera button, checkboxes are
     * hidden and the bottom bar is gone.
     */
    private boolean previewCover;
    private String folderName;
    /**
     * Handed to the adapter during onCreateView; addPhotos ignores it while it is empty.
     */
    private List<PhotoInfo2> photos = new ArrayList<PhotoInfo2>();

    private int checkboxStyle = MODE_DEFAULT;
    /**
     * Upper limit on selected photos, shown as the right side of the "count/limit" text.
     */
    private int pictureAmount = 0;
    private SparseArray<String> pathMap = new SparseArray<String>();
    /**
     * QR-scan mode: a tap returns that one photo's path at once instead of building a selection.
     */
    private boolean qrcodeScan;
    /**
     * Touch-sort mode: the result lists paths in the order they were checked, kept by the
     * adapter's sortedPaths.
     */
    private boolean touchSort;
    private boolean requestLandscape;
    /**
     * Static so the static nested adapter can read it; every new fragment overwrites it, so the
     * most recently created one wins.
     */
    private static String qrcodePicPath;
    private static final String picPrefix = "pic_";

    /**
     * Callbacks from the adapter: selection changes refresh the counter, and photo or camera taps
     * are forwarded to the host activity.
     */
    public PhotoSelectionListener selectionListener = new PhotoSelectionListener() {
        @Override
        public void onSelectionChanged() {
            // Without touch-sort, the total counts photos flagged as selected in the grid plus
            // initially selected paths not yet matched to a loaded photo. For example, 2 flagged
            // photos and 1 unmatched path with a limit of 9 show "3/9".
            int count = adapter.getSelectedPhotos().size() + adapter.getRemainingPaths().size();
            // In touch-sort mode the ordered list is the only count; its getter returns null
            // outside this mode, so it must not be read otherwise.
            if(touchSort) {
                count = adapter.getSortedPaths().size();
            }
            Logger2.verbose(this, "xuwakao, count = " + count);
    		String  text = count + "/" + pictureAmount;
            countText.setText(text);

            // The complete button works only when at least one photo is selected.
            completeText.setEnabled(count > 0);
        }

        @Override
        public void onPhotoClicked(String path) {
            ((PhotoPickActivity) getActivity()).onGetEditPhotos(path, false);
        }

        @Override
        public void onCameraRequested() {
            ((PhotoPickActivity) getActivity()).takePhotoFromCamera();
        }
    };

    /**
     * Arguments set here are what onCreateView, continueSelection's sibling calls and
     * onSaveInstanceState later read.
     */
    public static PhotoPickFragment newInstance(Bundle bundle){
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads options, creates the adapter, wires the bottom bar and starts loading. The adapter's
     * mode setters run before setAdapter because getView fixes visibility and listeners when it
     * first builds a row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View cv = inflater.inflate(R.layout.m6, container, false);
    	// Saved state is preferred; onSaveInstanceState copies all arguments into it, so both
    	// sources carry the same keys.
    	Bundle bundle = savedInstanceState;
    	
		if (null == savedInstanceState) {
			bundle = getArguments();
		}
		// A missing limit defaults to a single photo.
		pictureAmount = bundle.getInt("params_picture_amount", 1);
		checkboxStyle = bundle.getInt("params_item_checkbox_style", MODE_DEFAULT);
		bucketId = bundle.getString("params_bucket_id");
		previewCover = bundle.getBoolean("params_preview_cover", false);
		qrcodeScan = bundle.getBoolean("params_qrcode_scan", false);
        touchSort = bundle.getBoolean("params_touch_sort", false);
		// Paths already selected before this screen opened; the adapter copies them and marks
		// matching photos once they load.
		ArrayList<String> originSelectedPaths = bundle
				.getStringArrayList("params_selected_paths");
		requestLandscape = bundle.getBoolean("params_request_landscape", false);
		qrcodePicPath = bundle.getString("params_qrcode_pic_path", "");
		listView = (ListView) cv.findViewById(R.id.atj);
		bottomBar = (RelativeLayout) cv.findViewById(R.id.atk);
        // The size limit is compared with File.length(), so it is in bytes; the default means no
        // limit in practice.
        int pictureMaxSize = bundle.getInt("params_picture_max_size", Integer.MAX_VALUE);
        // The adapter keeps this fragment to reach the activity, resources and string formats for
        // its dialogs.
        adapter = new PhotoGridAdapter(this, pictureAmount, checkboxStyle, bucketId, originSelectedPaths, touchSort, pictureMaxSize);
        adapter.setListener(selectionListener);
        adapter.setCameraMode(previewCover);
        adapter.setQrcodeScan(qrcodeScan);
        // Landscape rows hold six cells, portrait rows three; each row view has six slots and
        // hides the unused ones.
        adapter.setColumnCount(requestLandscape ? 6 : 3);

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Adding the empty fragment list does nothing; the grid is filled by the cache in
		// onViewCreated or by onPhotoInfos.
		listView.setAdapter(adapter);
		adapter.addPhotos(photos);

		continueView = cv.findViewById(R.id.atl);
		countText = (TextView) cv.findViewById(R.id.ajc);
		completeText = (TextView) cv.findViewById(R.id.atm);
		// Cover-preview and QR-scan modes hide the counter and buttons, since a single tap ends
		// the choice there.
		if (previewCover || qrcodeScan) {
			bottomBar.setVisibility(View.GONE);
		}
		// The starting count uses only the incoming paths, before any photo has loaded.
		countText.setText((originSelectedPaths == null ? 0
				: originSelectedPaths.size())
				+ "/" + pictureAmount);
		continueView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				continueSelection();
			}
		});

        // Button customisation is read from the arguments even when the other options came from
        // saved state; -1 and an empty text keep the layout defaults.
        Bundle args = getArguments();
        int buttonBackgroundId = args.getInt("params_complete_button_background_res_id", -1);
        int buttonTextColorId = args.getInt("params_complete_button_text_res_id", -1);
        String buttonText = args.getString("params_complete_button_text");

        if(!TextUtils.isEmpty(buttonText)) {
            completeText.setText(buttonText);;
        }
        if (buttonTextColorId != -1) {
        	completeText.setTextColor(getResources().getColorStateList(buttonTextColorId));
        }
        if (buttonBackgroundId != -1) {
        	completeText.setBackgroundResource(buttonBackgroundId);
        }

        completeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishSelection();
            }

        });

		// Loading is asynchronous; results arrive through onPhotoInfos and replace what the
		// adapter shows.
		if (!StringUtils.isEmpty(bucketId)) {
			PhotoDataManager.getInstance().loadBucketPhotos(getActivity(),
					bucketId, this);
		} else if (previewCover || qrcodeScan) {
			PhotoDataManager.getInstance().loadAllPhotos(getActivity(), this);
		}
        return cv;
    }

    /**
     * Fills an empty grid from PhotoDataManager's cached list so something shows before a fresh
     * load returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<PhotoInfo2> infos = PhotoDataManager.getInstance().getCachedPhotos();
        // The adapter count is in rows, so zero means no photos have been added yet.
        if (adapter != null && adapter.getCount() == 0 && infos != null && infos.size() > 0) {
            // In cover mode a blank PhotoInfo2 goes to index 0 of the received list; its empty
            // image path is what makes a tap on that cell open the camera.
            if (previewCover) {
                infos.add(0, new PhotoInfo2());
            }
            adapter.addPhotos(infos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying the arguments into the state lets onCreateView rebuild the same options from
        // savedInstanceState.
        outState.putAll(getArguments());
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo2> albums) {
    }

    /**
     * Called by PhotoDataManager once a folder or all-photos load finishes.
     */
    @Override
    public void onPhotoInfos(List<PhotoInfo2> photos) {
        // Fresh results replace whatever the adapter holds, including photos shown from the
        // cache.
        if (adapter != null && photos != null) {
        	// The same blank camera entry as in onViewCreated, so cell 0 stays the camera button
        	// after each reload.
        	if (previewCover) {
        		photos.add(0, new PhotoInfo2());				
			}
			// An empty result leaves the grid as it was, because replacePhotos ignores empty
			// lists.
			adapter.replacePhotos(photos);
		}
    }

    /**
     * Handles results from the preview screen (1001), the camera and the album picker.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.info("PhotoPickFragment",
				"onActivityResult requestCode = " + requestCode
						+ "resultCode = " + resultCode);
		// 1001 is the request code the grid's item click uses to open PhotoPickPreviewActivity.
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			// In touch-sort mode the preview's ordered choice becomes the new selection;
			// replacePhotos then rebuilds sortedPaths from it through markSelected.
			if(touchSort) {
                adapter.selectedPaths.clear();
                if(!StringUtils.isEmptyList(data.getStringArrayListExtra("params_preview_choice_photos"))) {
                    adapter.selectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
                }
            }
			// The preview returns the full photo list with its selected flags; markSelected only
			// ever sets flags to true, so those flags survive the replace.
			adapter.replacePhotos(
					data.<PhotoInfo2> getParcelableArrayListExtra(
							"result_preview_photos"));
			// The preview can ask to finish; clicking the complete button runs finishSelection
			// with the updated selection.
			if (data.getBooleanExtra("result_preview_finish_pick", false)) {
				completeText.performClick();
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == CAMERA_REQUEST) {
			// The capture file is located from the name the activity gave the camera; only a real
			// image file goes on to editing.
			File file = FileUtils.getCaptureFile(getActivity(),
					((PhotoPickActivity) getActivity()).getCamCaptureName());
			Logger2.info(this, "onActivityResult, file = " + file);
			// Anything that is not an image closes the edit UI and asks the user to shoot again.
			if (ImageFileUtils.isImageFile(file)) {
				((PhotoPickActivity) getActivity()).onGetEditPhotos(
						file.getPath(), true);
			} else {
				Logger2.error(this, "onActivityResult fail! file is not image.");
				((PhotoPickActivity) getActivity()).displayPhotoEditUI(false);
                ((PhotoPickActivity) getActivity()).toast("拍摄图片失败，请重新拍照!");
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == ALBUM_REQUEST && data != null) {
			// The album picker puts the chosen bucket id under the same key used for arguments.
			String path = data
					.getStringExtra("params_bucket_id");
			if (!StringUtils.isEmpty(path)) {
				// Emptying the adapter first removes the old folder's photos while the new ones load.
				adapter.clearPhotos();
				// This literal is the album picker's value for "all photos" rather than a bucket
				// id.
				if ("REQUEST_ALL_PHOTOS".equals(path)) {
					adapter.clearPhotos();
					PhotoDataManager.getInstance()
							.loadAllPhotos(getActivity(),
									this);
				} else {
					PhotoDataManager
							.getInstance()
							.loadBucketPhotos(getActivity(), path,
									this);
				}
				// The folder name becomes the title bar text only in cover mode.
				folderName = data
						.getStringExtra("params_folder_name");
				if (previewCover && folderName != null
						&& folderName.length() > 0) {
					((SimpleTitleBar) getActivity().findViewById(R.id.as7))
							.setTitlte(folderName);
				}

			}
		} else {
			// Every other combination, including a cancelled preview, camera or album result and
			// an album result with no data, ends the host activity with RESULT_OK and no data.
			Logger2.error(this, "onActivityResult unknown fail!");
			getActivity().setResult(Activity.RESULT_OK, null);
			getActivity().finish();
		}

    }

    /**
     * Returns the final selection with RESULT_OK and closes the host activity.
     */
    public void finishSelection() {
        ArrayList<String> selectedPathsExcludeNotSelected =  getSelectedPaths();
        ArrayList<PhotoInfo2> photoInfo2s =  adapter.getSelectedPhotos();
        // Without touch-sort the order is the unmatched initial paths first, then flagged photos
        // in grid order; touch-sort replaces that with the tap order.
        if(touchSort) {
            selectedPathsExcludeNotSelected = adapter.getSortedPaths();
        }

        // The host's own intent extras are reused, so the caller's original arguments travel back
        // alongside the result keys.
        Bundle bundle = getActivity().getIntent().getExtras();

        bundle.putStringArrayList("params_selected_paths", selectedPathsExcludeNotSelected);
        bundle.putStringArrayList("result_params_selected_paths", selectedPathsExcludeNotSelected);
        ((PhotoPickActivity) getActivity()).putPortraitClip(bundle, selectedPathsExcludeNotSelected);
        // The photo objects always come from the grid flags in grid order, even in touch-sort
        // mode.
        bundle.putParcelableArrayList("result_params_photos", photoInfo2s);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);

        getActivity().finish();
    }

    /**
     * Ends the host activity with result code 2 and the current paths, so the caller can reopen
     * picking with the selection kept.
     */
    public void continueSelection() {
        Bundle bundle = getActivity().getIntent().getExtras();
        bundle.putStringArrayList("params_selected_paths", touchSort ? adapter.getSortedPaths() :getSelectedPaths());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Result code 2 sets this exit apart from RESULT_OK in finishSelection.
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /**
     * Opens the album picker in cover mode; its answer comes back through the ALBUM_REQUEST branch
     * of onActivityResult.
     */
    public void selectFromAlbum(){
        Intent intent = new Intent(getActivity(), AlbumPickActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("params_preview_cover", true);
        bundle.putBoolean("params_request_landscape", requestLandscape);

        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, ALBUM_REQUEST);
    }

    /**
     * Unmatched initial paths first, then the image path of each flagged photo, so the list length
     * equals the counter shown.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        paths.addAll(adapter.getRemainingPaths());
        for (PhotoInfo2 photoInfo2 : adapter.getSelectedPhotos()) {
            paths.add(photoInfo2.image);
        }
        return paths;
    }

    /**
     * Lets the adapter report changes without knowing the host activity.
     */
    public static interface PhotoSelectionListener {

        void onSelectionChanged();

        void onPhotoClicked(String path);

        void onCameraRequested();
    }

    /**
     * Grid adapter whose list rows each show up to six photos; it owns the photo list and all
     * selection state.
     */
    public static class PhotoGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Fragment fragment;
        /**
         * Flat photo list; row r shows entries r*columnCount up to (r+1)*columnCount-1.
         */
        private ArrayList<PhotoInfo2> photos = new ArrayList<PhotoInfo2>();
        private int pictureAmount = 0;
        private int maxSize = Integer.MAX_VALUE;
        /**
         * Paths passed in as the starting selection, matched against photos in markSelected;
         * checkbox rejections also remove paths from it.
         */
        private ArrayList<String> selectedPaths = new ArrayList<String>();
        /**
         * Starting paths not found among the photos in the latest batch passed to markSelected.
         */
        private ArrayList<String> remainingPaths = new ArrayList<String>();
        private boolean touchSort = false;
        /**
         * Allocated only when touchSort is true; holds paths in the order they were checked.
         */
        private ArrayList<String> sortedPaths;
        private boolean cameraMode = false;
        private boolean qrcodeScan = false;
        private int checkboxStyle;
        /**
         * Must match the number of visible cells; getCount and the cell width both divide by it.
         */
        private int columnCount = 3;
        private String bucketId;

        /**
         * Each cell view's tag is its PhotoInfo2; the mode flags decide whether a tap opens the
         * camera, returns a QR image or opens the preview.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoInfo2 photoInfo = (PhotoInfo2)view.getTag();
                // Cover mode: the photo is flagged and the counter refreshed, then the blank entry
                // (no image path) is unflagged and opens the camera, while a real photo goes to
                // editing.
                if (cameraMode) {
                    if (photoInfo != null) {
                        try {
                            photoInfo.selected = true;
                            if (listener != null) {
                                listener.onSelectionChanged();
                                if (StringUtils2.isNullOrEmpty(photoInfo.image)) {
                                    photoInfo.selected = false;
                                    listener.onCameraRequested();
                                } else {
                                    listener.onPhotoClicked(photoInfo.image);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.error(this, "xuwakao, exception occurs, e = " + e);
                        }
                    }
                } else if (qrcodeScan) {
                    // QR mode returns this one path under the caller-chosen key, or the default
                    // key when none was given, and closes the activity.
                    Intent intent = new Intent();
                    intent.putExtra(StringUtils2.isNullOrEmpty(qrcodePicPath) ? "params_qrcode_pic_path"
                            : qrcodePicPath, photoInfo.image == null ? "" : photoInfo.image);
                    fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    fragment.getActivity().finish();
                }

                else {
                    // The preview gets the whole list plus the start index, so it can page through
                    // every photo and return the updated list.
                    Intent intent = new Intent(view.getContext(), PhotoPickPreviewActivity.class);
                    intent.putExtra("params_bucket_id", bucketId);
                    intent.putParcelableArrayListExtra("params_preview_photos", photos);
                    intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
                    // The same key is written again so touch-sort passes the ordered list instead
                    // of the raw starting paths.
                    if (touchSort) {
                        intent.putStringArrayListExtra("params_selected_paths", sortedPaths);
                        intent.putExtra("params_touch_sort", touchSort);
                    }
                    intent.putExtra("params_picture_amount", pictureAmount);
                    intent.putExtra("params_picture_max_size", maxSize);
                    intent.putExtra("params_preview_position", photos.indexOf(photoInfo));
                    fragment.getActivity().startActivityForResult(intent, 1001);
                }
            }
        };

        /**
         * Checkbox handler outside touch-sort: it applies the change first, then undoes it if the
         * file is too large or the limit is passed.
         */
        private CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    PhotoInfo2 photoInfo = (PhotoInfo2) buttonView.getTag();
                    if (photoInfo != null) {
                        // Flags and counter change before the checks, so a rejected check briefly
                        // counts and is then undone.
                        photoInfo.selected = isChecked;
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                        FragmentActivity activity = fragment.getActivity();
                        // Too large means more bytes on disk than maxSize; the dialog shows the
                        // limit as a formatted size.
                        if(isChecked && !StringUtils.isEmpty(photoInfo.image) && new File(photoInfo.image).length() > maxSize) {
                            // setChecked(false) calls this listener again with isChecked false,
                            // which unflags the photo and refreshes the counter a second time.
                            buttonView.setChecked(false);
                            selectedPaths.remove(photoInfo.image);
                            photoInfo.selected = false;
                            if (listener != null) {
                                listener.onSelectionChanged();
                            }
                            ((BaseActivity)activity).getDialogManager().showMessageDialog(fragment.getString(R.string.al1),
                                    String.format(fragment.getString(R.string.al3), FormatUtils.formatFileSize(maxSize)), true, null);
                        } else if(isChecked && getSelectedPhotos().size() + getRemainingPaths().size() > pictureAmount) {
                            // For example, with a limit of 9 and 9 already chosen, a tenth check
                            // makes the total 10 > 9, so it is undone.
                            buttonView.setChecked(false);
                            selectedPaths.remove(photoInfo.image);
                            photoInfo.selected = false;
                            if (listener != null) {
                                listener.onSelectionChanged();
                            }
                            ((BaseActivity)activity).getDialogManager().showMessageDialog(fragment.getString(R.string.al1),
                                    String.format(fragment.getString(R.string.al2),pictureAmount), true, null);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(this, "xuwakao, exception occurs, e = " + e);
                }

            }

        };

        /**
         * Checkbox handler in touch-sort mode: it keeps sortedPaths in the order photos are
         * checked and enforces the same size and count limits.
         */
        private CompoundButton.OnCheckedChangeListener touchSortCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    PhotoInfo2 photoInfo = (PhotoInfo2) buttonView.getTag();
                    if(photoInfo != null) {
                        FragmentActivity activity = fragment.getActivity();
                        // Re-binding a row calls setChecked with the stored flag, which can
                        // re-enter here; the duplicate scan below stops an already listed path
                        // being added again.
                        if(isChecked && sortedPaths.size() <= pictureAmount) {
                            // An early return here also skips the counter refresh at the end.
                            for(String path : sortedPaths) {
                                if(path.equals(photoInfo.image)) {
                                    return ;
                                }
                            }
                            // An oversized file is unchecked and nothing is added to the order.
                            if(!StringUtils.isEmpty(photoInfo.image) && new File(photoInfo.image).length() > maxSize) {
                                buttonView.setChecked(false);
                                photoInfo.selected = isChecked ? false : true;
                                selectedPaths.remove(photoInfo.image);
                                if (listener != null) {
                                    listener.onSelectionChanged();
                                }
                                ((BaseActivity)activity).getDialogManager().showMessageDialog(fragment.getString(R.string.al1),
                                        String.format(fragment.getString(R.string.al3), FormatUtils.formatFileSize(maxSize)), true, null);
                                return;
                            }
                            else if(sortedPaths.size() + 1 > pictureAmount) {
                                // For example, with a limit of 3 and 3 paths listed, 3 + 1 > 3
                                // rejects the fourth check.
                                buttonView.setChecked(false);
                                photoInfo.selected = !isChecked;
                                selectedPaths.remove(photoInfo.image);
                                ((BaseActivity)activity).getDialogManager().showMessageDialog(fragment.getString(R.string.al1),
                                        String.format(fragment.getString(R.string.al2), pictureAmount), true, null);
                            }
                            else {
                                // Appending keeps tap order, which finishSelection returns as the
                                // result.
                                photoInfo.selected = isChecked;
                                sortedPaths.add(photoInfo.image);
                            }
                        }
                        else if(!isChecked){
                            // Only the first matching path is removed.
                            photoInfo.selected = false;
                            for(String path : sortedPaths) {
                                if(path.equals(photoInfo.image)) {
                                    sortedPaths.remove(path);
                                    // stop iterating after removal to avoid a ConcurrentModificationException
                                    break;
                                }
                            }
                        }

                    }

                    // Every path that does not return early refreshes the counter from
                    // sortedPaths.
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                } catch (Exception e) {
                    Logger2.error(this, "xuwakao, exception occurs, e = " + e);
                }
            }
        };

        private PhotoSelectionListener listener;




        /**
         * Copies the starting paths so later changes do not touch the caller's list; sortedPaths
         * exists only in touch-sort mode.
         */
        public PhotoGridAdapter(Fragment fragment, int pictureAmount, int checkboxStyle,
                                String bucketId, ArrayList<String> selectedPaths, boolean touchSort, int maxSize) {
            this.fragment = fragment;
            this.inflater = LayoutInflater.from(fragment.getActivity());
            this.pictureAmount = pictureAmount;
            this.maxSize = maxSize;
            this.checkboxStyle = checkboxStyle;
            this.bucketId = bucketId;
            if(selectedPaths != null && !selectedPaths.isEmpty()) {
                this.selectedPaths.addAll(selectedPaths);
            }
            this.touchSort = touchSort;
            if(this.touchSort) {
                sortedPaths = new ArrayList<String>();
            }
        }

        /**
         * Appends a batch, marking photos whose path was in the starting selection; null or empty
         * input changes nothing.
         */
        public void addPhotos(List<PhotoInfo2> photos) {
            if (photos != null && photos.size() > 0) {
                markSelected(selectedPaths, photos);
                this.photos.addAll(photos);
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the grid; it notifies only when something was removed.
         */
        public void clearPhotos(){
            if (photos != null && photos.size()>0) {
                this.photos.clear();
                notifyDataSetChanged();
            }
        }

        public void setCameraMode(boolean cameraMode) {
            this.cameraMode = cameraMode;
        }

        public void setQrcodeScan(boolean qrcodeScan) {
            this.qrcodeScan = qrcodeScan;
        }
        
        public void setColumnCount(int column) {
        	this.columnCount = column;
        }

        /**
         * Swaps in a new list, marking photos as in addPhotos; null or empty input keeps the
         * current photos.
         */
        public void replacePhotos(List<PhotoInfo2> photos) {
            if (photos != null && photos.size() > 0) {
                this.photos.clear();
                markSelected(selectedPaths, photos);
                this.photos.addAll(photos);
                notifyDataSetChanged();
            }
        }

        /**
         * Sets selected flags on photos whose image path matches a starting path and never clears
         * one. It recomputes selection state from the given batch only.
         */
        private void markSelected(List<String> selectedPaths, List<PhotoInfo2> photoInfos) {
            // Touch-sort resets the ordered list to the starting paths, in their given order.
            if(touchSort) {
                sortedPaths.clear();
                sortedPaths.addAll(selectedPaths);
                for(PhotoInfo2 photoInfo2 : photoInfos) {
                    for(String path : selectedPaths) {
                        if(path.equals(photoInfo2.image)) {
                            photoInfo2.selected = true;
                        }
                    }
                }
            }
            else {
                // Otherwise the leftover list starts as all starting paths, and each one matched
                // to a photo is dropped. For example, starting paths [a, b, c] with only b among
                // the photos leave [a, c], and b counts through its flag.
                remainingPaths.clear();
                remainingPaths.addAll(selectedPaths);
                for(PhotoInfo2 photoInfo2 : photoInfos) {
                    for(String path : selectedPaths) {
                        if(path.equals(photoInfo2.image)) {
                            photoInfo2.selected = true;
                            remainingPaths.remove(path);
                        }
                    }
                }
            }
        }

        /**
         * Row count rounds up: 10 photos in 3 columns give 10/3 = 3 full rows plus 1, so 4 rows.
         */
        @Override
        public int getCount() {
            return photos.size() % columnCount == 0 ? photos.size() / columnCount
                    : photos.size() / columnCount + 1;
        }

        @Override
        public Object getItem(int i) {
            return getPhoto(i);
        }

        public PhotoInfo2 getPhoto(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Scans all photos each call, so the result follows grid order.
         */
        public ArrayList<PhotoInfo2> getSelectedPhotos() {
            ArrayList<PhotoInfo2> selectedPhotos = new ArrayList<PhotoInfo2>();
            for (PhotoInfo2 photoInfo : photos) {
                if (photoInfo.selected) {
                    selectedPhotos.add(photoInfo);
                }
            }
            return selectedPhotos;
        }

        /**
         * The live list is returned, not a copy.
         */
        public ArrayList<String> getRemainingPaths() {
            return remainingPaths;
        }

        /**
         * Null unless the adapter was built with touchSort true.
         */
        public ArrayList<String> getSortedPaths() {
            return sortedPaths;
        }

        /**
         * Cached views for the six cells of one row; each cell has a clickable item, an image and
         * a checkbox.
         */
        private static class GridViewHolder {
            public View firstItem;
            public RecycleImageView firstImage;
            public CheckBox firstCheck ;
            public View secondItem;
            public RecycleImageView secondImage;
            public CheckBox secondCheck;
            public View thirdItem;
            public RecycleImageView thirdImage;
            public CheckBox thirdCheck;
            public View fourthItem;
            public RecycleImageView fourthImage;
            public CheckBox fourthCheck;
            public View fifthItem;
            public RecycleImageView fifthImage;
            public CheckBox fifthCheck;
            public View sixthItem;
            public RecycleImageView sixthImage;
            public CheckBox sixthCheck;
        }


        /**
         * Builds a row view once, then on each call binds photos i to i+5 to the slots, hiding
         * slots past the end of the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GridViewHolder holder;
            // Everything in this block runs only when a row view is first inflated, so the mode
            // flags and columnCount must be set before the first call.
            if (null == view) {
                view = inflater.inflate(R.layout.ik, parent,
                        false);
                holder = new GridViewHolder();

                // Each checkbox is looked up inside its own cell, since all six share the same id.
                holder.firstItem = view.findViewById(R.id.ew);
                holder.firstItem.setOnClickListener(itemClickListener);
                holder.firstCheck = (CheckBox) holder.firstItem.findViewById(R.id.ahj);
                holder.firstCheck.setOnCheckedChangeListener(checkListener);
                holder.firstImage = (RecycleImageView) view.findViewById(R.id.a78);

                holder.secondItem = view.findViewById(R.id.f2);
                holder.secondItem.setOnClickListener(itemClickListener);
                holder.secondCheck = (CheckBox) holder.secondItem.findViewById(R.id.ahj);
                holder.secondCheck.setOnCheckedChangeListener(checkListener);
                holder.secondImage = (RecycleImageView) view.findViewById(R.id.ahc);

                holder.thirdItem = view.findViewById(R.id.ahf);
                holder.thirdItem.setOnClickListener(itemClickListener);
                holder.thirdCheck = (CheckBox) holder.thirdItem.findViewById(R.id.ahj);
                holder.thirdCheck.setOnCheckedChangeListener(checkListener);
                holder.thirdImage = (RecycleImageView) view.findViewById(R.id.ahg);

                holder.fourthItem = view.findViewById(R.id.ahk);
                holder.fourthItem.setOnClickListener(itemClickListener);
                holder.fourthCheck = (CheckBox) holder.fourthItem.findViewById(R.id.ahj);
                holder.fourthCheck.setOnCheckedChangeListener(checkListener);
                holder.fourthImage = (RecycleImageView) view.findViewById(R.id.ahl);

                holder.fifthItem = view.findViewById(R.id.ahm);
                holder.fifthItem.setOnClickListener(itemClickListener);
                holder.fifthCheck = (CheckBox) holder.fifthItem.findViewById(R.id.ahj);
                holder.fifthCheck.setOnCheckedChangeListener(checkListener);
                holder.fifthImage = (RecycleImageView) view.findViewById(R.id.ahn);

                holder.sixthItem = view.findViewById(R.id.aho);
                holder.sixthItem.setOnClickListener(itemClickListener);
                holder.sixthCheck = (CheckBox) holder.sixthItem.findViewById(R.id.ahj);
                holder.sixthCheck.setOnCheckedChangeListener(checkListener);
                holder.sixthImage = (RecycleImageView) view.findViewById(R.id.ahp);

                // Cover and QR modes hide the checkboxes and detach their listeners, so re-binding
                // cannot change selection.
                if (cameraMode || qrcodeScan) {
                    holder.firstCheck.setVisibility(View.GONE);
                    holder.secondCheck.setVisibility(View.GONE);
                    holder.thirdCheck.setVisibility(View.GONE);
                    holder.fourthCheck.setVisibility(View.GONE);
                    holder.fifthCheck.setVisibility(View.GONE);
                    holder.sixthCheck.setVisibility(View.GONE);
                    holder.firstCheck.setOnCheckedChangeListener(null);
                    holder.secondCheck.setOnCheckedChangeListener(null);
                    holder.thirdCheck.setOnCheckedChangeListener(null);
                    holder.fourthCheck.setOnCheckedChangeListener(null);
                    holder.fifthCheck.setOnCheckedChangeListener(null);
                    holder.sixthCheck.setOnCheckedChangeListener(null);
                }


                // Cells are square: the screen width less 10dp of margin, split by the column
                // count. For example, 1080px with 10dp at 30px gives (1080 - 30) / 3 = 350px per
                // image height.
                int width = (DensityUtils.getScreenWidth(fragment.getActivity()) - DensityUtils.dipToPx(fragment.getActivity(), 10.0F)) / columnCount;

                holder.firstImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                        width));
                holder.secondImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                        width));
                holder.thirdImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                        width));
                holder.fourthImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                        width));
                holder.fifthImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                        width));
                holder.sixthImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                        width));
                // Touch-sort swaps the listener just attached above for the ordered one.
                if (touchSort) {
                    holder.firstCheck.setOnCheckedChangeListener(touchSortCheckListener);
                    holder.secondCheck.setOnCheckedChangeListener(touchSortCheckListener);
                    holder.thirdCheck.setOnCheckedChangeListener(touchSortCheckListener);
                    holder.fourthCheck.setOnCheckedChangeListener(touchSortCheckListener);
                    holder.fifthCheck.setOnCheckedChangeListener(touchSortCheckListener);
                    holder.sixthCheck.setOnCheckedChangeListener(touchSortCheckListener);

                }

                // A non-default style is used directly as the checkbox button drawable resource.
                if (checkboxStyle != MODE_DEFAULT) {
                    holder.firstCheck.setButtonDrawable(checkboxStyle);
                    holder.secondCheck.setButtonDrawable(checkboxStyle);
                    holder.thirdCheck.setButtonDrawable(checkboxStyle);
                    holder.fourthCheck.setButtonDrawable(checkboxStyle);
                    holder.fifthCheck.setButtonDrawable(checkboxStyle);
                    holder.sixthCheck.setButtonDrawable(checkboxStyle);
                }
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }

            // Index into the flat list of this row's first photo.
            int i = position * columnCount;
            PhotoInfo2 photoInfo = null;
            
            //第一张
            if (cameraMode && (i == 0)) {
            	// Cell 0 in cover mode shows a camera icon on a background instead of a photo; its
            	// tag is the blank entry inserted by the fragment.
            	holder.firstItem.setVisibility(View.VISIBLE);
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(fragment.getActivity());
                imageView.setImageResource(R.drawable.g2);
                params.addRule(RelativeLayout.CENTER_IN_PARENT); // 表示背景图片居中显示
                imageView.setLayoutParams(params);
                // Id 0 marks the added icon so it is added only once and can be found and removed
                // when the view is recycled.
                imageView.setId(0); // 标注该view标识为0
                if (holder.firstItem.findViewById(0) == null) {
                    ((RelativeLayout) holder.firstItem).addView(imageView);  // 将该标识添加到RelativeLayout中
                }
                holder.firstItem.setBackgroundResource(R.drawable.g3);  // 为RelativeLayout设置一个背景
                
                // The photo image is hidden so only the camera icon shows in this cell.
                holder.firstImage.setVisibility(View.INVISIBLE);

                photoInfo = photos.get(i);
                
                holder.firstItem.setTag(photoInfo);
            } else if (i < photos.size()) {
            	// A recycled row may still carry the camera icon; every child with id 0 is
            	// removed, walking backwards so removal does not shift the children still to
            	// check.
            	int chileCount = ((RelativeLayout) holder.firstItem).getChildCount();  // 子view的总数
				for (int j = chileCount - 1; j >= 0; j--) {
					if (((RelativeLayout) holder.firstItem).getChildAt(j) != null) {
						if (((RelativeLayout) holder.firstItem).getChildAt(j).getId() == 0) {
							((RelativeLayout) holder.firstItem).removeViewAt(j);
						}
					}					
				}
				
				if (holder.firstImage.getVisibility() == View.INVISIBLE) {
					holder.firstImage.setVisibility(View.VISIBLE);
				}
            	holder.firstItem.setVisibility(View.VISIBLE);
                photoInfo = photos.get(i);
                holder.firstItem.setTag(photoInfo);
                // The checkbox tag is set before setChecked so any listener call fired by
                // re-binding acts on this photo, not the one shown before.
                holder.firstCheck.setTag(photoInfo);

                holder.firstCheck.setChecked(photoInfo.selected);
                // The thumbnail is preferred; the full image path is used when there is none.
                String photoUrl = StringUtils.isEmpty(photoInfo.thumb) ? photoInfo.image : photoInfo.thumb;
                ImageLoader.getInstance().loadImage(photoUrl, holder.firstImage,
                        ImageOptions.defaultOptions(), R.drawable.no);
            } else {
                // INVISIBLE rather than GONE keeps later cells in their columns on a short last
                // row.
                holder.firstItem.setVisibility(View.INVISIBLE);
            }

            //第二张
            if (i + 1 < photos.size()) {
            	// The second to sixth slots repeat the first slot's binding, offset by 1 to 5 from
            	// the row's start.
            	holder.secondItem.setVisibility(View.VISIBLE);
            	PhotoInfo2 photoInfo2 = photos.get(i + 1);
            	holder.secondItem.setTag(photoInfo2);
            	holder.secondCheck.setTag(photoInfo2);
            	// As in the first slot, the tag is set before the checked state is applied.
            	holder.secondCheck.setChecked(photoInfo2.selected);
            	String photoUrl = StringUtils.isEmpty(photoInfo2.thumb) ? photoInfo2.image : photoInfo2.thumb;
            	ImageLoader.getInstance().loadImage(photoUrl, holder.secondImage, ImageOptions.defaultOptions(), R.drawable.no);
            } else {
				holder.secondItem.setVisibility(View.INVISIBLE);
			}
            
            //第三张
            if (i + 2 < photos.size()) {
            	holder.thirdItem.setVisibility(View.VISIBLE);
            	PhotoInfo2 photoInfo2 = photos.get(i + 2);
            	holder.thirdItem.setTag(photoInfo2);
            	holder.thirdCheck.setTag(photoInfo2);
            	holder.thirdCheck.setChecked(photoInfo2.selected);
            	String photoUrl = StringUtils.isEmpty(photoInfo2.thumb) ? photoInfo2.image : photoInfo2.thumb;
            	ImageLoader.getInstance().loadImage(photoUrl, holder.thirdImage, ImageOptions.defaultOptions(), R.drawable.no);
            } else {
				holder.thirdItem.setVisibility(View.INVISIBLE);
			}
            
            //第四张
            if (i + 3 < photos.size()) {
                holder.fourthItem.setVisibility(View.VISIBLE);
                PhotoInfo2 photoInfo2 = photos.get(i + 3);
                holder.fourthItem.setTag(photoInfo2);
                holder.fourthCheck.setTag(photoInfo2);
                holder.fourthCheck.setChecked(photoInfo2.selected);
                String photoUrl = StringUtils.isEmpty(photoInfo2.thumb) ? photoInfo2.image : photoInfo2.thumb;
                ImageLoader.getInstance().loadImage(photoUrl, holder.fourthImage, ImageOptions.defaultOptions(), R.drawable.no);
            } else {
                holder.fourthItem.setVisibility(View.INVISIBLE);
            }

            //第五张
            if (i + 4 < photos.size()) {
                holder.fifthItem.setVisibility(View.VISIBLE);
                PhotoInfo2 photoInfo2 = photos.get(i + 4);
                holder.fifthItem.setTag(photoInfo2);
                holder.fifthCheck.setTag(photoInfo2);
                holder.fifthCheck.setChecked(photoInfo2.selected);
                String photoUrl = StringUtils.isEmpty(photoInfo2.thumb) ? photoInfo2.image : photoInfo2.thumb;
                ImageLoader.getInstance().loadImage(photoUrl, holder.fifthImage, ImageOptions.defaultOptions(), R.drawable.no);
            } else {
                holder.fifthItem.setVisibility(View.INVISIBLE);
            }
            
            //第六张
            if (i + 5 < photos.size()) {
                holder.sixthItem.setVisibility(View.VISIBLE);
                PhotoInfo2 photoInfo2 = photos.get(i + 5);
                holder.sixthItem.setTag(photoInfo2);
                holder.sixthCheck.setTag(photoInfo2);
                holder.sixthCheck.setChecked(photoInfo2.selected);
                String photoUrl = StringUtils.isEmpty(photoInfo2.thumb) ? photoInfo2.image : photoInfo2.thumb;
                ImageLoader.getInstance().loadImage(photoUrl, holder.sixthImage, ImageOptions.defaultOptions(), R.drawable.no);
            } else {
                holder.sixthItem.setVisibility(View.INVISIBLE);
            }

            //如果列数＜6
            if (columnCount < 6) {
				// With fewer than six columns the last three slots are removed from layout so the
				// visible cells share the row width.
				holder.fourthItem.setVisibility(View.GONE);
				holder.fifthItem.setVisibility(View.GONE);
				holder.sixthItem.setVisibility(View.GONE);
			}


            return view;
        }

        /**
         * Must be set for the counter and the camera or photo callbacks to reach the fragment;
         * each use checks for null.
         */
        public void setListener(PhotoSelectionListener listener) {
            this.listener = listener;
        }


        public PhotoSelectionListener getListener() {
            return listener;
        }
    }

}
