/*
 * Shows gallery photos of one anchor and album full-screen in a pager. The pager has a position
 * counter in the title, a title bar and bottom bar that a tap toggles, and an action-sheet menu
 * for saving, sharing, reporting or deleting. onCreate reads the list, the selected photo, the
 * ids, the page number and the end flag from the intent, then builds the views, both menus and the
 * pager. Paging, description and delete requests go to GalleryCore, and the @CoreEvent methods for
 * IGalleryClient take the replies. Those replies update photoList, currentPhoto and the paging
 * flags, and rebuild the pager where needed.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.FileSaveRequest;
import com.yy.mobile.file.data.DirSaveLocation;
import com.yy.mobile.file.data.SaveLocation;
import com.yy.mobile.file.data.SavedFile;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.CacheKeys;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.statistic.StatisticCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryBigPhotoDisplayActivity extends BaseActivity {

    public static final String TAG = "GalleryBigPhotoDisplayActivity";

    /**
     * Intent extra keys read in onCreate; a caller must use these exact strings, spelling
     * included, since extras are matched literally.
     */
    public static final String EXTRA_PHOTO_LIST = "gallery_list_photo";
    public static final String EXTRA_SINGLE_PHOTO = "sigle_list_photo";
    public static final String EXTRA_ANCHOR_ID = "gallery_big_anchoid";
    public static final String EXTRA_ALBUM_ID = "gallery_big_aumbid";
    public static final String EXTRA_PAGE_NO = "gallery_pageno";
    public static final String EXTRA_IS_END = "gallery_isend";
    /**
     * Page size sent with every next-page request in initQuertStaggerPhotoList.
     */
    public static final int PAGE_SIZE = 30;

    private ImagePagerFragment pagerFragment;
    private SimpleTitleBar titleBar;
    /**
     * Replaced in onCreate by the caller's list; position i in the pager always maps to
     * photoList.get(i), because getListUrl builds the URL list in this order.
     */
    private List<PhotoInfo> photoList = new ArrayList<>();
    /**
     * Must be supplied by the caller, since initView reads its photoId and the menus read its
     * fields without a null check; later replaced by the server copy in onQueryPhotoDec.
     */
    private PhotoInfo currentPhoto;
    private long anchorId;
    private long albumId;
    private boolean unusedFlag;
    /**
     * Page number for the next request; starts from the intent and is set again from each
     * onQueryStaggerList reply.
     */
    public int pageNo;
    /**
     * Set from the server's isEnd flag; together with staggerEnd and loadingMore it blocks further
     * next-page requests.
     */
    private boolean lastPage = false;
    private boolean staggerEnd = false;
    private DialogManager dialogManager;
    /**
     * 默认菜单
     */
    private List<ActionSheetItem> defaultMenuItems = new ArrayList<>();
    /**
     * 创建对应拥有的菜单
     */
    private List<ActionSheetItem> ownerMenuItems = new ArrayList<>();
    public static final String LOG_TAG = "GalleryBigPhotoDisplayActivity";

    private LinearLayout bottomBar;
    private TextView nameText;
    private TextView creatorText;
    private String currentUrl = "";
    /**
     * Stops duplicate page requests while one is in flight; cleared by the reply or by the
     * 6-second timer in onNextRequest.
     */
    private boolean loadingMore = false;
    /**
     * Starts false, so the first tap on an image runs the branch that makes the bars visible.
     */
    private boolean barsVisible;
    private Animation bottomBarAnimation;
    private Animation titleBarAnimation;
    /**
     * Relative directory given to DirSaveLocation for saved images.
     */
    public static final String SAVE_DIR = "yygamgo"+File.separator+"saved";

    private List<PhotoInfo> cachedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jv);

        if (photoList.size() > 0) {
            photoList.clear();
        }
        // The pager's start position and title come from indexOf(currentPhoto) on this list, so
        // the selected photo must compare equal to one of its entries.
        photoList = getIntent().getParcelableArrayListExtra(EXTRA_PHOTO_LIST);
        currentPhoto = getIntent().getParcelableExtra(EXTRA_SINGLE_PHOTO);
        anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
        albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
        pageNo = getIntent().getIntExtra(EXTRA_PAGE_NO, 0);
        staggerEnd = getIntent().getBooleanExtra(EXTRA_IS_END, false);

        // Seeds currentUrl so that saving works before the user swipes to another image.
        if (currentPhoto != null) {
            currentUrl = currentPhoto.photoUrl;
        }

        // initView must run before initPager, because initPager writes to titleBar; the menus are
        // built before any tap can show them.
        initView();
        initDefaultMenu();
        initOwnerMenu();
        initPager();

    }

    public void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);

        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout rightView = (LinearLayout) getLayoutInflater().inflate(R.layout.mu, null);
        titleBar.setRightView(rightView);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片详情->更多按钮pv统计
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0009");
                // Photo permissions decide the menu: the owner menu adds a delete item to save and
                // share, while the default menu offers save, share and report.
                boolean canDelete = CoreManager.getCore(GalleryCore.class).hasPhotoPermission(anchorId, currentPhoto.permission);
                if (canDelete) {
                    showOwnerMenu();
                } else {
                    showDefaultMenu();
                }
            }
        });
        bottomBar = (LinearLayout) findViewById(R.id.alk);
        nameText = (TextView) findViewById(R.id.all);
        creatorText = (TextView) findViewById(R.id.alm);
        // Kept for showReportOptions; the other dialogs call getDialogManager() each time.
        dialogManager = getDialogManager();
        // Asks for the first photo's description; the reply fills the name and uploader texts in
        // onQueryPhotoDec.
        initQueryPhotoDec(anchorId, albumId, currentPhoto.photoId);

    }

    /**
     * Builds the URL list in photoList order, so URL index and photo index stay aligned for the
     * pager and for onImageChange.
     */
    public ArrayList<String> getListUrl() {
        ArrayList<String> urls = new ArrayList<>();
        for (PhotoInfo info : photoList) {
            urls.add(info.photoUrl);
        }
        return urls;
    }

    /**
     * Each call creates a new ImagePagerFragment and replaces the one in the container, which is
     * how changeData and updateData show new data. The title is position plus one over size: if
     * currentPhoto sits at index 2 of 10 photos, the title reads 3/10.
     */
    public void initPager() {
        titleBar.setTitlte((photoList.indexOf(currentPhoto) + 1) + "/" + photoList.size());
        pagerFragment = ImagePagerFragment.newInstance(getListUrl(), photoList.indexOf(currentPhoto));
        pagerFragment.setImageClickListener(new GalleryImageDetailFragment.ImageClickListener() {
            @Override
            public void onImageClick() {
                // Toggles both bars together; the hide branch and the show branch each load their
                // own pair of animations.
                if (barsVisible) {
                    bottomBarAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, R.anim.q);
                    titleBarAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, R.anim.r);
                    bottomBar.setVisibility(View.GONE);
                    titleBar.setVisibility(View.GONE);
                    barsVisible = false;
                } else {
                    bottomBarAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, R.anim.l);
                    titleBarAnimation = AnimationUtils.loadAnimation(GalleryBigPhotoDisplayActivity.this, R.anim.n);
                    bottomBar.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    barsVisible = true;
                }
                // The animations are attached after the visibility change, so each bar animates
                // into its new state.
                titleBar.setAnimation(titleBarAnimation);
                bottomBar.setAnimation(bottomBarAnimation);
            }

            @Override
            public void onImageLongClick() {
                savePhoto();
            }
        });
        // commitAllowingStateLoss lets the replacement go through even if the activity state was
        // already saved, for example when a server reply rebuilds the pager while the screen is in
        // the background.
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.pw, pagerFragment).commitAllowingStateLoss();
        /**
         * 切换图片的时候，执行回调
         */
        pagerFragment.setOnImageChangeListener(new ImagePagerFragment.ImagePagerListener() {
            /**
             * 图片变化
             * @param index
             * @param size
             * @param url
             */
            @Override
            public void onImageChange(int index, int size, String url) {
                // Index is clamped to the last photo, so with five photos an index of 5 maps to
                // photoList.get(4).
                if (photoList != null && photoList.size() > 0) {
                    titleBar.setTitlte((index + 1) + "/" + size);
                    currentUrl = url;
                    currentPhoto = photoList.get(index >= photoList.size() ? photoList.size() - 1 : index);
                    // Each swipe requests the new photo's description; onQueryPhotoDec ignores
                    // replies whose photoId no longer matches currentPhoto.
                    initQueryPhotoDec(anchorId, albumId, currentPhoto.photoId);
                }
            }

            /**
             * 跳到下一张
             */
            @Override
            public void onNextRequest() {
                Logger2.verbose(TAG, "zs -- staggerdEnd " + staggerEnd + " mIsLastPage " + lastPage);
                // 请求下一页
                if (!staggerEnd && !lastPage && !loadingMore) {
                    loadingMore = true;
                    //超时后重置加载标记
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = false;
                        }
                    }, 6000);
                    // Requests the current pageNo; onQueryStaggerList advances pageNo once the
                    // page holds photos.
                    initQuertStaggerPhotoList(anchorId, albumId, pageNo);
                }
            }

            @Override
            public void onPrevRequest() {

            }
        });

    }

    /**
     * 返回照片信息
     * @param reqCode
     * @param errMessage
     * @param albumInfo
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onQueryPhotoDec(int reqCode, String errMessage, AlbumInfo albumInfo) {
        // reqCode 0 is success. The loop keeps only the entry whose photoId matches currentPhoto,
        // and stores the server copy so that later permission and share reads use fresh data.
        if (reqCode == 0) {
            Logger2.verbose(LOG_TAG, "onQueryPhotoDec " + reqCode + " errorMsg " + errMessage + " info " + albumInfo);
            if (albumInfo != null && albumInfo.photos != null && albumInfo.photos.size() > 0) {
                for (PhotoInfo info : albumInfo.photos) {
                    if (currentPhoto.photoId == info.photoId) {
                        currentPhoto = info;
                        nameText.setText(info.photoName != null ? info.photoName : "");
                        creatorText.setVisibility(View.VISIBLE);
                        creatorText.setText("");
                        // Permissions are read in order and later entries win: 4 shows the
                        // uploader text and 3 hides it, so [4, 3] ends hidden and [3, 4] ends
                        // visible. Without either value, the view stays visible with empty text.
                        for (int permission : info.permission) {
                            if (permission == 4) {
                                creatorText.setVisibility(View.VISIBLE);
                                creatorText.setText("来自" + info.creator + "上传");
                            }
                            if (permission == 3) {
                                creatorText.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            }
        } else {
            // On failure the server message, when present, follows the default text after a comma.
            String defaultStr = getString(R.string.alm);
            Toast.makeText(this, !TextUtils.isEmpty(errMessage) ? (defaultStr + "，" + errMessage) : defaultStr, Toast.LENGTH_SHORT).show();
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo
                                           staggeredInfo, int page) {
        Logger2.verbose(this, "zs --staggeredInfo " + staggeredInfo.photos + " page " + page);
        // Takes the page number of the reply and clears the pending flag before the null check.
        pageNo = page;
        loadingMore = false;
        if (staggeredInfo != null) {
            // An isEnd of 0 sets lastPage and an isEnd of 1 clears it; any other value leaves
            // lastPage unchanged.
            if (staggeredInfo.isEnd == 0) {
                lastPage = true;
            } else if (staggeredInfo.isEnd == 1) {
                lastPage = false;
            }
            if (staggeredInfo.photos != null && staggeredInfo.photos.size() > 0) {
                // Page 1 replaces the list and any later page is appended; both paths rebuild the
                // pager.
                if (pageNo == 1) {
                    changeData(staggeredInfo);
                } else {
                    updateData(staggeredInfo);
                }
                // Leaves pageNo one above the page just received, so a reply for page 2 makes the
                // next request ask for page 3. An empty page skips this step, and the same page is
                // asked for again.
                pageNo = ++pageNo;
            }
        }
    }

    /**
     * 删除图片
     * @param anchorId    主播ID
     * @param areaId      地区ID
     * @param albumId     相册ID
     * @param succCount   成功删除的数量
     * @param delPhotoIds 删除的图片列表
     * @param failCount   失败的数量
     * @param failRets    相关失败的列表
     * @param reqCode     requestCode
     * @param errMessage  错误描述
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anchorId, long areaId, long albumId,
                                   int succCount, int[] delPhotoIds,
                                   int failCount, int[] failRets,
                                   int reqCode, String errMessage) {
        Logger2.verbose(LOG_TAG, "zs -- onBatchDetelePhoto " + delPhotoIds + " succCount " + succCount);
        // Closes the progress dialog opened by the owner menu's delete item, whatever the outcome.
        getDialogManager().dismissDialog();
        if (reqCode == 0) {
            // On success with at least one deleted id, the list is reloaded from GalleryCore's
            // album data.
            if (delPhotoIds != null && delPhotoIds.length > 0) {
                //成功,更新数据,需要判定列表不为空
                changeData();
            }

        } else {
            String string = getString(R.string.ac4);
            Toast.makeText(this, !TextUtils.isEmpty(errMessage) ? (string + "，" + errMessage) : string, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 请求数据
     */
    public void initQueryPhotoDec(long anchorId, long areaId, long photoId) {
        // The areaId parameter receives albumId at every call site in this class.
        CoreManager.getCore(GalleryCore.class).queryPhotoDesc(anchorId, areaId, photoId);
    }

    /**
     * Same area and album mapping as initQueryPhotoDec; PAGE_SIZE and 0 are passed through
     * unchanged.
     */
    public void initQuertStaggerPhotoList(long anchorId, long areaId, int pageno) {
        CoreManager.getCore(GalleryCore.class).
                queryStaggerPhotoList(anchorId, areaId, pageno, PAGE_SIZE, 0);
    }

    /**
     * 刷新数据
     * @param data
     */
    public void changeData(StaggeredGridInfo data) {
        // The list is replaced only if it already holds photos; if it is empty the new photos are
        // dropped, but the pager is still rebuilt.
        if (photoList != null && photoList.size() > 0) {
            photoList.clear();
            photoList.addAll(data.photos);
        }
        initPager();
    }

    /**
     * 加载更多的时候调用
     * @param data
     */
    public void updateData(StaggeredGridInfo data) {
        // Appends only to a non-empty list. The rebuilt pager reopens at currentPhoto's index, so
        // the viewed photo stays in place while the count grows.
        if (photoList != null && photoList.size() > 0) {
            photoList.addAll(data.photos);
        }
        initPager();
    }

    /**
     * 删除成功后刷新
     */
    public void changeData() {
        // Reads the album from GalleryCore after a delete; if no photos remain, the activity
        // closes instead of showing an empty pager.
        AlbumInfo staggeredInfo = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId);
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        //删除成功,但是列表没有数据了
        if (staggeredInfo == null || staggeredInfo.photos == null || staggeredInfo.photos.size() < 1) {
            finish();
            return;
        }

        // The index must be taken before the list is cleared, since it locates the deleted photo
        // in the old list.
        int index = photoList.indexOf(currentPhoto);
        photoList.clear();
        photoList.addAll(staggeredInfo.photos);

        // Keeps the same position in the new list, so deleting index 2 of five shows the photo
        // that moved into index 2. Deleting the last of five, at index 4, clamps to index 3 of the
        // remaining four.
        index = index >= photoList.size() ? photoList.size() - 1 : index;
        currentPhoto = photoList.get(index);
        initPager();
    }

    /**
     * Builds the menu for photos without delete permission: save, share and report.
     */
    private void initDefaultMenu() {

        ActionSheetItem save = new ActionSheetItem(getString(R.string.amz), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                savePhoto();
            }
        });
        defaultMenuItems.add(save);

        ActionSheetItem share = new ActionSheetItem(getString(R.string.a_w), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                // Falls back to shareContent as the title when the photo has no share title.
                if (currentPhoto.shareTitle != null) {
                    sharePhoto(currentPhoto.shareContent, currentPhoto.shareTitle);
                } else {
                    sharePhoto(currentPhoto.shareContent, currentPhoto.shareContent);
                }
            }
        });
        defaultMenuItems.add(share);

        ActionSheetItem report = new ActionSheetItem(getString(R.string.a_x), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                showReportOptions();
            }
        });
        defaultMenuItems.add(report);
    }

    /**
     * Builds the menu for photos the user may delete: save, share and delete.
     */
    private void initOwnerMenu() {
        ActionSheetItem save = new ActionSheetItem(getString(R.string.amz), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                savePhoto();
            }
        });
        ownerMenuItems.add(save);

        ActionSheetItem share = new ActionSheetItem(getString(R.string.a_w), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                if (currentPhoto.shareTitle != null) {
                    sharePhoto(currentPhoto.shareContent, currentPhoto.shareTitle);
                } else {
                    sharePhoto(currentPhoto.shareContent, currentPhoto.shareContent);
                }
            }
        });
        ownerMenuItems.add(share);

        ActionSheetItem delete = new ActionSheetItem(getString(R.string.ac2), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                // Deletes only the current photo, as a one-element list plus its id; the progress
                // dialog stays open until onBatchDetelePhoto.
                List<PhotoInfo> delPhotos = new ArrayList<>();
                delPhotos.add(currentPhoto);
                getDialogManager().showProgressDialog(GalleryBigPhotoDisplayActivity.this, "");
                CoreManager.getCore(GalleryCore.class).batchDeletePhotos(anchorId, albumId, currentPhoto.photoId, delPhotos);
            }
        });
        ownerMenuItems.add(delete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both animations are assigned together in onImageClick, so checking both covers the case
        // where the bars were never toggled.
        if (titleBarAnimation != null && bottomBarAnimation != null) {
            titleBarAnimation.cancel();
            bottomBarAnimation.cancel();
        }
    }

    /**
     * 给别人图片增加菜单
     */
    private void showDefaultMenu() {
        getDialogManager().showActionSheet(defaultMenuItems, getString(R.string.a9a));
    }

    /**
     * 自己图片的菜单
     */
    private void showOwnerMenu() {
        getDialogManager().showActionSheet(ownerMenuItems, getString(R.string.a9a));
    }

    /**
     * 保存图片
     */
    private void savePhoto() {
        // Picks the extension from the current URL, with PNG as the fallback when neither GIF nor
        // JPG matches.
        String fileName;
        if (ImageLoader.isGif(currentUrl)) {
            fileName = ".gif";
        } else if (ImageLoader.isJpg(currentUrl)) {
            fileName = ".jpg";
        } else {
            fileName = ".png";
        }

        // The file name is the current time in milliseconds plus the extension, so repeated saves
        // of one photo give separate files.
        String downloadFilePath = System.currentTimeMillis() + fileName;
        DirSaveLocation destFile = new DirSaveLocation(
                SAVE_DIR,
                downloadFilePath);

        try {
            // The request writes whatever getSaveData returns, which comes from the image cache
            // and not from a new download.
            FileRequest request = new ImageDownloadRequest(GalleryBigPhotoDisplayActivity.this, destFile);
            request.setResponseListener(new FileResponseListener<SavedFile>() {
                @Override
                public void onResponse(SavedFile file) {
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0011");
                    Logger2.verbose(this, "SavePhotoRequest " + file);
                    // The media-scanner broadcast lets gallery apps list the new file without
                    // waiting for a rescan.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file.getFile()));
                    sendBroadcast(intent);
                    Logger2.info(this, "DownloadPicTask destFile="
                            + file.getFile().getAbsolutePath());
                    Toast.makeText(GalleryBigPhotoDisplayActivity.this, "图片保存至" + file.getSavePath(), Toast.LENGTH_LONG).show();
                }
            });
            request.setErrorListener(new FileErrorListener()
            { // 大图下载失败
                @Override
                public void onError(FileRequestException e) {
                    Toast.makeText(GalleryBigPhotoDisplayActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    Logger2.warn(LOG_TAG, "save pic error:" + e.getMessage());
                }
            });
            FileRequestManager.getInstance().submit(request);
        } catch (FileRequestException e) {
            Logger2.error(this, "Save photo error.", e);
        }
    }


    /**
     * 显示举报菜单
     */
    private void showReportOptions() {
        // Both report reasons share one listener that only shows a hint toast; the choice is not
        // sent anywhere by this code.
        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0012");
        ActionSheetItem.ActionSheetItemListener listener = new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                Toast.makeText(GalleryBigPhotoDisplayActivity.this, getReportHint(), Toast.LENGTH_SHORT).show();
            }
        };

        ActionSheetItem sexiness = new ActionSheetItem(getString(R.string.bm), listener);
        ActionSheetItem porno = new ActionSheetItem(getString(R.string.bs), listener);

        List<ActionSheetItem> items = new ArrayList<>();
        items.add(sexiness);
        items.add(porno);
        dialogManager.showActionSheet(getString(R.string.bx), items,
                getString(R.string.bl));
    }


    private String getReportHint() {
        // Picks the hint text by whether a network connection is available at the moment of the
        // tap.
        return NetworkUtils.isNetworkAvailable(this) ? getString(R.string.bv) : getString(R.string.be);
    }


    /**
     * Inner, non-static class, so it reads the activity's currentUrl at save time rather than at
     * construction.
     */
    public class ImageDownloadRequest extends FileSaveRequest {

        public ImageDownloadRequest(Context context, SaveLocation
                saveMode) {
            super(context, saveMode);
        }

        /**
         * Returns the cached bytes for the current URL, so the image must already be in
         * ImageLoader's cache for the save to have data.
         */
        @Override
        public byte[] getSaveData() {
            // 读取本地缓存
            return ImageLoader.getInstance().getImageCache().
                    get(CacheKeys.fromUrl(currentUrl)).data;
        }
    }

    /**
     * 分享图片
     */

    private void sharePhoto(String text, String title) {
        // Returns without feedback when no ShareApi is registered with CoreApiManager.
        ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            Logger2.warn("share", "shareapi is null");
            return;
        }
        ShareRequest request = new ShareRequest();
        // The photo URL serves as the title link, page link, image URL and copied text.
        final String description = currentPhoto.photoUrl;
        request.title = title;
        request.titleUrl = description;
        request.url = description;
        request.text = text;
        request.context = getContext();
        request.showText = true;
        request.notificationIcon = R.drawable.ly;
        request.imageUrl = description;
        // When the URL is empty, a bundled drawable is decoded and sent as the image instead.
        if (TextUtils.isEmpty(description)) {
            request.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
        } else {
            request.imageUrl = description;
        }
        request.copyClickListener = new BaseCopyClickListener() {
            @Override
            public String makeCopyText() {
                return description;
            }
        };
        shareApi.showShare(this, request, new BaseShareContentCustomizeCallback() {
            @Override
            public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                return false;
            }
        }, new BasePlatformActionListener() {
            @Override
            public void onComplete(BasePlatform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // The share statistic is reported only on completion, not on error or cancel.
                Logger2.info(this, "share ok!");
                //菜单项目分享es：meplus_1001_0010-新图板块分享按钮pv/uv
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0010");
            }

            @Override
            public void onError(BasePlatform platform, int i, Throwable throwable) {
                Logger2.error(this, "share error=%s", throwable);
            }

            @Override
            public void onCancel(BasePlatform platform, int i) {
                Logger2.debug(this, "cancel share");
            }
        });
    }
}
