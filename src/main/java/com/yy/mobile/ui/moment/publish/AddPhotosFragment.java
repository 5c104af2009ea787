/*
 * Lets the user pick up to nine local photos for a moment, shows them in a grid with an add button
 * and an empty hint, and uploads them when publishMoment is called. Paths come from the album
 * picker and the preview screen through onActivityResult, and they are kept across recreation in
 * the saved state bundle. An upload runs in stages. publishMoment first deletes photos stored by
 * the previous attempt, then doUpload starts UploadPhotosTask, which compresses or copies each
 * file into the cache, and onCompressed hands the files to GalleryCore. Gallery core events then
 * collect per-photo results until onUploadFinish reports success or failure to MomentCore.
 * uploadPhotoSize, uploadedPhotoInfos and albumId are shared by all these stages.
 */
package com.yy.mobile.ui.moment.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.google.gson.JsonObject;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.ImageManageGridLayout;
import com.yy.mobile.ui.gallery.PhotoUploadPreviewActivity;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.FileHashUtil;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.QualityConfig;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddPhotosFragment extends BaseFragment implements View.OnClickListener,
		ImageManageGridLayout.ItemClickListener {

	public static final String TAG = "AddPhotosFragment";
	public static final String PHOTO_PATHS_BUNDLE_KEY = "PHOTO_LOCAL_PATH_KEY";

	private View rootView;
	private ImageManageGridLayout imageGridLayout;
	private TextView emptyView;

	/**
	 * Local paths in grid order. This one list is shown, saved, previewed and uploaded, and it is
	 * only cleared and refilled, never reassigned.
	 */
	private ArrayList<String> uploadPhotoPaths = new ArrayList<String>();
	/**
	 * Read only by doUpload: a value of 1 switches the task to THUMB quality, and any other value
	 * keeps NORMAL.
	 */
	private int albumType = 0;
	private long anchorId;
	private long albumId;
	/**
	 * Path count recorded when an upload starts; onCompressed and onUploadFinish both compare
	 * their counts against it.
	 */
	private int uploadPhotoSize;
	/**
	 * Results from upload progress events that carry both ids. The next publishMoment passes them
	 * to deleteUploadPhotos to remove photos already stored.
	 */
	private List<PhotoInfo> uploadedPhotoInfos = new ArrayList<PhotoInfo>();
	private boolean uploadPhotosResult;
	/**
	 * Set to false after the first 10000-count finish event, so the toast and the failure notice
	 * go out once; doUpload sets it back to true.
	 */
	private boolean uploadFailureNotified = true;
	private long uploadStartTime;

	public AddPhotosFragment() {
		// never runs; only keeps a reference to the Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static AddPhotosFragment newInstance() {
		AddPhotosFragment fragment = new AddPhotosFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts empty and refills from the bundle written by onSaveInstanceState; a missing or
		// empty list leaves no photos.
		uploadPhotoPaths.clear();
		if (savedInstanceState != null) {
			ArrayList<String> savedPaths = savedInstanceState.getStringArrayList(PHOTO_PATHS_BUNDLE_KEY);
			if (savedPaths != null && savedPaths.size() > 0) {
				uploadPhotoPaths.addAll(savedPaths);
			}
		}
		// The album id is reset, and parsePhotoInfo or deleteUploadPhotos fill it in later.
		anchorId = CoreManager.getAuthCore().getUserId();
		albumId = 0;
		Logger2.info(this,"mAnchorId = " + anchorId + " mUploadPhotoPaths size=" + uploadPhotoPaths.size());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fh, null, false);
		// The add button is built in code with id i0, which is how onClick recognizes it.
		ImageView add = new ImageView(getContext());
		add.setId(R.id.i0);
		add.setImageResource(R.drawable.i9);
		add.setScaleType(ImageView.ScaleType.FIT_XY);

		imageGridLayout = (ImageManageGridLayout) rootView.findViewById(R.id.a63);
		imageGridLayout.setMaxCount(9);
		imageGridLayout.setItemMargin(4);
		imageGridLayout.setOperationBtn(add, -1);
		imageGridLayout.setOnItemClickListener(this);
		add.setOnClickListener(this);
		emptyView = (TextView)rootView.findViewById(R.id.a64);
		// Runs once, on the first pre-draw of the container, when the grid has a layout. It waits
		// 100 ms, then shows the hint to the right of the add button.
		container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onPreDraw() {
				container.postDelayed(new Runnable() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						int rightBound = imageGridLayout.getOperationBtnRightBound();
						emptyView.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
						// For example, a right bound of 200 px on a screen of density 2 gives 200
						// + 24 = 224 px.
						lp.leftMargin = rightBound + DensityUtils.dipToPx(getContext(), 12.0F);
						emptyView.setLayoutParams(lp);
					}
				}, 100);
				container.getViewTreeObserver().removeOnPreDrawListener(this);
				// Returning false cancels only this drawing pass; the listener is already removed,
				// so later frames draw normally.
				return false;
			}
		});
		if (uploadPhotoPaths != null && uploadPhotoPaths.size() > 0) {
			imageGridLayout.setImageList(uploadPhotoPaths);
			// The 100 ms positioning runnable always makes the hint visible. This call waits
			// longer (300 ms), so it runs after that one and can hide the hint again when restored
			// photos exist.
			getHandler().postDelayed(new Runnable() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					updateEmptyView();
				}
			}, 300);
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written for an empty list, and onCreate reads the missing key as no photos.
		if (uploadPhotoPaths != null && uploadPhotoPaths.size() > 0) {
			outState.putStringArrayList(PHOTO_PATHS_BUNDLE_KEY, uploadPhotoPaths);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger2.info(this,"onResume");
		
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger2.info(this,"onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.info(this,"onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i0:
			KeyboardUtils.hideKeyboard(getActivity());
			// Opens the album picker with the current paths.
			AlbumNavigator.selectPhotos(null, this, uploadPhotoPaths, false);
			break;
		}
	}

	@Override
	public void onItemClick(ViewGroup parent, View convertView, int position) {
		// Opens the preview at the tapped position with the whole list; the result comes back
		// under request 3000.
		Intent intent = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
		intent.putExtra("params_preview_photos", uploadPhotoPaths);
		intent.putExtra("params_preview_position", position);
		getActivity().startActivityFromFragment(this, intent, 3000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger2.info(this, " requestCode=" + requestCode);
		switch (requestCode) {
		// With no break here, code 2010 clears the list and then falls into 2011, which appends
		// the picked paths. So 2010 replaces the selection and 2011 adds to it.
		case 2010:
			if (resultCode == Activity.RESULT_OK && data != null) {
				uploadPhotoPaths.clear();
				updateEmptyView();
			}
		case 2011:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A null array still refreshes the grid and the hint.
				String[] imgPaths  = data.getStringArrayExtra("portrait_clip_key");

				if (imgPaths != null) {
					uploadPhotoPaths.addAll(Arrays.asList(imgPaths));
				}
				imageGridLayout.setImageList(uploadPhotoPaths);
				updateEmptyView();
			}
			break;
		case 3000:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The preview result replaces the whole list, and a null extra leaves it empty.
				ArrayList<String> paths = data.getStringArrayListExtra("result_preview_photos");
				uploadPhotoPaths.clear();
				if(paths!=null)
					uploadPhotoPaths.addAll(paths);
				imageGridLayout.setImageList(uploadPhotoPaths);
				updateEmptyView();
			}
			break;
		default:
                break;
		}
		// The listener is told after every result, including cancelled and unrelated request
		// codes.
		if(photosNumListener != null)
			photosNumListener.onPhotoCountChanged(isPhotosEmpty());
	}

	/**
	 * With true, this deletes the photos stored by the previous attempt. It then reports success
	 * with a null message at once if there are no paths, or starts a new upload otherwise. With
	 * false it only deletes. Exceptions are logged.
	 */
	public void publishMoment(boolean isSuccess) {
		Logger2.info(this,"publishMoment =" + isSuccess);
		try {
			if (isSuccess) {
				deleteUploadPhotos(uploadedPhotoInfos);
				if (uploadPhotoPaths == null || uploadPhotoPaths.size() <= 0) {
					CoreManager.getCore(MomentCore.class)
							.notifyPhotosUploaded(true, null);
				} else {
					doUpload();
				}
			} else {
				deleteUploadPhotos(uploadedPhotoInfos);
			}
		}  catch (Exception e) {
			Logger2.error(this, e);
		}
	}

	private void doUpload() {
		long anchorId = this.anchorId;
		long albumId = this.albumId;
		ArrayList<String> paths = this.uploadPhotoPaths;
		final UploadPhotosTask task = new UploadPhotosTask();
		if (albumType == 1) {
			task.imageSizeType = QualityConfig.QualityLevel.THUMB;
		}
		task.anchorId = anchorId;
		task.albumId = albumId;
		task.compressMode = -1;
		// The expected count is fixed before compression starts.
		uploadPhotoSize = uploadPhotoPaths.size();
		// Cleared only after deleteUploadPhotos has copied the old entries, so progress events of
		// this upload start from an empty list.
		uploadedPhotoInfos.clear();
		Logger2.info(this, "doUpload mAnchorId = " + anchorId + " mAlbumId = " + albumId+
				" mUploadPhotoPaths size=" + uploadPhotoSize+" mUploadPhotoPaths =" +uploadPhotoPaths);
		task.execute(paths);
		uploadStartTime = System.currentTimeMillis();
		uploadFailureNotified = true;
	}

	public boolean isPhotosEmpty(){
		return uploadPhotoPaths == null || uploadPhotoPaths.size() == 0;
	}

	/**
	 * Compresses or copies each path off the main thread, then starts the gallery upload in
	 * onPostExecute. Its anchorId and albumId fields shadow the fragment's, so code inside the
	 * task uses these copies.
	 */
	private class UploadPhotosTask extends AsyncTask<List<String>, Integer, List<GalleryCore.GalleryImage>> {
		long anchorId;
		long albumId;
		QualityConfig.QualityLevel imageSizeType = QualityConfig.QualityLevel.NORMAL;
		int compressMode;
		String uploadToken;	

		private UploadPhotosTask() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<GalleryCore.GalleryImage> doInBackground(List<String>... params) {
			return compressPhotos(params);
		}

		/**
		 * Only params[0] is read. A file that fails to compress, copy or hash is dropped with no
		 * placeholder, so the result can be shorter than the input.
		 */
		protected List<GalleryCore.GalleryImage> compressPhotos(List<String>... params) {
			List<String> bmpPaths = params[0];
			ArrayList<GalleryCore.GalleryImage> data = new ArrayList<GalleryCore.GalleryImage>(bmpPaths.size());
			for (String bmpPath : bmpPaths) {
				int rotation = BitmapUtils.getRotation(bmpPath);
				Rect size = BitmapUtils.getImageBounds(bmpPath);
				Logger2.info(this,"orgbitmap width = " + size.width() + " height = " + size.height() + " bmpPath=" + bmpPath);
				File bmpF = new File(bmpPath);
				String ext = FileUtils.getExtension(bmpPath);
				// Each output file gets a timestamped, indexed name in the cache directory.
				File compressFile = FileUtils.getCacheFile(getContext(), "photo"+System.currentTimeMillis()+"_"+data.size()+ext);
                // An existing file with that name is removed, so createNewFile starts from an
                // empty file.
                if (compressFile.exists()) {
                    compressFile.delete();
                }
				try {
					compressFile.createNewFile();
				} catch (IOException e) {
				}
				
                String extension = FileUtils.getExtension(bmpPath);
				boolean isGif = extension != null ? extension.equalsIgnoreCase(".gif") : false;

				// Area test: for a 100x100 level, a 120x90 image (10800 ≥ 10000) is scaled even
				// though its height is under the limit. GIFs and smaller images are copied byte
				// for byte, so their rotation is not applied.
				if (size.width() * size.height() >= (imageSizeType.maxWidth * imageSizeType.maxHeight) && !isGif) { //需要压缩
					Matrix matrix = null;
					// A rotation of 0 leaves the matrix null, so no transform is passed.
					if (rotation > 0) {
						matrix = new Matrix();
                        matrix.postRotate(rotation);
					}

					boolean compressed = BitmapUtils.compress(
							bmpPath, compressFile.getAbsolutePath()
							, imageSizeType.maxWidth, imageSizeType.maxHeight, matrix, imageSizeType.quality);

					if (compressed) {
                        try {
                            GalleryCore.GalleryImage image = new GalleryCore.GalleryImage();
                            image.path = compressFile.getAbsolutePath();
                            image.hash = FileHashUtil.getFileHash(compressFile);
							Logger2.info(this, "compressedPaths = " + image.path);
                            data.add(image);
                        } catch (IOException e) {
                        }
					}
				} else {
					try {
						FileUtils.copyFile(bmpF,compressFile);
						GalleryCore.GalleryImage image = new GalleryCore.GalleryImage();
						image.path = compressFile.getAbsolutePath();
						image.hash = FileHashUtil.getFileHash(compressFile);
						Logger2.info(this, "compressedPaths = " + image.path);
						data.add(image);
					} catch (IOException e) {
					}
				}
			}
			return data;
		}
		
		protected void onCompressed(List<GalleryCore.GalleryImage> compressedPaths) {
			// This resets the task's own albumId, so uploadImages always gets 0, whatever doUpload
			// set.
			albumId = 0;
			Logger2.info(this,"compressed anchorId="+anchorId+" size =" + compressedPaths.size()
					+" use time(ms)="+(System.currentTimeMillis()-uploadStartTime));
			// All or nothing: with 3 paths and one dropped file, 2 != 3, so MomentCore gets a
			// failure and nothing is uploaded.
			if(compressedPaths!=null && compressedPaths.size() == uploadPhotoSize){
			   CoreManager.getCore(GalleryCore.class)
					   .uploadImages(compressedPaths, anchorId, albumId, uploadToken, 1);
			}else{
				Logger2.info(this,"compressed fail...");
				CoreManager.getCore(MomentCore.class)
						.notifyPhotosUploaded(false, null);
			}
		}

		@Override
		protected void onPostExecute(List<GalleryCore.GalleryImage> result) {
			onCompressed(result);
		}
	}
	
	@CoreEvent(coreClientClass = IGalleryClient.class)
	public void onUploadStart() {
		Logger2.info(this, "onUploadStart");
		// Cleared at the start so that only onUploadFinish can set a result.
		uploadPhotosResult = false;
	}
	
	@CoreEvent(coreClientClass = IGalleryClient.class)
	public void onUploadProgress(int progress, int count, JsonObject photoJsonInfo,
			String errorMsg) {
		// progress is zero-based and is logged one-based.
		Logger2.info(this,"onUploadProgress: %d/%d  %s", (progress + 1), count, errorMsg);
		PhotoInfo info = parsePhotoInfo(photoJsonInfo);
		// Entries missing either id, from null or partly parsed JSON, are not kept, so the size
		// check in onUploadFinish then fails.
		if(info.photoAlumId != 0 && info.photoId != 0){
			uploadedPhotoInfos.add(info);
		}
	}
	
	@CoreEvent(coreClientClass = IGalleryClient.class)
	public void onUploadFinish(int uploadCount, int storedCount, final String errMsg, JsonObject jsonInfo) {
		// A count of 10000 is handled apart from ordinary counts and skips the success check
		// below.
		if(storedCount == 10000){// reports the error message only once per upload
			if(uploadFailureNotified) {
				if (!StringUtils2.isEmpty((errMsg)))
					Toast.makeText(getContext(),errMsg,Toast.LENGTH_SHORT).show();
				CoreManager.getCore(MomentCore.class)
						.notifyPhotosUploaded(false, null);
				uploadFailureNotified = false;
			}
			uploadPhotosResult = false;
		}else {
			// For example, uploadCount 3, storedCount 3, three kept entries and uploadPhotoSize 3
			// is a success. If one progress event lacked ids, only 2 entries are kept and a
			// failure is reported.
			uploadPhotosResult = storedCount == uploadCount;
			// Success needs every photo stored and one kept entry per photo; the last answer
			// (jsonInfo) came with its progress event already.
			if (uploadPhotosResult && uploadedPhotoInfos != null && uploadedPhotoInfos.size() == uploadPhotoSize) {
				ImgMsg imgMsg = buildImgMsg(uploadedPhotoInfos);
				CoreManager.getCore(MomentCore.class)
						.notifyPhotosUploaded(true, imgMsg);
			} else {
				CoreManager.getCore(MomentCore.class)
						.notifyPhotosUploaded(false, null);
			}
			Logger2.info(this,"onUploadFinish mUploadPhotosResult=" + uploadPhotosResult + " storedCount=" +
					storedCount + " uploadCount=" + uploadCount + " errMsg=" + errMsg + " mUploadPhotoSize=" + uploadPhotoSize + " mUploadPhotoInfoList.size()=" + uploadedPhotoInfos.size());
			Logger2.info(this,"doupload use time(ms) = " + (System.currentTimeMillis() - uploadStartTime));
		}
	}

	/**
	 * Reads the "photo" object. If a field is missing, the exception is logged and the fields set
	 * before it stay. As a side effect, the fragment's albumId takes the parsed album id, which
	 * deleteUploadPhotos later uses.
	 */
	private PhotoInfo parsePhotoInfo(JsonObject jsonInfo) {
		PhotoInfo info = new PhotoInfo();
		if(jsonInfo != null) {
			try {
				JsonObject jsonPhoto = jsonInfo.getAsJsonObject("photo");
				info.photoUrl = jsonPhoto.get("maxUrl").getAsString();
				info.thumbsUrl = jsonPhoto.get("minUrl").getAsString();
				info.height = jsonPhoto.get("height").getAsInt();
				info.width = jsonPhoto.get("width").getAsInt();
				info.photoAlumId = jsonPhoto.get("albumId").getAsLong();
				info.photoId = jsonPhoto.get("photoId").getAsLong();
				albumId = info.photoAlumId;
			} catch (Exception e) {
				Logger2.warn(this, "ex ="+e);
			}
			Logger2.info(this, "getUploadPhotoInfo ="+info.toString());
		}
		return info;
	}

	private void deleteUploadPhotos(final List<PhotoInfo> photoInfos) {
		if (photoInfos != null && photoInfos.size() > 0) {
			Logger2.info(this,"deleteUploadPhotos list size =" + photoInfos.size());
			// A copy is handed to batchDeletePhotos, because doUpload clears uploadedPhotoInfos
			// right after this call.
			List<PhotoInfo> list = new ArrayList<PhotoInfo>();
			list.addAll(photoInfos);
			// When albumId is not positive, the first positive album id among the entries is
			// taken. If there is none, albumId ends as the last entry's value and nothing is
			// deleted.
			if (albumId <= 0) {
				for (int i = 0; i < photoInfos.size(); i++) {
					try {
						PhotoInfo photoInfo = photoInfos.get(i);
						albumId = photoInfo.photoAlumId;
						if (albumId > 0) break;
					} catch (Exception e) {
						Logger2.error(this, e);
					}
				}
			}
			// The user id is read again, so the deletion uses the current user.
			anchorId = CoreManager.getAuthCore().getUserId();
			Logger2.info(this, "deleteUploadPhotos mAlbumId =" + albumId + " mAnchorId= " + anchorId + " list =" + list);
			if (albumId > 0 && anchorId > 0) {
				CoreManager.getCore(GalleryCore.class)
						.batchDeletePhotos(anchorId, albumId, 0, list);
			}
		}
	}

	/**
	 * Maps each kept PhotoInfo to an ImgInfo in upload order, and returns null for a null or empty
	 * list. It is called only after the count check in onUploadFinish.
	 */
	private ImgMsg buildImgMsg(List<PhotoInfo> photoInfos) {
		ImgMsg imgMsg = new ImgMsg();
		if(photoInfos != null && photoInfos.size()>0){
			for(PhotoInfo data : photoInfos){
				try {
					ImgInfo info = new ImgInfo();
					info.h = data.height;
					info.w = data.width;
					info.url = data.photoUrl;
					info.url_s = data.thumbsUrl;
					imgMsg.images.add(info);
					Logger2.info(this, "data.url=" + info.url +" data.url_S=" + info.url_s);
				} catch (Exception e) {
					Logger2.error(this, e);
				}
			}
			Logger2.info(this, "ImgMsg.images size="+imgMsg.images.size());
		} else {
			imgMsg = null;
		}

		return imgMsg;
	}
	
	/**
	 * Only logs the outcome; failed deletions are not retried.
	 */
	@CoreEvent(coreClientClass = IGalleryClient.class)
	public void onBatchDetelePhoto(long userId, long albumId, long requestId, int successCount, int[] successId, int failedCount, int[] failedId,
			int errorCode, String errorMessage) {
		Logger2.info(this,"onBatchDetelePhoto alumId="+albumId+" succCount="
				+successCount +" failCount="+failedCount+" resultCode="+errorCode+" errorMsg="+errorMessage);
	}

	private void updateEmptyView() {
		// emptyView is null until onCreateView has run.
		if (emptyView != null) {
			if (uploadPhotoPaths == null || uploadPhotoPaths.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * May be null; it is notified only from onActivityResult.
	 */
	PhotosNumChangeListener photosNumListener;

	public void setPublishMomentPhotosNumChangeListener(PhotosNumChangeListener photosNumListener){
		this.photosNumListener = photosNumListener;
	}

	public interface PhotosNumChangeListener{
		/**
		 * isEmpty is true when no photo paths remain.
		 */
		void onPhotoCountChanged(boolean isEmpty);
	}


}
