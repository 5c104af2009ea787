/*
 * Shows one album's photos in a pull-to-refresh staggered grid, pages through them with the
 * gallery core, and reacts to gallery core events. The anchor id, album id and title come from
 * Intent extras. Each page request goes out through initRequestData, and the answer arrives
 * asynchronously in onQueryStaggerList. That method records pageNo and hasMore, then either
 * replaces the grid from the core's cached AlbumInfo (page 1) or appends the returned photos. A
 * timeout runnable armed with each first-page request clears the loading state if no answer comes.
 * Upload, rename and batch-delete events update the progress text, the title or the grid.
 */
package com.yy.mobile.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.PhotoNavigator;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.GalleryManager;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.gallery.module.UploadStatus;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaggeredGridActivity extends BaseActivity {
    public static final String TAG = "StaggeredGridActivity";

    /**
     * The first three keys are read in onCreate. A missing id defaults to 0, and a missing name
     * leaves anchorName null, which makes fllushData and changeData skip every update.
     */
    public static final String KEY_ANCHOR_ID = "key_anchor_id";
    public static final String KEY_ANCHOR_NAME = "key_anchor_name";
    public static final String KEY_ALBUM_ID = "key_alum_id";
    public static final String KEY_ALBUM_INFO = "key_alum_info";

    private PullToRefreshStaggeredGridView pullToRefreshView;
    private StaggeredGridView gridView;
    private StaggeredGridAdapter adapter;

    private SimpleTitleBar titleBar;
    private Button uploadButton;

    private TextView uploadProgressView;
    private long anchorId;
    private String anchorName;
    /**
     * Page of the latest request or answer. It starts at 1, requestFirstPage resets it to 1,
     * requestNextPage increments it, and onQueryStaggerList overwrites it with the page the answer
     * carries.
     */
    private int pageNo = 1;

    /**
     * Set from staggeredInfo.isEnd: 0 gives true, 1 gives false, and any other value leaves it
     * unchanged. It gates the endless loader and the end toast, and is passed on to the detail and
     * manage screens.
     */
    private boolean hasMore = false;

    public static final int PAGE_SIZE = 30;

    private EndlessListScrollListener scrollListener;
    private long albumId;
    /**
     * Latch that lets the end toast show at most once until a first-page request from initData or
     * pull-to-refresh sets it true again.
     */
    private boolean canToastEnd = true;
    /**
     * Filled from the gallery core for this anchor in initTitleBar and scanned in onResume.
     */
    private List<String> photoPaths = new ArrayList<String>();
    private TextView menuButton;
    private List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fw);
        anchorId = getIntent().getLongExtra(KEY_ANCHOR_ID, 0L);
        albumId  = getIntent().getLongExtra(KEY_ALBUM_ID, 0l);
        anchorName = getIntent().getStringExtra(KEY_ANCHOR_NAME);

        // Intent fields must be read before these calls because initTitleBar and initView query
        // the gallery core with anchorId and albumId. initView must run before initData because
        // the request answer and the timeout use pullToRefreshView, adapter and uploadButton.
        initMenuItems();
        initTitleBar();
        initView();
        initData();
    }

    public void initTitleBar() {

        titleBar = (SimpleTitleBar) this.findViewById(R.id.ii);
        titleBar.setTitlte(anchorName);

        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaggeredGridActivity.this.finish();
            }
        });
        uploadButton = (Button)findViewById(R.id.a74);
        photoPaths= CoreManager.getCore(GalleryCore.class).getPhotoPaths(anchorId);
        AlbumInfo info = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId);

        // The menu button starts hidden and becomes visible only for the owner, either here or in
        // onQueryStaggerList.
        menuButton = (TextView)getLayoutInflater().inflate(R.layout.mz, null);
        titleBar.setRightView(menuButton);
        menuButton.setText(getString(R.string.ahe));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        menuButton.setVisibility(View.GONE);
        // Ownership is checked here only when the cached album already holds at least one photo.
        // If checkNetToast returns true, the button stays hidden at this point.
        if(info != null && info.photos != null && info.photos.size()>0) {
            if (checkNetToast()){

            }else {
                if (CoreManager.getCore(GalleryCore.class).isOwner(anchorId)) {
                    menuButton.setVisibility(View.VISIBLE);
                    if(info.photos == null || info.photos.size() == 0){
                        showNoData(R.drawable.ta, R.string.ajt);
                        uploadButton.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(info.photos == null ||  info.photos.size() == 0){
                        showNoData(R.drawable.ta, R.string.ajt);
                        uploadButton.setVisibility(View.GONE);
                    }
                }
            }
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2010 or 2011 with RESULT_OK and non-null data proceed. The chosen
        // paths arrive as a String array under "portrait_clip_key" and are handed to
        // PhotoUploadActivity together with this album's ids.
        if ((requestCode == 2010
                || requestCode == 2011) && resultCode == RESULT_OK && data != null) {

            ArrayList<String> paths = null;
            String[] array = data.getStringArrayExtra("portrait_clip_key");

            // A missing array passes null paths to launchPhotoUpload, not an empty list.
            if (array != null) {
                paths = new ArrayList<String>();
                paths.addAll(Arrays.asList(array));
            }
            PhotoUploadActivity.launchPhotoUpload(getContext(), anchorId, albumId, paths);
        }
    }

    /**
     * Builds the three action-sheet entries in display order: pick photos, rename the album, and
     * open the manage screen.
     */
    private void initMenuItems() {
        final ActionSheetItem.ActionSheetItemListener item2 = new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                // The dialog is prefilled with anchorName, which onModifyAlbum overwrites with the
                // new album name after a successful rename. The hint asks for an album name of at
                // most 10 characters.
                getDialogManager().showInputDialog(getString(R.string.asi), "为相册输入名字", anchorName,"10个字以内", true, true, true, new DialogManager.DialogInputListener() {

                    @Override
                    public void cancel() {
                    }

                    // Trims the input and rejects it with a toast if it is empty or longer than 10
                    // characters. For example, "  abc  " becomes "abc" and is sent. It returns
                    // true only when the rename request was sent, and the outcome arrives in
                    // onModifyAlbum.
                    @Override
                    public boolean confirm(String input) {
                        boolean success = false;
                        input = input.trim();
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(getContext(), R.string.abn, Toast.LENGTH_SHORT).show();
                        } else if (input.length() > 10) {
                            Toast.makeText(getContext(), R.string.abo, Toast.LENGTH_SHORT).show();
                        } else {
                            CoreManager.getCore(GalleryCore.class).renameAlbum(albumId, anchorId, input, "");
                            success = true;
                        }

                        return success;
                    }
                });
            }
        };

        final ActionSheetItem.ActionSheetItemListener item1 = new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                AlbumNavigator.selectPhotos(StaggeredGridActivity.this, null, null, true);
            }
        };

        final ActionSheetItem.ActionSheetItemListener item3 = new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                //跳到管理页面
                PhotoNavigator.launchAlbumManage(StaggeredGridActivity.this, anchorId, albumId, hasMore, pageNo);
            }
        };

        ActionSheetItem item;
        item = new ActionSheetItem(getString(R.string.asm), item1);
        menuItems.add(item);
        item = new ActionSheetItem(getString(R.string.asi), item2);
        menuItems.add(item);
        item = new ActionSheetItem(getString(R.string.ac1), item3);
        menuItems.add(item);
    }

    private void showMenu() {
        // Reports a statistic event under the current user id before the sheet is shown.
        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0008");
        getDialogManager().showActionSheet(menuItems, getString(R.string.a9a));
    }

    public void initView() {
        uploadProgressView = (TextView) findViewById(R.id.a76);
        pullToRefreshView = (PullToRefreshStaggeredGridView) findViewById(R.id.a75);
        pullToRefreshView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        adapter = new StaggeredGridAdapter(this, pullToRefreshView.getRefreshableView(), false);
        // Without network, no request is made and the spinner is stopped 300 ms later. Otherwise
        // the end-toast latch resets, page 1 is requested and the timeout is re-armed. Each
        // removeCallbacks before postDelayed keeps at most one copy of each runnable pending.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                if (!checkNetToast()){
                    getHandler().removeCallbacks(completeRunnable);
                    getHandler().postDelayed(completeRunnable, 300);
                    return;
                }
                canToastEnd = true;
                requestFirstPage();
                getHandler().removeCallbacks(timeoutRunnable);
                getHandler().postDelayed(timeoutRunnable, Timing.DEFAULT.getDelay(10));
            }
        });
        scrollListener = new EndlessListScrollListener((StatusLayout)findViewById(R.id.a73));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if(!checkNetToast()) {
                    getHandler().removeCallbacks(completeRunnable);
                    getHandler().postDelayed(completeRunnable, 300);
                    return;
                }
                requestNextPage();
            }

            @Override
            public boolean shouldLoadData() {
                if (hasMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 1000);
                    return false;
                }
                return true;
            }
        });
        scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last item visible. For example, with 30
                // items, last visible position 29 equals count − 1. The toast then shows only if
                // hasMore and canToastEnd are both true.
                if (scrollState == SCROLL_STATE_IDLE && view != null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (hasMore && canToastEnd) {
                        canToastEnd = false;
                        Toast.makeText(StaggeredGridActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        pullToRefreshView.setOnScrollListener(scrollListener);
        gridView = pullToRefreshView.getRefreshableView();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the click, then opens the detail screen with pageNo + 1 as the next page
                // to load, plus hasMore and the constants 0 and 100. Finally it records one view
                // for the clicked photo's id.
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0005");
                PhotoNavigator.launchPhotoDetail(StaggeredGridActivity.this,
                        anchorId, albumId, adapter.getPhoto(position),
                        pageNo + 1, hasMore, 0, 100);
                CoreManager.getCore(GalleryManager.class).recordView(anchorId, adapter.getPhoto(position).photoId, 1);
            }
        });
        gridView.setAdapter(adapter);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumNavigator.selectPhotos(StaggeredGridActivity.this, null, null, true);
            }
        });

        // An upload already running when the screen opens is shown at once. The index is 0-based,
        // so currentUploadingIndex 0 of 5 displays "正在上传 1/5".
        if (CoreManager.getCore(GalleryCore.class).isUploading()) {
            UploadStatus status = CoreManager.getCore(GalleryCore.class).getUploadStatus();
            uploadProgressView.setText(String.format("正在上传 %d/%d", status.currentUploadingIndex + 1, status.uploadingCount));
            uploadProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once from onCreate: shows the loading state, requests page 1 and arms the timeout.
     */
    public void initData() {
        showLoading();
        canToastEnd = true;
        requestFirstPage();
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().postDelayed(timeoutRunnable, Timing.DEFAULT.getDelay(10));
    }
    /**
     * True from creation; onPause clears it and onResume sets it. When it is false,
     * onQueryStaggerList stops after resetting the indicators, so answers arriving while paused
     * leave pageNo and the grid untouched.
     */
    private boolean isResumed = true;
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Acts only when the cached album has zero photos. The no-data view and the upload button
        // are set once per entry of photoPaths, so the last entry decides the final state, and an
        // empty list changes nothing.
        AlbumInfo info = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId);
        if(info !=null && info.photos !=null && info.photos.size()==0) {
            for (String path : photoPaths) {
                if (path != null && CoreManager.getCore(GalleryCore.class).isOwner(anchorId)) {
                    showNoData(R.drawable.ta, R.string.ajt);
                    uploadButton.setVisibility(View.VISIBLE);
                } else {
                    showNoData(R.drawable.ta, R.string.ajs);
                    uploadButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed=false;
    }

    /**
     * Fires an asynchronous query whose answer comes back through onQueryStaggerList.
     */
    public void initRequestData(int pageNo){
        CoreManager.getCore(GalleryCore.class).queryStaggerPhotoList(anchorId, albumId, pageNo, PAGE_SIZE, 0);
    }

    /**
     * Appends a later page's photos and retitles with the album name. It does nothing when info or
     * anchorName is null.
     */
    public  void fllushData(StaggeredGridInfo info) {
        if(info != null && anchorName !=null){
            adapter.appendPhotos(info.photos);
            titleBar.setTitlte(info.albumName);
        }
    }

    /**
     * Replaces every photo in the grid with the given album's list. It does nothing when info or
     * anchorName is null.
     */
    public  void changeData(AlbumInfo info ) {
        if(info != null && anchorName !=null){
            adapter.setPhotos(info.photos);
            titleBar.setTitlte(info.albumName);
        }
    }

    @CoreEvent(IGalleryClient.class)
    public void onUploadStart() {
        Logger2.debug(this, "onUploadStart");
    }

    @CoreEvent(IGalleryClient.class)
    public void onUploadProgress(int index, int total, JsonObject progress, String albumId) {
        Logger2.debug(this, "onUploadProgress: %d/%d", index + 1, total);
        uploadProgressView.setText(String.format("正在上传 %d/%d", index + 1, total));
        uploadProgressView.setVisibility(View.VISIBLE);
    }

    @CoreEvent(IGalleryClient.class)
    public void onUploadFinish(int result, int errorCode, String error, JsonObject progress){
        Logger2.debug(this, "onUploadFinish");

        // A toast appears only for errorCode 10000 with a non-empty message. The progress text is
        // hidden and page 1 is reloaded whatever the result.
        if (errorCode == 10000 && !StringUtils2.isEmpty(error)) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }

        uploadProgressView.setVisibility(View.GONE);
        requestFirstPage();
    }

    @CoreEvent(IGalleryClient.class)
    public void onModifyAlbum(boolean success, String error, long anchorId, long albumId, String value, String desc) {
        // Events for another anchor or album are ignored.
        if (anchorId != this.anchorId || albumId != this.albumId) {
            return;
        }

        if (success) {
            titleBar.setTitlte(value);
            // Storing the new name means the rename dialog is prefilled with it next time.
            anchorName = value;
            Toast.makeText(this, R.string.ahi, Toast.LENGTH_SHORT).show();
        } else {
            String mainTip = getString(R.string.ahh);
            String content = mainTip;
            if (!TextUtils.isEmpty(error)) {
                // On failure, the server error is appended after a full-width comma.
                content += "，" + error;
            }
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        }
    }


    @CoreEvent(IGalleryClient.class)
    public void onBatchDetelePhoto(long albumId, long anchorId, long userId, int deled, int[] photoId2, int failed, int[] failedId, int result, String error) {
        Logger2.info(TAG, "zs -- onBatchDetelePhoto "+photoId2 +" succCount "+deled);
        // Only when result is 0 and at least one deleted id is listed does the grid get replaced
        // with album info re-read from the core.
        if (result == 0 && photoId2 != null && photoId2.length>0) {
            AlbumInfo info = CoreManager.getCore(GalleryCore.class).getAlbumInfo(albumId, this.albumId);
            changeData(info);
        }
    }

    @CoreEvent(IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo staggeredInfo, int pageNo) {
        // The timeout, the refresh spinner and the footer are cleared before the isResumed check,
        // so indicators stop even while paused. The upload button is hidden first and re-shown
        // below only for an owner with an empty album.
        getHandler().removeCallbacks(timeoutRunnable);
        hideStatus();
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
        if (scrollListener !=  null){
            scrollListener.onLoadComplete();
        }

        uploadButton.setVisibility(View.GONE);
        if(!isResumed){
            return;
        }
        this.pageNo = pageNo;
        if (staggeredInfo != null) {
            Logger2.info(TAG, "zs -- onQueryStaggerList  staggeredInfo.isEnd "+staggeredInfo.isEnd+" staggeredInfo.photos "+staggeredInfo.photos + " pageNo "+pageNo);
            if (staggeredInfo.isEnd == 0) {
                hasMore = true;
            } else if (staggeredInfo.isEnd == 1) {
                hasMore = false;
            }

            if (staggeredInfo.photos != null) {
                if (CoreManager.getCore(GalleryCore.class).isOwner(anchorId)) {
                    menuButton.setVisibility(View.VISIBLE);
                }else{
                    menuButton.setVisibility(View.GONE);
                }
                // For page 1, the grid is rebuilt from the core's cached AlbumInfo, not from
                // staggeredInfo. Later pages append staggeredInfo.photos instead. An empty first
                // page shows no-data, and the owner also gets the upload button.
                if (this.pageNo == 1) {
                    if(staggeredInfo.photos.size() == 0) {
                        if (CoreManager.getCore(GalleryCore.class).isOwner(anchorId)) {
                            showNoData(R.drawable.ta, R.string.ajt);
                            uploadButton.setVisibility(View.VISIBLE);
                        } else {
                            showNoData(R.drawable.ta, R.string.ajs);
                        }
                    }
                    changeData(CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId));
                }else {
                    fllushData(staggeredInfo);
                }

            } else {
                if (CoreManager.getCore(GalleryCore.class).isOwner(anchorId)) {
                    showNoData(R.drawable.ta, R.string.ajt);
                    uploadButton.setVisibility(View.VISIBLE);
                } else {
                    showNoData(R.drawable.ta, R.string.ajs);
                }
            }
        }else {
            uploadButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            // A null answer on page 1 offers a reload. On a later page it shows a page error and
            // checks the network.
            if (this.pageNo == 1) {
                showReload();
            }else {
                showPageError(0);
                checkNetToast();
            }
        }

    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The reload click shows loading and requests page 1 but arms no timeout.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                requestFirstPage();
            }
        };
    }

    /**
     * Clears the status and stops the refresh spinner. A reload is offered only if the grid is
     * still empty, so photos already shown stay visible.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            pullToRefreshView.onRefreshComplete();
            if (adapter.getCount() == 0){
                showReload();
            }
        }
    };

    /**
     * Ends both the refresh spinner and the footer without any request. It is posted when the
     * network check fails.
     */
    private Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {

            if (pullToRefreshView != null) {
                pullToRefreshView.onRefreshComplete();
            }
            if (scrollListener !=  null){
                scrollListener.onLoadComplete();
            }
        }
    };


    private void requestFirstPage() {
        pageNo = 1;
        initRequestData(pageNo);
    }

    private void requestNextPage() {
        // Increments before requesting, so a pageNo of 2 asks for page 3. The answer later
        // overwrites pageNo with the page it reports.
        pageNo = pageNo + 1;
        initRequestData(pageNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the gallery manager used for recording photo views.
        CoreManager.getCore(GalleryManager.class).release();
    }
}
