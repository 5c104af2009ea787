/*
 * Lets the user pick photos from one album and delete them in a batch. The list first shows the
 * album cached in the gallery core. It then pages through server lists of PAGE_SIZE entries:
 * pull-to-refresh reloads page 1 and the endless-scroll footer requests the next page. Each answer
 * arrives in onQueryStaggerList, which replaces the adapter's photos for page 1 and appends them
 * for later pages. The adapter's selection is mirrored into selectedPhotos and the count text. The
 * confirm button opens an action sheet whose single item sends batchDeletePhotos, and
 * onBatchDetelePhoto then reloads the album from the core. Every request is gated by a network
 * check, and delayed runnables stop the refresh and loading indicators.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickPhotoActivity extends BaseActivity {
	public static final String TAG = "GalleryPickPhotoActivity";

	public static final String EXTRA_ANCHOR_ID = "gallery_photo_anchorid";
	public static final String EXTRA_ALUM_ID = "gallery_photo_alumid";
	public static final String EXTRA_IS_END = "gallery_isend";
	public static final String EXTRA_PAGE_NO = "gallery_pageno";
	public static final int PAGE_SIZE = 30;

	private SimpleTitleBar titleBar;

	private long anchorId;
	private long albumId;
	/**
	 * Seeded from the intent, then set together with isLastPage by each onQueryStaggerList result.
	 */
	private boolean isEnd;

	private EndlessListScrollListener endlessScrollListener;
	private PullToRefreshListView photoListView;
	private TextView countText, confirmButton;
	private GalleryPickAdapter photoAdapter;
	private ActionSheetItem confirmDialog;

	private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	/**
	 * Kept as a copy of the adapter's selection by selectionListener; the delete action sends this
	 * list.
	 */
	private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();

	private boolean isLastPage = false;
	/**
	 * Defaults to 1 unless the intent supplies a value. loadNextPage increments it before
	 * requesting, and each query response overwrites it with the page number it reports.
	 */
	private int pageNo = 1;

	private List<String> pathList;
	/**
	 * Holds only the confirm item built by initDialogs, which the confirm click reads as index 0.
	 */
	private List<ActionSheetItem> dialogs = new ArrayList<ActionSheetItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.k0);

		anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
		albumId = getIntent().getLongExtra(EXTRA_ALUM_ID, 0);
		isEnd = getIntent().getBooleanExtra(EXTRA_IS_END, false);
		pageNo = getIntent().getIntExtra(EXTRA_PAGE_NO, 1);

		initTitle();
		initView();
		initListener();
		initDialogs();
	}

	public void initTitle() {
		titleBar = (SimpleTitleBar) findViewById(R.id.ii);
		TextView rightButton = (TextView) getLayoutInflater().inflate(R.layout.mz, null);
		rightButton.setText(getString(R.string.ahd));
		titleBar.setRightView(rightButton);

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through this button clears the selection and deletes nothing.
				photoAdapter.clearSelection();
				finish();
			}
		});
	}

	public void initView() {
		photoListView = (PullToRefreshListView) findViewById(R.id.am8);
		photoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		photoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network the spinner is stopped after 300 ms. With a network, page 1 is
				// requested and refreshFailedRunnable is armed after Timing.Delay.toMillis(10); a
				// page-1 response cancels it.
				if (!checkNetToast()) {
					getHandler().removeCallbacks(stopRefreshRunnable);
					getHandler().postDelayed(stopRefreshRunnable, 300);
				} else {
					reloadFirstPage();
					getHandler().removeCallbacks(refreshFailedRunnable);
					getHandler().postDelayed(refreshFailedRunnable, Timing.Delay.toMillis(10));
				}
			}
		});

		endlessScrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.am6));

		endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
			@Override
			public void onLoadData() {
				if (!checkNetToast()) {
					getHandler().removeCallbacks(stopRefreshRunnable);
					getHandler().postDelayed(stopRefreshRunnable, 300);
				} else {
					Logger2.info(TAG, "zs-- " + isEnd + " mIsLastPage " + isLastPage);
					// When the list is already at its end, the only action is hiding the loading
					// footer after 1 second.
					if (isEnd) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								endlessScrollListener.onLoadComplete();
							}
						}, 1000);
					}
					// A next page is requested only when both end flags are false.
					if (!isEnd && !isLastPage) {
						loadNextPage();
					}
				}
			}

			@Override
			public boolean shouldLoadData() {
				// Returning false stops the load; the footer is still hidden after 500 ms so it
				// does not stay visible.
				if (isLastPage) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							endlessScrollListener.onLoadComplete();
						}
					}, 500);
					return false;
				}

				return true;
			}
		});
		photoListView.setOnScrollListener(endlessScrollListener);
		photoAdapter = new GalleryPickAdapter(this, anchorId);
		photoAdapter.setSelectionListener(selectionListener);
		photoListView.setAdapter(photoAdapter);
		initData();
	}


	public void initListener() {
		countText = (TextView) findViewById(R.id.am9);
		if (photos != null) {
			// initView has already run initData, so photos may hold the cached album, giving for
			// example "0/24".
			countText.setText("0/" + photos.size());
		}

		confirmButton = (TextView) findViewById(R.id.am_);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog = dialogs.get(0);
				// The text is rebuilt on each click so that the count matches the current
				// selection.
				confirmDialog.text = "删除" + selectedPhotos.size() + "张图片";
				showDeleteDialog();
			}
		});
	}

	public void initData() {
		AlbumInfo info = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId);
		if (info != null) {
			photos = info.photos;
			titleBar.setTitlte(info.albumName);
			photoAdapter.addPhotos(photos);
		}
	}

	public void changeData() {
		AlbumInfo info = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId);
		if (info != null) {
			// A success toast is shown, the adapter is replaced with the album as the core now
			// holds it, and the no-data status appears when the album is empty.
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			photos = info.photos;
			titleBar.setTitlte(info.albumName);
			photoAdapter.setPhotos(photos);
			countText.setText(photoAdapter.getSelectedPhotos().size() + "/" + photoAdapter.getTotalCount());
			if (photos.size() == 0) {
				showNoData(R.drawable.ta, R.string.ajt);
			}
		}
	}

	public void changeFailData() {
		AlbumInfo info = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId);
		if (info != null) {
			photos = info.photos;
			titleBar.setTitlte(info.albumName);
			// After a failed delete the selection is dropped, so the count text drops back to 0
			// selected.
			photoAdapter.clearSelection();
			photoAdapter.notifyDataSetChanged();
			countText.setText(photoAdapter.getSelectedPhotos().size() + "/" + photoAdapter.getTotalCount());
		}
	}

	private void reloadFirstPage() {
		pageNo = 1;
		initRequestData(pageNo);
	}


	private void loadNextPage() {
		// The page number is incremented before the request; onQueryStaggerList then overwrites it
		// with the page number from the response.
		pageNo++;
		initRequestData(pageNo);
	}

	public void initRequestData(int pageNo) {
		CoreManager.getCore(GalleryCore.class).queryStaggerPhotoList(anchorId, albumId, pageNo, PAGE_SIZE, 0);
	}

	public void fllushData(StaggeredGridInfo gridInfo) {
		if (gridInfo != null) {
			// Later pages are appended to the adapter, not swapped in.
			photoAdapter.addPhotos(gridInfo.photos);
			countText.setText(photoAdapter.getSelectedPhotos().size() + "/" + photoAdapter.getTotalCount());
		}
	}

	public void changeData(StaggeredGridInfo gridInfo) {
		// A fresh page 1 disables delete until selectionListener enables it again.
		confirmButton.setEnabled(false);
		if (gridInfo != null) {
			photoAdapter.setPhotos(gridInfo.photos);
			countText.setText(photoAdapter.getSelectedPhotos().size() + "/" + photoAdapter.getTotalCount());
		}
	}

	/**
	 * 批量删除图片的回调
	 * @param successCount 成功删除的图片数量
	 * @param success 删除的图片的id
	 * @param failCount 没有删除图片的数量
	 * @param fail 未删除的图片的id
	 */
	@CoreEvent(coreClientClass = IGalleryClient.class)
	public void onBatchDetelePhoto(long anchorId, long albumId, long photoId, int successCount, int[] success, int failCount,
	                               int[] fail, int result, String message) {
		Logger2.info(TAG, "zs -- onBatchDetelePhoto " + success + " succCount " + successCount);
		// This dismisses the progress dialog that the confirm item showed before sending the
		// delete.
		getDialogManager().dismissDialog();
		confirmButton.setEnabled(false);
		// A success with an empty success array leaves the list unchanged; the only effect is that
		// the button is disabled.
		if (result == 0) {
			if (success != null && success.length > 0) {
				changeData();
			}
		} else {
			changeFailData();
			// The failure toast appears only when the network check passes.
			if (checkNetToast()) {
				String showMsg = getString(R.string.ac4);
				if (!TextUtils.isEmpty(message)) {
					showMsg += "，" + message;
				}
				Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@CoreEvent(coreClientClass = IGalleryClient.class)
	public void onQueryStaggerList(StaggeredGridInfo gridInfo, int pageNo) {
		Logger2.info(TAG, "zs -- onQueryStaggerList " + gridInfo + " pageNo " + pageNo);
		// Only page-1 requests arm refreshFailedRunnable, so only a page-1 response cancels it.
		if (pageNo == 1) {
			getHandler().removeCallbacks(refreshFailedRunnable);
		}
		hideStatus();
		if (photoListView != null) {
			photoListView.onRefreshComplete();
		}
		if (endlessScrollListener != null) {
			endlessScrollListener.onLoadComplete();
		}
		this.pageNo = pageNo;

		if (gridInfo != null) {
			// An isEnd of 0 marks the last page and 1 marks more pages to come; any other value
			// leaves both flags as they were.
			if (gridInfo.isEnd == 0) {
				isLastPage = true;
				isEnd = true;
			} else if (gridInfo.isEnd == 1) {
				isLastPage = false;
				isEnd = false;
			}

			// An empty or null photo list changes nothing in the adapter.
			if (gridInfo.photos != null && gridInfo.photos.size() > 0) {
				if (this.pageNo == 1) {
					changeData(gridInfo);
				} else {
					fllushData(gridInfo);
				}
			}

		} else {
			// A null result on page 1 shows the reload view; on a later page it shows a page error
			// and a network toast.
			if (this.pageNo == 1) {
				showReload();
			} else {
				showPageError(0);
				checkNetToast();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Runnable stopRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (photoListView != null) {
				photoListView.onRefreshComplete();
			}
			if (endlessScrollListener != null) {
				endlessScrollListener.onLoadComplete();
			}
		}
	};

	private Runnable refreshFailedRunnable = new Runnable() {
		@Override
		public void run() {
			hideStatus();
			photoListView.onRefreshComplete();
			// The reload view appears only when no photos are shown, so a list that already has
			// content keeps it.
			if (photoAdapter.getCount() == 0) {
				showReload();
			}
		}
	};

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PhotoInfo photoInfo = (PhotoInfo) v.getTag();
		}
	};

	public GalleryPickAdapter.SelectionListener selectionListener = new GalleryPickAdapter.SelectionListener() {

		@Override
		public void onSelectionChanged() {
			boolean enable = false;
			// Example: 3 photos picked out of 30 set the text to "3/30" and enable the button; 0
			// picked disables it.
			int count = photoAdapter.getSelectedPhotos().size();
			Logger2.info(this, "zs, count = " + count);
			String text = count + "/" + photoAdapter.getTotalCount();
			if (selectedPhotos != null) {
				selectedPhotos.clear();
				selectedPhotos.addAll(photoAdapter.getSelectedPhotos());
			}
			countText.setText(text);
			enable = count > 0;
			confirmButton.setEnabled(enable);
		}
	};

	private void initDialogs() {
		// The item's text starts empty and is filled in with the selected count each time the
		// confirm button is clicked.
		final ActionSheetItem confirmItem = new ActionSheetItem(
				"", new ActionSheetItem.ActionSheetItemListener() {

			@Override
			public void onClick() {
				// Nothing is sent when no photos are selected or the network check fails.
				if (selectedPhotos != null && selectedPhotos.size() > 0) {
					if (checkNetToast()) {

						getDialogManager().showProgressDialog(GalleryPickPhotoActivity.this, "");
						CoreManager.getCore(GalleryCore.class).batchDeletePhotos(anchorId, albumId, 0, selectedPhotos);
					}
				}
			}
		});
		dialogs.add(confirmItem);
	}

	private void showDeleteDialog() {
		getDialogManager().showActionSheet(dialogs, getString(R.string.a9a));
	}
}
