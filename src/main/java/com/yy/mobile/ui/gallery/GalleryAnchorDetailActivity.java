/*
 * Shows a swipeable pager of gallery photos with a comment bar and actions to praise, follow,
 * report, share, save and delete. openMode, read from the intent or from saved state, decides
 * where photoList comes from: a cached album, a cached typed list, a passed list, or a detail
 * query whose reply builds the screen. photoList, currentPhoto, pageNo, hasMorePhotos and
 * loadingMore are shared between the page listener and the core event callbacks that answer each
 * request. initTitle must run before initTitleView, and initViewPager or changeViewPager must run
 * before initReult, because each later step uses views that the earlier one stores.
 */
package com.yy.mobile.ui.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.common.ShareHelper;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.BaseFileRequest;
import com.yy.mobile.file.data.FileTarget;
import com.yy.mobile.file.data.FileRequestParams;
import com.yy.mobile.file.data.SavedFile;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.OnRequestErrorListener;
import com.yy.mobile.file.OnRequestSuccessListener;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.CacheKeys;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextSpans;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.LiveStatistics;
import com.yy.mobile.ui.utils.UiUtils;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryManager;
import com.garvato.core.gallery.GalleryConfig;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.PhotoViewStatistic;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.gallery.module.ShareInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.utils.IConnectivityCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryAnchorDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Preference key that is set to true once the publish guide overlay has been tapped away.
     * While it is unset, each successful send from the send button shows the guide again.
     */
    private static final String PUBLISH_GUIDE_KEY = "publish_guide";

    public static final String TAG = "GalleryAnchorDetailActivity";

    private SimpleTitleBar titleBar;
    private ImageButton favoriteButton;
    private ImageView moreButton;

    private long anchorId;
    private long albumId;

    /**
     * Photo on the selected page. It is first set from extras or saved state, then replaced by
     * onPageSelected, by detail replies in some modes and by the delete handlers, and most actions
     * read their photo id from it.
     */
    private PhotoInfo currentPhoto;
    /**
     * Next list page to request. The list callbacks set it from the reply's page number and may
     * add one, so after a loaded page it can point one past that page.
     */
    private int pageNo;

    /**
     * Recreated by initViewPager and changeViewPager each time they run. It must receive the same
     * photos as photoList, in the same order, because positions in the pager are looked up with
     * photoList.indexOf.
     */
    private GalleryPagerAdapter photoPagerAdapter;

    private DialogManager loadingDialog;

    private View commentBarView;

    private View bottomBarView;
    private View commentInputView;
    private View publishGuideView;

    private EditText commentEditText;

    private View decorView;

    private Button emoticonButton;
    private EmoticonPanel emoticonPanel;

    private Button cancelButton;

    private Button sendButton;
    private Button inputToggleButton;
    private Button reportButton;
    private DialogManager photoDialog;
    private AnimatorSet praiseAnimatorSet;
    /**
     * Set only in FLAG_QUERY_DETAIL, from the first comment of the passed photo. In every other
     * mode it is still null when it is handed to GalleryPagerAdapter.
     */
    private CommentInfo firstComment;
    FixedTouchViewPager photoPager;

    public Button shareButton;

    public ImageView praiseIcon;

    /**
     * Photo id to open in FLAG_PHOTO_ID, read from extras or saved state. Paging does not change
     * it, and onSaveInstanceState writes it back unchanged.
     */
    public long photoIdValue;

    /**
     * Pager contents in display order. Title counters, setCommentsShown calls and setCurrentItem
     * all use indexOf on this list, so any change to it must be matched by setData or addData on
     * the adapter.
     */
    private ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    /**
     * Last keyboard state seen by keyboardLayoutListener. It starts true, so if the first measured
     * layout finds the keyboard closed, that counts as a change and runs the hide branch.
     */
    private boolean keyboardVisible = true;

    public static final String KEY_CLICK_PHOTO = "gallery_click_photo";

    /**
     * In FLAG_QUERY_DETAIL the intent carries the anchor and album ids as strings that
     * Long.parseLong reads, while the other modes read them as long extras. onSaveInstanceState
     * always stores them as longs under these same keys.
     */
    public static final String KEY_ANCHOR_ID = "gallery_anthor_id";
    public static final String KEY_ALBUM_ID = "gallery_alum_id";
    public static final String KEY_PHOTO_ID = "gallery_photo_id";

    public static final String KEY_ANCHOR_LIST = "gallery_anthor_list";

    public static final String KEY_ANCHOR_PAGE_NO = "gallery_anthor_pageno";

    public static final String KEY_STAGGER_IS_END = "gallery_stagger_isend";

    public static final String KEY_PHOTO_DETAIL = "gallery_photo_detail";

    public static final String KEY_ANCHOR_FLAG = "gallery_anchor_flag";

    /**
     * Number of photos requested per page by initQuertStaggerPhotoList.
     */
    public static final int PAGE_SIZE = 30;

    /**
     * openMode values. They choose how onCreate fills photoList, whether the title shows a
     * position counter (FLAG_NORMAL and FLAG_ANCHOR_LIST) or a fixed string, and whether the views
     * are built at once or when the detail reply arrives.
     */
    public static final int FLAG_NORMAL = 0;

    public static final int FLAG_HOT = 1;

    public static final int FLAG_QUERY_DETAIL = 2;

    public static final int FLAG_PHOTO_ID = 3;

    public static final int FLAG_ANCHOR_LIST = 4;

    /**
     * Relative folder handed to FileTarget together with the generated file name when a photo is
     * saved. File.separator gives the platform's separator.
     */
    public static final String SAVE_DIR = "yygamgo" + File.separator + "saved";
    /**
     * Code that the share callbacks pass to LiveStatistics. onShare and the copy listener
     * overwrite it before they report, and onComplete reports whichever value was written last.
     */
    String shareCode = "00";


    /**
     * 100 is the album list type. FLAG_NORMAL never reads a type, so it keeps this default. The
     * other modes read the type from extras or saved state, and the code compares it with 103 and
     * the GalleryCore hot and recent types.
     */
    public int photoType = 100;
    public int openMode = 0;

    private List<RichTextManager.Feature> emoticonFeatures = new ArrayList<>();
    private List<ActionSheetItem> topMenuItems = new ArrayList<>();
    private List<ActionSheetItem> photoMenuItems = new ArrayList<>();
    /**
     * Paging guards tested in onPageSelected. A next page is requested only when staggerEnd,
     * hasMorePhotos and loadingMore are all false. onQueryStaggerList sets hasMorePhotos to true
     * when isEnd is 0, and the hot and recent callbacks copy it from their reply.
     */
    private boolean hasMorePhotos = false;
    private boolean staggerEnd = false;
    private boolean loadingMore = false;

    /**
     * One ShareInfo per share target. sharePhotoUrls fills them by model name, and any target that
     * is missing from a reply keeps the object it held before.
     */
    public ShareInfo weiboShare = new ShareInfo();
    public ShareInfo wechatFriendShare = new ShareInfo();
    public ShareInfo wechatZoneShare = new ShareInfo();
    public ShareInfo qqFriendShare = new ShareInfo();
    public ShareInfo qqZoneShare = new ShareInfo();
    public String shareModel = "weibo";

    /**
     * Offset and count passed to the six-argument detail query for album and 103 types. Nothing in
     * this class changes them, so they stay 0 and 1.
     */
    private int queryOffset = 0;
    private int queryPageSize = 1;
    /**
     * Set in onResume and cleared in onPause. Detail, stagger list and delete replies are ignored
     * while it is false, and the delete menu item does nothing. It starts true, so replies that
     * arrive before the first onResume are handled.
     */
    private boolean isResumed = true;
    /**
     * Set when a restore had to refetch a list page. The first list callback that fills the pager
     * then selects currentPhoto's page, sets the title and clears the flag, so this happens only
     * once.
     */
    private boolean needsLocate = false;
    /**
     * Lets the hot-list branch of onPageScrolled run only once. That branch and every
     * onPageSelected call clear it.
     */
    private boolean firstPageScroll = true;
    /**
     * Turns the report button back on five seconds after a report is sent from onClick. onDestroy
     * removes it so it cannot touch the views after the activity is gone.
     */
    Runnable enableReportRunnable = new Runnable() {
        @Override
        public void run() {
            reportButton.setEnabled(true);
            reportButton.setTextColor(getResources().getColor(R.color.as));
                getHandler().removeCallbacks(enableReportRunnable);
        }
    };
    /**
     * Restores from savedInstanceState when it is present and otherwise reads the intent, then
     * branches on openMode in both paths. FLAG_QUERY_DETAIL and FLAG_PHOTO_ID build only the title
     * here and show a progress dialog; onNewQueryPhotoDec builds the rest when the detail arrives.
     * The list modes build every view at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jz);
        decorView = getWindow().getDecorView();
        // Keeps the soft keyboard closed on entry. It opens only when the comment field is touched
        // or the cancel button is pressed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0015");
        if (savedInstanceState != null) {
            openMode = savedInstanceState.getInt(KEY_ANCHOR_FLAG, 0);
            anchorId = savedInstanceState.getLong(KEY_ANCHOR_ID, 0);
            albumId = savedInstanceState.getLong(KEY_ALBUM_ID, 0);
            if(openMode == FLAG_QUERY_DETAIL) {
                loadingDialog = getDialogManager();
                currentPhoto = savedInstanceState.getParcelable(KEY_CLICK_PHOTO);
                loadingDialog.showProgressDialog(this, "");
                photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                // Only the first comment of the passed photo is kept. initViewPager hands it to
                // the adapter once the detail reply builds the pager.
                firstComment  = currentPhoto.comments.get(0);
                initTitle();
                // The pager is not built here. onNewQueryPhotoDec builds it when a reply with this
                // photo id arrives and photoList holds exactly one photo.
                initNewQueryPhotoDec(photoType, anchorId, albumId,currentPhoto.photoId,0);
            } else if(openMode == FLAG_NORMAL || openMode == FLAG_HOT) {
                currentPhoto = savedInstanceState.getParcelable(KEY_CLICK_PHOTO);
                Logger2.debug("zy", "GalleryAnchorDetailActivity onCreate = start photoInfo = " + currentPhoto);
                pageNo = savedInstanceState.getInt(KEY_ANCHOR_PAGE_NO, 0);
                staggerEnd = savedInstanceState.getBoolean(KEY_STAGGER_IS_END, false);
                if (openMode == FLAG_HOT) {
                    photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                }
                // For album type, GalleryCore's cached album is copied when there is one.
                // Otherwise the page is fetched again, and needsLocate makes the reply select
                // currentPhoto's page.
                if (photoType == 100) {
                    if(CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId)!=null) {
                        Logger2.info("zs", " GalleryAnchorDetailActivity list size is zero");
                        List<PhotoInfo> photoInfos = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId).photos;
                        if (photoList != null && photoInfos != null && photoInfos.size() > 0) {
                            photoList.clear();
                            photoList.addAll(photoInfos);
                        }
                    } else {
                        // Steps pageNo back by one, because onQueryStaggerList stores pageNum + 1
                        // after a page that had photos, so the saved value points past the last
                        // loaded page. A saved 3 refetches page 2, and a saved 0 or 1 refetches
                        // page 1.
                        if(pageNo > 1) {
                            pageNo--;
                        } else {
                            pageNo = 1;
                        }
                        needsLocate = true;
                        initQuertStaggerPhotoList(anchorId, albumId, pageNo);
                    }
                } else {
                    // Non-album types copy GalleryCore's cached list for the type when it has
                    // entries. An empty or missing cache leads to the refetch below.
                    if (CoreManager.getCore(GalleryCore.class).getPhotoListByType(photoType) != null && CoreManager.getCore(GalleryCore.class).getPhotoListByType(photoType).size() > 0) {
                        Logger2.info("zs", " GalleryAnchorDetailActivity list size is zero");
                        List<PhotoInfo> photoInfos = CoreManager.getCore(GalleryCore.class).getPhotoListByType(photoType);
                        photoList.clear();
                        photoList.addAll(photoInfos);
                    } else {
                        if (pageNo > 1) {
                            pageNo--;
                        } else {
                            pageNo = 1;
                        }
                        needsLocate = true;
                        // The hot or recent refetch is sent only in FLAG_HOT, and photoType
                        // chooses which request is made.
                        if (openMode == FLAG_HOT) {
                            if (photoType == GalleryCore.TYPE_HOT) {
                                requesHotPhotoData(pageNo);
                            } else if (photoType == GalleryCore.TYPE_RECENT) {
                                requesRecentPhotoData(pageNo);
                            }
                        }
                    }
                }
                // The order matters: initTitle stores titleBar for initTitleView, initViewPager
                // stores photoPager for initReult, and initView finds the views that initListener
                // attaches to.
                initTitle();
                initTitleView();
                initViewPager();
                initView();
                initReult();
                initListener();
            } else if(openMode == FLAG_PHOTO_ID) {
                loadingDialog = getDialogManager();
                photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                photoIdValue = savedInstanceState.getLong(KEY_PHOTO_ID, 0);
                loadingDialog.showProgressDialog(this, "");
                // Refreshes the anchor's album infos in GalleryCore alongside the single photo
                // detail query.
                CoreManager.getCore(GalleryCore.class).queryAlbumInfos(anchorId);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId, photoIdValue, 0);
            }else if(openMode == FLAG_ANCHOR_LIST) {
                photoType = savedInstanceState.getInt("gallery_photo_type", 0);
                currentPhoto = savedInstanceState.getParcelable(KEY_CLICK_PHOTO);
                photoIdValue = savedInstanceState.getLong(KEY_PHOTO_ID, 0);
                List<PhotoInfo> photoInfos = savedInstanceState.getParcelableArrayList(KEY_ANCHOR_LIST);
                if (photoInfos != null && photoInfos.size() > 0) {
                    photoList.clear();
                    photoList.addAll(photoInfos);
                }
                initTitle();
                initTitleView();
                // changeViewPager replaces the adapter data rather than appending it, and it also
                // writes the position title for the passed list.
                changeViewPager();
                initView();
                initReult();
                initListener();
            }
        } else {
            // When the extra is missing, the mode defaults to FLAG_NORMAL.
            openMode = getIntent().getIntExtra(KEY_ANCHOR_FLAG, 0);
            if(openMode == FLAG_QUERY_DETAIL) {
                loadingDialog = getDialogManager();
                anchorId = Long.parseLong(getIntent().getStringExtra(KEY_ANCHOR_ID));
                albumId = Long.parseLong(getIntent().getStringExtra(KEY_ALBUM_ID));
                currentPhoto = getIntent().getParcelableExtra(KEY_CLICK_PHOTO);
                loadingDialog.showProgressDialog(this, "");
                photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                firstComment  = currentPhoto.comments.get(0);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId,currentPhoto.photoId,0);
            } else if(openMode == FLAG_NORMAL || openMode == FLAG_HOT) {

                anchorId = getIntent().getLongExtra(KEY_ANCHOR_ID, 0);
                albumId = getIntent().getLongExtra(KEY_ALBUM_ID, 0);
                currentPhoto = getIntent().getParcelableExtra(KEY_CLICK_PHOTO);
                pageNo = getIntent().getIntExtra(KEY_ANCHOR_PAGE_NO, 0);
                staggerEnd = getIntent().getBooleanExtra(KEY_STAGGER_IS_END, false);
                if (openMode == FLAG_HOT) {
                    photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                }
                //加载瀑布流
                if(photoType == 100) {
                    if(CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId)!=null) {
                        List<PhotoInfo> photoInfos = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId, albumId).photos;
                        if (photoList != null && photoInfos != null && photoInfos.size() > 0) {
                            photoList.clear();
                            photoList.addAll(photoInfos);
                        }
                    }else {
                        // needsLocate is not set here, so the reply fills the pager but does not
                        // select currentPhoto's page.
                        initQuertStaggerPhotoList(anchorId, albumId,pageNo);
                    }
                } else {
                    // Copies GalleryCore's cached list for this type when it has entries. No
                    // request is sent in this path if the cache is empty.
                    List<PhotoInfo> photoInfos = CoreManager.getCore(GalleryCore.class).getPhotoListByType(photoType);
                    if (photoList != null && photoInfos != null && photoInfos.size() > 0) {
                        photoList.clear();
                        photoList.addAll(photoInfos);
                    }
                }
                initTitle();
                initTitleView();
                initViewPager();
                initView();
                initReult();
                initListener();
            } else if(openMode == FLAG_PHOTO_ID) {
                loadingDialog = getDialogManager();
                anchorId = getIntent().getLongExtra(KEY_ANCHOR_ID, 0);
                albumId = getIntent().getLongExtra(KEY_ALBUM_ID, 0);
                photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                photoIdValue = getIntent().getLongExtra(KEY_PHOTO_ID, 0);
                loadingDialog.showProgressDialog(this, "");
                CoreManager.getCore(GalleryCore.class).queryAlbumInfos(anchorId);
                initTitle();
                initNewQueryPhotoDec(photoType, anchorId, albumId, photoIdValue, 0);
            }else if(openMode == FLAG_ANCHOR_LIST) {

                anchorId = getIntent().getLongExtra(KEY_ANCHOR_ID, 0);
                albumId = getIntent().getLongExtra(KEY_ALBUM_ID, 0);
                photoType = getIntent().getIntExtra("gallery_photo_type", 0);
                currentPhoto = getIntent().getParcelableExtra(KEY_CLICK_PHOTO);
                photoIdValue = getIntent().getLongExtra(KEY_PHOTO_ID, 0);
                List<PhotoInfo> photoInfos = getIntent().getParcelableArrayListExtra(KEY_ANCHOR_LIST);
                if (photoInfos != null && photoInfos.size() > 0) {
                    photoList.clear();
                    photoList.addAll(photoInfos);
                }
                initTitle();
                initTitleView();
                changeViewPager();
                initView();
                initReult();
                initListener();
            }

        }
        // GalleryManager is set up on the first entry that finds it uninitialized. Its initialized
        // flag stops later entries from calling init again.
        if (!GalleryManager.getInstance().initialized) {
            GalleryManager.getInstance().init();
        }
    }

    /**
     * Binds the title bar, adds a back button that finishes the activity, writes the title, then
     * fills both action-sheet menus. In the counter modes currentPhoto at index 4 of 12 photos
     * shows 5/12, and a photo missing from the list shows 0/12 because indexOf returns -1.
     */
    public void initTitle() {

        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (openMode == FLAG_NORMAL || openMode == FLAG_ANCHOR_LIST) {
            titleBar.setTitlte(photoList.indexOf(currentPhoto) + 1 + "/" + photoList.size());
        } else if (openMode == FLAG_HOT) {
            titleBar.setTitlte(getContext().getString(R.string.ae7));
        } else if (openMode == FLAG_QUERY_DETAIL) {
            titleBar.setTitlte(getContext().getString(R.string.ae7));
        } else if (openMode == FLAG_PHOTO_ID) {
            titleBar.setTitlte(getContext().getString(R.string.ae7));
        }
        initTopMenu();
        initPhotoMenu();
    }

    /**
     * Inflates the right side of the title bar and sends clicks from the more button and the
     * comment show/hide button (favoriteButton) to onClick. It also resets the static
     * GalleryConfig.barragOpen to true.
     */
    public void initTitleView() {

        LinearLayout barLeft = (LinearLayout) getLayoutInflater().inflate(R.layout.mv, null);
        titleBar.setRightView(barLeft);
        moreButton = (ImageView) barLeft.findViewById(R.id.hv);
        moreButton.setOnClickListener(this);
        favoriteButton = (ImageButton) barLeft.findViewById(R.id.awb);
        favoriteButton.setOnClickListener(this);
        GalleryConfig.barragOpen = true;
    }

    /**
     * Finds the bottom-bar views and, depending on the mode, starts the detail query for
     * currentPhoto and the follow-state query. In FLAG_QUERY_DETAIL and FLAG_PHOTO_ID this runs
     * after the detail reply, so it also sets the praise icon from myPraiseNum: above 0 shows the
     * praised drawable.
     */
    public void initView() {
        photoDialog = getDialogManager();
        emoticonButton = (Button) findViewById(R.id.kl);
        cancelButton = (Button) findViewById(R.id.km);
        praiseIcon = (ImageView) findViewById(R.id.alz);
        shareButton = (Button) findViewById(R.id.am0);
        sendButton = (Button) findViewById(R.id.ko);
        inputToggleButton = (Button) findViewById(R.id.am3);
        reportButton = (Button) findViewById(R.id.am4);
        // afterTextChanged applies this feature list to the comment text so that emoticon codes
        // become spans.
        emoticonFeatures.add(RichTextManager.Feature.EMOTICON);
        commentBarView = findViewById(R.id.alx);
        bottomBarView = findViewById(R.id.aly);
        commentInputView = findViewById(R.id.am2);
        publishGuideView = findViewById(R.id.am5);
        commentEditText = (EditText) findViewById(R.id.kk);
        commentEditText.setHint("发弹幕");
        // Hot and passed-list modes query the follow state with currentPhoto.photoAnchorId instead
        // of the anchorId field.
        if(openMode == FLAG_HOT||openMode == FLAG_ANCHOR_LIST) {
            initNewQueryPhotoDec(photoType, anchorId, albumId,currentPhoto.photoId,0);
            CoreManager.getCore(SubscribeCore.class).querySubscribeState(currentPhoto.photoAnchorId);
        } else if (openMode == FLAG_QUERY_DETAIL){
            CoreManager.getCore(SubscribeCore.class).querySubscribeState(anchorId);
            if(currentPhoto.myPraiseNum >0) {
                praiseIcon.setBackgroundResource(R.drawable.acj);
            } else {
                praiseIcon.setBackgroundResource(R.drawable.im);
            }
            initNewQueryPhotoDec(photoType, anchorId, albumId,currentPhoto.photoId,queryOffset,queryPageSize);
        } else if (openMode == FLAG_NORMAL) {
            initNewQueryPhotoDec(photoType, anchorId, albumId,currentPhoto.photoId,0);
        } else if(openMode == FLAG_PHOTO_ID) {
            if(currentPhoto.myPraiseNum >0) {
                praiseIcon.setBackgroundResource(R.drawable.acj);
            } else {
                praiseIcon.setBackgroundResource(R.drawable.im);
            }
        }

        emoticonButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputToggleButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }

    /**
     * Creates a new adapter every time, appends photoList and selects currentPhoto's page. An
     * offscreen limit of 1 keeps one page alive on each side of the current one. deleteData calls
     * this again after it reloads photoList.
     */
    public void initViewPager() {
        photoPager = (FixedTouchViewPager) findViewById(R.id.pw);
        photoPager.setOffscreenPageLimit(1);
        photoPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), anchorId, albumId, photoType, firstComment);

        photoPager.setAdapter(photoPagerAdapter);
        photoPagerAdapter.addData(photoList);
        photoPager.setCurrentItem(photoList.indexOf(currentPhoto));
    }

    /**
     * Works like initViewPager but fills the adapter with setData and writes the position title.
     * It is used for passed lists and after deleteNewPeopleData removes a photo.
     */
    public void changeViewPager() {
        photoPager = (FixedTouchViewPager) findViewById(R.id.pw);
        photoPager.setOffscreenPageLimit(1);
        photoPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), anchorId, albumId, photoType, firstComment);

        photoPager.setAdapter(photoPagerAdapter);
        photoPagerAdapter.setData(photoList);
        photoPager.setCurrentItem(photoList.indexOf(currentPhoto));
        titleBar.setTitlte(photoList.indexOf(currentPhoto) + 1 + "/" + photoList.size());
    }



    /**
     * Installs the page listener that keeps currentPhoto, the title, the praise icon and the
     * detail query in step with the pager. It also requests the next page when the last page is
     * selected.
     */
    public void initReult() {
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                if(openMode == FLAG_HOT) {
                    if(photoType == GalleryCore.TYPE_HOT) {
                        // In FLAG_HOT with a hot list of 1 to 5 photos, the first scroll event
                        // does what onPageSelected does and then requests the hot page again.
                        // Clearing firstPageScroll stops this from repeating on later scroll
                        // events.
                        if(photoList!= null && photoList.size()>0&&photoList.size()<=5&&firstPageScroll){
                            Logger2.debug("hsj", "onPageScrolled a="+position+" arg1="+arg1+" arg2="+arg2);
                            firstPageScroll = false;
                            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0015");
                            currentPhoto = photoList.get(position);
                            titleBar.setTitlte(getContext().getString(R.string.ae7));
                            if(currentPhoto.myPraiseNum >0) {
                                praiseIcon.setBackgroundResource(R.drawable.acj);
                            } else {
                                praiseIcon.setBackgroundResource(R.drawable.im);
                            }
                            CoreManager.getCore(GalleryCore.class).resetCommentState();
                            // The query uses the photo's own anchor and album ids. anchorId and
                            // albumId are then set to them, so praise, share, report and delete
                            // target that photo's owner.
                            initNewQueryPhotoDec(photoType, currentPhoto.photoAnchorId, currentPhoto.photoAlumId,currentPhoto.photoId,queryOffset,0);
                            anchorId = currentPhoto.photoAnchorId;
                            albumId = currentPhoto.photoAlumId;
                            requesHotPhotoData(pageNo);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger2.verbose(this, "zs ---GalleryPagerFragment onPageSelected  arg0 " + position);
                firstPageScroll = false;
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0015");
                // The view record is added before currentPhoto is reassigned, so it counts the
                // photo being left. The photo id is cast to int for this call.
                CoreManager.getCore(PhotoViewStatistic.class).addViewRecord(currentPhoto.photoAnchorId,(int)currentPhoto.photoId,1);
                currentPhoto = photoList.get(position);
                if (openMode == FLAG_NORMAL || openMode == FLAG_ANCHOR_LIST) {
                    titleBar.setTitlte(photoList.indexOf(currentPhoto) + 1 + "/" + photoList.size());
                } else if (openMode == FLAG_HOT || openMode == FLAG_QUERY_DETAIL) {
                    titleBar.setTitlte(getContext().getString(R.string.ae7));
                }
                if (currentPhoto.myPraiseNum > 0) {
                    praiseIcon.setBackgroundResource(R.drawable.acj);
                } else {
                    praiseIcon.setBackgroundResource(R.drawable.im);
                }
                // Comment state in GalleryCore is reset before the detail query for the newly
                // selected photo.
                CoreManager.getCore(GalleryCore.class).resetCommentState();
                Logger2.verbose("zs", "GalleryAnchorDetailActivity onPageSelected photoId " + currentPhoto.photoId + " name " + currentPhoto.photoName);
                // Album (100) and 103 types keep the screen's anchorId and albumId. Hot and recent
                // types take both ids from the photo and store them in the fields.
                if (photoType == 100 || photoType == 103) {
                    initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, queryOffset, queryPageSize);
                } else if (photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT) {
                    initNewQueryPhotoDec(photoType, currentPhoto.photoAnchorId, currentPhoto.photoAlumId, currentPhoto.photoId, queryOffset, 0);
                    anchorId = currentPhoto.photoAnchorId;
                    albumId = currentPhoto.photoAlumId;
                }

                // With 30 photos loaded, selecting position 29 triggers a request for pageNo if no
                // guard blocks it. The six-second timer clears loadingMore even when no reply
                // arrives, so paging can be tried again later.
                if (isLastPage(position) && !staggerEnd && !hasMorePhotos&&!loadingMore) {
                    loadingMore = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = false;
                        }
                    }, 6000);
                    if(openMode == FLAG_NORMAL) {
                        initQuertStaggerPhotoList(anchorId, albumId,pageNo);
                    }else if(openMode == FLAG_HOT) {
                        if(photoType == GalleryCore.TYPE_HOT) {
                            requesHotPhotoData(pageNo);
                        } else if(photoType == GalleryCore.TYPE_RECENT) {
                            requesRecentPhotoData(pageNo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards to GalleryCore.queryPhotoDetail, and the reply comes back through
     * onNewQueryPhotoDec. The last argument is passed through unchanged; callers pass
     * queryPageSize or 0.
     */
    public void initNewQueryPhotoDec(int photoType,long anchorId,long albumId,long photoId,int offset,int photoInfo) {
        Logger2.verbose(this, "zs initNewQueryPhotoDec");
        CoreManager.getCore(GalleryCore.class).queryPhotoDetail(photoType, anchorId, albumId, photoId, offset, photoInfo);
    }

    /**
     * When the network state changes to anything other than NetworkUnavailable, the current
     * photo's detail is queried again. The ids are chosen by photoType exactly as in
     * onPageSelected, and nothing happens while currentPhoto is null.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(previousState, currentState);
        Logger2.debug("hsj","onConnectivityChange initNewQueryPhotoDec currentState="+currentState);
        if(currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if(currentPhoto!=null){
                if (photoType == 100 || photoType == 103) {
                    initNewQueryPhotoDec(photoType, anchorId, albumId, currentPhoto.photoId, queryOffset, queryPageSize);
                } else if (photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT) {
                    initNewQueryPhotoDec(photoType, currentPhoto.photoAnchorId, currentPhoto.photoAlumId, currentPhoto.photoId, queryOffset, 0);
                }
            }
        }
    }

    /**
     * The same detail query with 0 as the last argument.
     */
    public void initNewQueryPhotoDec(int photoType,long anchorId,long albumId,long photoId,int offset) {
        CoreManager.getCore(GalleryCore.class).queryPhotoDetail(photoType, anchorId, albumId, photoId, offset,0);
    }

    /**
     * Sends a praise stamped with the current time in milliseconds. Callers pass anchorId and the
     * current photo id, and onPhotoPrase handles the reply.
     */
    public void onPhotoParse(long U, long I) {
        long T = System.currentTimeMillis();
        CoreManager.getCore(GalleryCore.class).praisePhoto(U, I, T);
    }

    /**
     * Asks GalleryCore for share urls. The reply arrives in onSharePhotoUrl, which opens the share
     * sheet only if that photo is still current.
     */
    public void onPhotoShare(long U, long I,int anchorId) {
        CoreManager.getCore(GalleryCore.class).requestShareUrl(U, I,anchorId);
    }

    /**
     * Requests a hot page with 0L as the second argument. The reply comes back through
     * onBatchHotPhotoList.
     */
    public void requesHotPhotoData( int pageNo){
        CoreManager.getCore(GalleryCore.class).requestHotPhotoList(pageNo,0L);
    }

    /**
     * Requests a recent page. The reply comes back through onBatchRecentPhotoList.
     */
    public void requesRecentPhotoData( int pageNo){
        CoreManager.getCore(GalleryCore.class).requestRecentPhotoList(pageNo);
    }

    /**
     * Requests PAGE_SIZE photos of the album page. The reply comes back through
     * onQueryStaggerList.
     */
    public void initQuertStaggerPhotoList(long anchorId,long albumId,int pageNo){
        CoreManager.getCore(GalleryCore.class).queryStaggerPhotoList(anchorId,albumId,pageNo,PAGE_SIZE,0);
    }

    /**
     * Wires the comment field, the comment bar and the guide overlay. initView must have found
     * these views first.
     */
    public void initListener() {
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkActivityValid is inherited from BaseActivity. Returning early here skips
                // span work when that check fails.
                if (!checkActivityValid()) {
                    return;
                }
                // Existing emoticon spans are removed before applyFeatures runs again. Each edit
                // therefore reparses the whole text, and spans do not stack up.
                RichTextSpans.EmoticonSpan spans[] = s.getSpans(0, s.length(), RichTextSpans.EmoticonSpan.class);
                for (RichTextSpans.EmoticonSpan span : spans) {
                    s.removeSpan(span);
                }

                RichTextManager.getInstance().applyFeatures(getContext(),
                        s, emoticonFeatures);

                // The send button's label, text color and background follow whether the field is
                // empty, so the look changes as soon as the first character is typed or the last
                // one is deleted.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setText("发送");
                    sendButton.setTextColor(getContext().getResources().getColor(R.color.c2));
                    sendButton.setBackgroundResource(R.drawable.m);
                } else {
                    sendButton.setText("完成");
                    sendButton.setTextColor(getContext().getResources().getColor(R.color.df));
                    sendButton.setBackgroundResource(com.lib_zxing.R.drawable.btn_yellow_selector_corner_90);
                }

            }
        });

        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint shown while the field has focus states the 16-character limit that
                    // sendComment enforces.
                    commentEditText.setHint("最多输入16个字");
                } else {
                    commentEditText.setHint("发弹幕");
                }
            }
        });

        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, the comment bar opens and the emoticon button replaces
                // praise and share. Comments on the current page are hidden while typing, and the
                // keyboard watcher is armed after a delay. Returning false lets the EditText
                // handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    commentBarView.setVisibility(View.VISIBLE);

                    emoticonButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    praiseIcon.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    if (emoticonPanel != null) {
                        emoticonPanel.setPanelVisibility(View.GONE);
                    }
                    if (photoPagerAdapter != null) {
                        photoPagerAdapter.setCommentsShown(photoList.indexOf(currentPhoto), false);
                    }
                    postKeyboardListener();
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0001");
                }
                return false;
            }
        });

        // Tapping the comment bar closes the keyboard and the emoticon panel and brings back the
        // praise and share buttons.
        commentBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSofKeyboard();
                commentBarView.setVisibility(View.GONE);
                if (emoticonPanel != null) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                praiseIcon.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                emoticonButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        });

        // Dismissing the guide stores PUBLISH_GUIDE_KEY, so the send button does not show the
        // guide again.
        publishGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishGuideView.setVisibility(View.GONE);
                PrefHelper.getInstance().putBoolean(PUBLISH_GUIDE_KEY, true);
            }
        });

    }

    private Runnable addKeyboardListenerRunnable = new Runnable() {
        @Override
        public void run() {
            addOnSoftKeyBoardVisibleListener();
        }
    };

    /**
     * Removes any pending post first, so repeated taps schedule only one run. The layout listener
     * is then added 600 ms later. Each run adds keyboardLayoutListener to the decor view's tree
     * observer again.
     */
    private void postKeyboardListener() {
        getHandler().removeCallbacks(addKeyboardListenerRunnable);
        getHandler().postDelayed(addKeyboardListenerRunnable, 600);
    }

    /**
     * Builds and starts a new 300 ms pop-in on the praise icon. Alpha and both scales go from 0 to
     * 1 together, and the scales use a decelerating curve. Each praise replaces praiseAnimatorSet
     * with a new set.
     */
    public void initAnimationSet() {
        praiseAnimatorSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(praiseIcon, "alpha", 0f, 1f).setDuration(300);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        ObjectAnimator zoomX = ObjectAnimator.ofFloat(praiseIcon, "scaleX", 0.0f, 1.0f).setDuration(300);
        zoomX.setInterpolator(decelerateInterpolator);
        zoomX.setStartDelay(0);
        ObjectAnimator zoomY = ObjectAnimator.ofFloat(praiseIcon, "scaleY", 0.0f, 1.0f).setDuration(300);
        zoomY.setInterpolator(decelerateInterpolator);
        zoomY.setStartDelay(0);
        praiseAnimatorSet.playTogether(fadeIn, zoomX, zoomY);
        praiseAnimatorSet.start();
    }

    public void addOnSoftKeyBoardVisibleListener() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Compares the visible frame with the decor view's height on every layout pass and acts only
     * when the result changes. With an 1920 px tall view, a 1100 px frame gives 0.57, so the
     * keyboard counts as shown; a 1800 px frame gives 0.94, so it counts as hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // the keyboard is taken as shown when the visible frame is below 80% of the window height
            boolean visible = ((double) (rect.bottom - rect.top) / decorView.getHeight()) < 0.8;
            if (visible != keyboardVisible) {
                if (commentBarView != null) {
                    if (visible) {
                        commentBarView.setVisibility(View.VISIBLE);
                    } else if (emoticonPanel == null || (emoticonPanel != null && emoticonPanel.getPanelVisibility() != View.VISIBLE)) {
                        commentBarView.setVisibility(View.GONE);
                        praiseIcon.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                        emoticonButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    }
                }
            }
            keyboardVisible = visible;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Cancels a pending report re-enable and sends the view records that onPageSelected collected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getHandler().removeCallbacks(enableReportRunnable);
        CoreManager.getCore(PhotoViewStatistic.class).sendViewRecords();
    }

    /**
     * Writes the values that the restore branch of onCreate reads, under the same keys.
     * currentPhoto is written only when it is set. photoList is not written, so a restore rebuilds
     * it from GalleryCore caches or a refetch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.debug("zy", "GalleryAnchorDetailActivity onSaveInstanceState = start");
        outState.putLong(KEY_ANCHOR_ID, anchorId);
        outState.putLong(KEY_ALBUM_ID, albumId);
        outState.putLong(KEY_PHOTO_ID, photoIdValue);
        if(currentPhoto != null) {
            outState.putParcelable(KEY_CLICK_PHOTO, currentPhoto);
        }
        outState.putInt(KEY_ANCHOR_FLAG, openMode);
        outState.putInt("gallery_photo_type", photoType);
        outState.putInt(KEY_ANCHOR_PAGE_NO, pageNo);
        outState.putBoolean(KEY_STAGGER_IS_END, staggerEnd);
    }

    /**
     * True only at the last index of an adapter with at least two pages. With 30 pages, position
     * 29 is true and 28 is false, and a single-page adapter never triggers paging.
     */
    private boolean isLastPage(int position) {
        return photoPager.getAdapter() != null && photoPager.getAdapter().getCount() > 1 &&
                position == photoPager.getAdapter().getCount() - 1;
    }

    /**
     * Handles clicks from the views registered in initTitleView and initView. Actions that need
     * the network call checkNetToast first and return when it fails; actions that need a login
     * show the login dialog instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_c:
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1003", "0005");
                // Opens the anchor page for the photo's anchor in FLAG_HOT, or for anchorId in
                // FLAG_QUERY_DETAIL. Other modes only report the event.
                if(openMode == FLAG_HOT){
                    UiUtils.openAnchorPage(this, currentPhoto.photoAnchorId,3);
                }else if(openMode == FLAG_QUERY_DETAIL){
                    UiUtils.openAnchorPage(this, anchorId,3);
                }
                break;

            case R.id.hv:
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0009");
                // The photo menu, which includes delete, is offered in FLAG_NORMAL when
                // GalleryCore.hasPhotoPermission accepts the photo's permission for anchorId, and
                // in FLAG_ANCHOR_LIST when the logged-in user is the anchor. Everyone else gets
                // the more menu.
                if (openMode == FLAG_NORMAL) {
                    if(CoreManager.getCore(GalleryCore.class).hasPhotoPermission(anchorId,currentPhoto.permission)) {
                        showPhotoMenu();
                    } else {
                        showMoreMenu();
                    }

                } else if(openMode == FLAG_ANCHOR_LIST){
                    if (anchorId == CoreManager.getAuthCore().getUserId()) {
                        showPhotoMenu();
                    } else {
                        showMoreMenu();
                    }
                } else {
                    showMoreMenu();
                }
                break;
            case R.id.kl:
                // The emoticon panel is created the first time it is needed and shown again after
                // that. hideSofKeyboard then swaps the emoticon button for the cancel button and
                // closes the keyboard.
                if (emoticonPanel == null) {
                    initEmoticonPanel();
                } else {
                    emoticonPanel.setPanelVisibility(View.VISIBLE);
                }
                hideSofKeyboard();
                break;
            case R.id.km:
                // Cancel reverses the emoticon state: the panel hides, the keyboard reopens on the
                // field, and the watcher is armed again.
                cancelButton.setVisibility(View.GONE);
                emoticonButton.setVisibility(View.VISIBLE);
                if (emoticonPanel != null) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                KeyboardUtils.showSoftKeyboard(this, commentEditText);
                postKeyboardListener();
                break;
            case R.id.a_h:
            case R.id.a_i:
                // Following needs a login. Type 103 follows anchorId, and hot or recent types
                // follow the photo's anchor. Following yourself shows a toast, and any other type
                // does nothing.
                if (!CoreManager.getAuthCore().isLogined()) {
                    showLoginDialog();
                    break;
                }
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1003", "0006");
                if(photoType == 103) {
                    if (CoreManager.getAuthCore().getUserId() == anchorId) {
                        Toast.makeText(this, "自己不能关注自己哦！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CoreManager.getCore(SubscribeCore.class).subscribe(anchorId);
                } else if(photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT){
                    if (CoreManager.getAuthCore().getUserId() == currentPhoto.photoAnchorId) {
                        Toast.makeText(this, "自己不能关注自己哦！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CoreManager.getCore(SubscribeCore.class).subscribe(currentPhoto.photoAnchorId);
                }
                break;
            case R.id.ko:
                if (!checkNetToast()){
                    return;
                }
                if (!isLogined()) {
                    showLoginDialog();
                    break;
                }
                // After a successful send, the bottom bar is swapped for commentInputView and
                // paging is locked. Paging unlocks through inputToggleButton or through a
                // successful onAddPhotoComment. The guide overlay appears until it has been
                // dismissed once.
                if (sendComment()) {
                    hideSofKeyboard();
                    commentBarView.setVisibility(View.GONE);
                    if (emoticonPanel != null) {
                        emoticonPanel.setPanelVisibility(View.GONE);
                    }
                    praiseIcon.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    emoticonButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.GONE);
                    commentInputView.setVisibility(View.VISIBLE);
                    if (!PrefHelper.getInstance().getBoolean(PUBLISH_GUIDE_KEY, false)) {
                        publishGuideView.setVisibility(View.VISIBLE);
                    }
                    photoPager.setCanScroll(false);
                }
                break;
            case R.id.alz:
                if (!checkNetToast()){
                    return;
                }
                if (CoreManager.getAuthCore().isLogined()) {
                    // myPraiseNum of 1 means already praised and only shows a toast. Zero or less
                    // plays the animation, marks the praise locally before the reply, and sends
                    // it. Values above 1 do nothing.
                    if (currentPhoto.myPraiseNum == 1) {
                        toast("已经点过咯", Toast.LENGTH_SHORT);
                    } else {
                        if (currentPhoto.myPraiseNum <=0 ) {
                            initAnimationSet();
                            // This is incremented here, and onPhotoPrase increments other matching
                            // list entries when the server confirms.
                            currentPhoto.myPraiseNum++;
                            praiseIcon.setBackgroundResource(R.drawable.acj);
                            onPhotoParse(anchorId, currentPhoto.photoId);
                        }
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.am0:
                if (!checkNetToast()){
                    return;
                }
                onPhotoShare(anchorId,currentPhoto.photoId,1);
                break;
            case R.id.am3:
                // Leaves comment input mode: the bottom bar returns, paging unlocks, and
                // GalleryCore is told to exit comment mode for the current photo.
                commentInputView.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                photoPager.setCanScroll(true);
                CoreManager.getCore(GalleryCore.class).exitCommentMode(anchorId, currentPhoto.photoId);
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0003");
                break;
            case R.id.am4:
                if (!checkNetToast()){
                    return;
                }
                // A report disables the button and greys its text. enableReportRunnable turns it
                // back on after 5000 ms, and onAddPhotoComment also turns it back on. The
                // statistic is reported even when currentPhoto is null.
                if (isLogined()) {
                    if (currentPhoto != null) {
                        CoreManager.getCore(GalleryCore.class).reportPhoto(anchorId, currentPhoto.photoId);
                        reportButton.setEnabled(false);
                        reportButton.setTextColor(getResources().getColor(R.color.be));
                        getHandler().postDelayed(enableReportRunnable,5000);
                    }
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0002");
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.awb:
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0007");
                // GalleryConfig.barragOpen is static, so this on or off state is shared by every
                // instance of this screen. initTitleView sets it to true on each build.
                if (GalleryConfig.barragOpen) {
                    // When the flag is true, comments for the current photo are hidden and the off
                    // icon is shown; when it is false, they are shown. This method reads the flag
                    // but does not write it.
                    if(currentPhoto != null) {
                        favoriteButton.setImageResource(R.drawable.abh);
                        CoreManager.getCore(GalleryCore.class).hideComments(anchorId, currentPhoto.photoId);
                    }
                } else {
                    if (currentPhoto != null) {
                        favoriteButton.setImageResource(R.drawable.abi);
                        Logger2.debug("hsj", "photoInfo photoId" + currentPhoto.photoId);
                        CoreManager.getCore(GalleryCore.class).showComments(anchorId, currentPhoto.photoId);
                    }
                }
                break;
        }
    }

    /**
     * Shows the save, share and external-share items built by initTopMenu.
     */
    private void showMoreMenu() {
        DialogManager dialogManager = getDialogManager();
        dialogManager.showActionSheet(topMenuItems, getString(R.string.a9a));
    }

    /**
     * Shows the save, share and delete items built by initPhotoMenu.
     */
    private void showPhotoMenu() {
        DialogManager dialogManager = getDialogManager();
        dialogManager.showActionSheet(photoMenuItems, getString(R.string.a9a));
    }

    /**
     * Adds the items in display order: save to the device, share through GalleryCore urls (only
     * when checkNetToast passes), and share through ShareHelper.
     */
    private void initTopMenu(){
        ActionSheetItem saveItem = new ActionSheetItem(getString(R.string.amz), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                savePhotoToGallery();
            }
        });
        topMenuItems.add(saveItem);

        ActionSheetItem shareItem = new ActionSheetItem(getString(R.string.a_w), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                if (checkNetToast()) {
                    onPhotoShare(anchorId,currentPhoto.photoId,1);
                }
            }
        });
        topMenuItems.add(shareItem);

        ActionSheetItem shareToExternalItem = new ActionSheetItem(getString(R.string.a_x), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                shareToExternal();
            }
        });
        topMenuItems.add(shareToExternalItem);
    }

    /**
     * Adds save and share items that match the top menu, followed by delete.
     */
    private void initPhotoMenu() {
        ActionSheetItem saveItem = new ActionSheetItem(getString(R.string.amz), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                savePhotoToGallery();
            }
        });
        photoMenuItems.add(saveItem);

        ActionSheetItem shareItem = new ActionSheetItem(getString(R.string.a_w), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                if (checkNetToast()) {
                    onPhotoShare(anchorId,currentPhoto.photoId,1);
                }
            }
        });
        photoMenuItems.add(shareItem);

        ActionSheetItem deleteItem = new ActionSheetItem(getString(R.string.ac2), new ActionSheetItem.ActionSheetItemListener() {

            @Override
            public void onClick() {
                // Delete is ignored while the activity is paused. Otherwise it shows a progress
                // dialog, which onBatchDetelePhoto dismisses, and requests a batch delete of just
                // the current photo.
                if (isResumed) {
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    photoInfoList.add(currentPhoto);
                    getDialogManager().showProgressDialog(GalleryAnchorDetailActivity.this,"");
                    // FLAG_ANCHOR_LIST uses the photo's own album id, and other modes use the
                    // screen's albumId.
                    if (openMode == FLAG_ANCHOR_LIST) {
                        CoreManager.getCore(GalleryCore.class).batchDeletePhotos(anchorId,currentPhoto.photoAlumId,currentPhoto.photoId,photoInfoList);
                    } else {
                        CoreManager.getCore(GalleryCore.class).batchDeletePhotos(anchorId,albumId,currentPhoto.photoId,photoInfoList);
                    }
                }
            }
        });
        photoMenuItems.add(deleteItem);
    }

    /**
     * The panel is attached to the emoticon layout and the comment field. Its send action calls
     * sendComment, which reads the field rather than the text passed to onSend, and unlike the
     * send button it does not collapse the input row.
     */
    private void initEmoticonPanel() {
        emoticonPanel = new EmoticonPanel(this, findViewById(com.lib_zxing.R.id.emoticon_layout), new EmoticonPanel.OnSendListener() {
            @Override
            public void onSend(String text) {
                sendComment();
            }
        }, commentEditText);
        emoticonPanel.setPanelVisibility(View.VISIBLE);
    }

    /**
     * Trims the text, then rejects it when it is empty, longer than 16 chars (20 chars reports 4
     * over) or holds a highly sensitive word, showing a toast for each. Otherwise it shows the
     * current page's comments and posts the comment for currentPhoto. It returns true once the
     * checks pass.
     */
    private boolean sendComment() {
        boolean sended = false;
        String text = commentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            int num = text.length();
            if (num > 16) {
                Toast.makeText(this, String.format("超出限制%s个字符", num - 16), Toast.LENGTH_SHORT).show();
            } else {
                ISensitiveWordsCore sensitiveWordsClient = CoreManager.getCore(ISensitiveWordsCore.class);
                if (sensitiveWordsClient.containHighSensitiveWord(text)) {
                    toast(R.string.b9);
                } else {
                    if(currentPhoto!=null) {
                        if (photoPagerAdapter != null) {
                            photoPagerAdapter.setCommentsShown(photoList.indexOf(currentPhoto), true);
                        }
                        CoreManager.getCore(GalleryCore.class).addPhotoComment(anchorId, currentPhoto.photoId, text);
                    }
                    sended = true;
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.aai), Toast.LENGTH_SHORT).show();
        }
        return sended;
    }

    /**
     * Receives the reply to every detail query. It is ignored while paused; otherwise it dismisses
     * the loading dialog and merges the detail according to the mode. In the list modes, replies
     * for a photo other than currentPhoto are dropped, so a late reply cannot overwrite the page
     * being shown.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onNewQueryPhotoDec(int resultCode, String error, PhotoInfo detail) {
        if (isResumed) {
            if(loadingDialog!=null) {
                loadingDialog.dismissDialog();
            }
            if(resultCode == 0 ) {
                if(openMode == FLAG_NORMAL) {
                    // currentPhoto becomes the detail object, and each list entry with the same id
                    // gets the detail fields copied into it, so returning to that page shows the
                    // same values.
                    if(detail!=null&&currentPhoto.photoId == detail.photoId){
                        currentPhoto = detail;
                        if (photoList != null && photoList.size() > 0) {
                            for(int j = 0;j<photoList.size();j++) {
                                PhotoInfo bean = photoList.get(j);
                                if (bean.photoId == detail.photoId) {
                                    bean.totalNum = detail.totalNum;
                                    bean.creator = detail.creator;
                                    bean.createTime = detail.createTime;
                                    bean.permission = detail.permission;
                                    bean.photoAuthorName = detail.photoAuthorName;
                                    bean.myPraiseNum = detail.myPraiseNum;
                                    bean.photoAuthorLogo = detail.photoAuthorLogo;
                                    bean.photoName = detail.photoName;
                                }
                            }

                        }
                        if(currentPhoto.myPraiseNum >0) {
                            praiseIcon.setBackgroundResource(R.drawable.acj);
                        } else {
                            praiseIcon.setBackgroundResource(R.drawable.im);
                        }
                    }
                } else if(openMode == FLAG_HOT) {
                    // In hot mode the fields are copied into the existing currentPhoto object
                    // instead of replacing it, and the follow state of its anchor is queried
                    // again.
                    if(detail != null && currentPhoto.photoId == detail.photoId){
                        currentPhoto.creator = detail.creator;
                        currentPhoto.createTime = detail.createTime;
                        currentPhoto.photoAuthorLogo = detail.photoAuthorLogo;
                        currentPhoto.photoAuthorName = detail.photoAuthorName;
                        currentPhoto.myPraiseNum = detail.myPraiseNum;
                        currentPhoto.permission = detail.permission;
                        currentPhoto.totalNum = detail.totalNum;
                        CoreManager.getCore(SubscribeCore.class).querySubscribeState(currentPhoto.photoAnchorId);
                        if (photoList != null && photoList.size() > 0) {
                            for(int j = 0;j<photoList.size();j++) {
                                PhotoInfo bean = photoList.get(j);
                                if (bean.photoId == detail.photoId) {
                                    bean.totalNum = detail.totalNum;
                                    bean.creator = detail.creator;
                                    bean.createTime = detail.createTime;
                                    bean.permission = detail.permission;
                                    bean.photoAuthorName = detail.photoAuthorName;
                                    bean.myPraiseNum = detail.myPraiseNum;
                                    bean.photoAuthorLogo = detail.photoAuthorLogo;
                                    bean.photoName = detail.photoName;
                                }
                            }

                        }
                        if(currentPhoto.myPraiseNum >0) {
                            praiseIcon.setBackgroundResource(R.drawable.acj);
                        } else {
                            praiseIcon.setBackgroundResource(R.drawable.im);
                        }
                    }
                } else if(openMode == FLAG_QUERY_DETAIL) {
                    // The detail is appended, and the views are built only when the list has just
                    // become one long, which is the first matching reply.
                    if (detail != null && detail.photoId == currentPhoto.photoId) {
                        currentPhoto = detail;
                        photoList.add(currentPhoto);
                        if (photoList.size() == 1) {
                            initTitleView();
                            initView();
                            initViewPager();
                            initReult();
                            initListener();
                        }
                    }
                } else if(openMode == FLAG_PHOTO_ID){
                    // This mode keeps a single photo. Any earlier entry is cleared before the new
                    // detail is added. The views are built only for the first response, so a
                    // later response for an already built screen does not set up listeners again.
                    if(isResumed){
                        currentPhoto = detail;
                        boolean viewsBuilt = photoList.size() > 0;
                        if (photoList.size() > 0) {
                            photoList.clear();
                        }
                        photoList.add(currentPhoto);
                        if (!viewsBuilt) {
                            initTitleView();
                            initView();
                            initViewPager();
                            initReult();
                            initListener();
                        }
                    }
                }
            } else {
                // On failure, only the modes that build from the reply show the error text; the
                // list modes stay silent.
                if ((openMode == FLAG_QUERY_DETAIL)||(openMode == FLAG_PHOTO_ID)) {
                    if(isResumed) {
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Acts only when the reply is for the current photo. A success turns comments on, leaves input
     * mode, unlocks paging and clears the field. The report button is turned back on whatever the
     * result.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onAddPhotoComment(int result, CommentInfo comment, long U, long I) {
        Logger2.debug(this, "onAddPhotoComment result=" + result + " anchorId=" + U + " photoId=" + I);
        if (currentPhoto != null && currentPhoto.photoId == I) {
            if(result == 0) {
                GalleryConfig.barragOpen = true;
                favoriteButton.setImageResource(R.drawable.abi);
                commentInputView.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                photoPager.setCanScroll(true);
                commentEditText.setText("");
            }
            reportButton.setEnabled(true);
            reportButton.setTextColor(getResources().getColor(R.color.as));
        }
    }

    /**
     * Dismisses the progress dialog on every call, even while paused. When the current photo's id
     * is among the successful ids, FLAG_ANCHOR_LIST removes it from the local list and other modes
     * reload from GalleryCore's album cache. A failure shows the base message, followed by the
     * server message after a comma when that is not empty.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anchorId, long albumId, long requestId, int successCount, int[] successPhotoIds, int failCount, int[] failedPhotoIds, int resultCode, String message) {
        Logger2.verbose("GalleryAnchorDetailActivity", "zs -- onBatchDetelePhoto " + successPhotoIds +" succCount "+successCount);
        getDialogManager().dismissDialog();
        if (isResumed) {
            if (resultCode == 0) {
                if(successPhotoIds!=null&&successPhotoIds.length>0)
                for(int i=0;i<successPhotoIds.length;i++) {
                    if (currentPhoto.photoId == successPhotoIds[i]) {
                        if(openMode == FLAG_ANCHOR_LIST) {
                            deleteNewPeopleData();
                        } else {
                            deleteData();
                        }
                    }
                }
            }
            else {
                String msg = getString(R.string.ac4);
                Toast.makeText(this, TextUtils.isEmpty(message) ? msg : msg + "，" + message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success, list entries with the praised id other than currentPhoto itself get myPraiseNum
     * raised, because onClick has already raised the current photo's count.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onPhotoPrase(int result, String message, long I){
        if(result == 0) {
            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0004");
            if (currentPhoto.photoId == I) {
                for(PhotoInfo bean:photoList){
                    if(I == bean.photoId && bean != currentPhoto) {
                        bean.myPraiseNum++ ;
                    }
                }
            }
        }
    }

    /**
     * A successful reply for the current photo opens the share sheet, or shows a toast when the
     * list is null. A failure shows the server message first, then the base text.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onSharePhotoUrl(int result, String message, List<ShareInfo> shareInfos,long I) {
        if(result == 0) {
            if(currentPhoto.photoId == I) {
                if(shareInfos!= null) {
                    sharePhotoUrls(shareInfos);
                } else {
                    Toast.makeText(this, getString(R.string.apm), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            String msg = getString(R.string.apm);
            Toast.makeText(this, TextUtils.isEmpty(message) ? msg : message + "，" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Page 1 replaces the list and later pages are appended. pageNo ends at pageNum + 1 only when
     * the page had photos; a page-2 reply with 30 photos appends them and leaves pageNo at 3. An
     * isEnd of 0 sets hasMorePhotos, 1 clears it, and any other value leaves it unchanged.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onQueryStaggerList(StaggeredGridInfo staggeredGridInfo,int pageNum){
        if (isResumed) {
            pageNo = pageNum;
            loadingMore = false;
            Logger2.verbose("zs", "photoInfos.size " + photoList.size());
            if (staggeredGridInfo != null) {
                if (staggeredGridInfo.isEnd == 0) {
                    hasMorePhotos = true;
                } else if (staggeredGridInfo.isEnd == 1) {
                    hasMorePhotos = false;
                }
                if (staggeredGridInfo.photos != null && staggeredGridInfo.photos.size() > 0) {
                    if (pageNum == 1) {
                        changeData(staggeredGridInfo);
                    } else {
                        updateData(staggeredGridInfo);

                    }
                    pageNo++;
                }
            }
        }
    }


    /**
     * Replies for a type other than hot are ignored. pageNo becomes pageNum and goes up by one
     * only when hasMorePhotos is false, so a page-2 reply with hasMorePhotos false leaves pageNo
     * at 3. A null list still updates the flags.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onBatchHotPhotoList(List<PhotoInfo> photoInfos, int pageNum,boolean hasMorePhotos){
        if (photoType == GalleryCore.TYPE_HOT) {
            hideStatus();
            loadingMore = false;
            this.hasMorePhotos = hasMorePhotos;
            pageNo = pageNum;
            Logger2.verbose("zs", "photoInfos.size " + (photoInfos == null ? "null" : photoInfos.size()) + " pageNo " + pageNum);
            if (photoInfos != null) {
                if (pageNum == 1) {
                    changeData(photoInfos);
                } else {
                    fllushData(photoInfos);
                }
                if (!this.hasMorePhotos) {
                    pageNo++;
                }
            }
        }

    }

    /**
     * Mirrors onBatchHotPhotoList for the recent type, with the same paging and flag rules.
     */
    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onBatchRecentPhotoList(List<PhotoInfo> photoInfos, int pageNum,boolean hasMorePhotos){
        if (photoType == GalleryCore.TYPE_RECENT) {
            hideStatus();
            Logger2.verbose("zs", "photoInfos.size " + (photoInfos == null ? "null" : photoInfos.size()) + " pageNo " + pageNum);
            loadingMore = false;
            this.hasMorePhotos = hasMorePhotos;
            pageNo = pageNum;
            if (photoInfos != null) {
                if (pageNum == 1) {
                    changeData(photoInfos);
                } else {
                    fllushData(photoInfos);
                }
                if (!this.hasMorePhotos) {
                    pageNo++;
                }
            }
        }
    }

    /**
     * Replaces both photoList and the adapter data with the page. When a restore is waiting, it
     * also writes the title and selects currentPhoto's page.
     */
    public void changeData(StaggeredGridInfo staggeredGridInfo) {
        if(staggeredGridInfo!=null&&staggeredGridInfo.photos!=null&&staggeredGridInfo.photos.size()>0) {
            photoList.clear();
            photoList.addAll(staggeredGridInfo.photos);
            photoPagerAdapter.setData(staggeredGridInfo.photos);
            if (needsLocate) {
                needsLocate = false;
                if (openMode == FLAG_NORMAL) {
                    titleBar.setTitlte(photoList.indexOf(currentPhoto) + 1 + "/" + photoList.size());
                } else if (openMode == FLAG_HOT || openMode == FLAG_QUERY_DETAIL) {
                    titleBar.setTitlte(getContext().getString(R.string.ae7));
                }
                photoPager.setCurrentItem(photoList.indexOf(currentPhoto));
            }
        }

    }

    /**
     * Appends the page to photoList and the adapter. Adding at index size is the same as adding at
     * the end.
     */
    public void updateData(StaggeredGridInfo staggeredGridInfo) {
        if (staggeredGridInfo != null && staggeredGridInfo.photos != null && staggeredGridInfo.photos.size() > 0) {
            photoList.addAll(photoList.size(), staggeredGridInfo.photos);
            photoPagerAdapter.addData(staggeredGridInfo.photos);
            if (needsLocate) {
                needsLocate = false;
                if(openMode == FLAG_NORMAL) {
                    titleBar.setTitlte(photoList.indexOf(currentPhoto) + 1 + "/" + photoList.size());
                } else if(openMode == FLAG_HOT||openMode == FLAG_QUERY_DETAIL){
                    titleBar.setTitlte(getContext().getString(R.string.ae7));
                }
                photoPager.setCurrentItem(photoList.indexOf(currentPhoto));
            }
        }
    }



    /**
     * Replaces the list from a hot or recent page. When locating, only the fixed title is written,
     * because these lists are shown in FLAG_HOT.
     */
    public void changeData(List<PhotoInfo> list) {
        if (list != null && list.size() > 0) {
            photoList.clear();
            photoList.addAll(list);
            photoPagerAdapter.setData(list);
            if (needsLocate) {
                needsLocate = false;
                if (openMode == FLAG_HOT || openMode == FLAG_QUERY_DETAIL) {
                    titleBar.setTitlte(getContext().getString(R.string.ae7));
                }
                photoPager.setCurrentItem(photoList.indexOf(currentPhoto));
            }
        }
    }

    /**
     * Appends a hot or recent page to photoList and the adapter, and selects currentPhoto's page
     * if a restore is waiting.
     */
    public void fllushData(List<PhotoInfo> list) {
        if (list != null && list.size() > 0) {
            photoList.addAll(photoList.size(), list);
            photoPagerAdapter.addData(list);
            if (needsLocate) {
                needsLocate = false;
                if (openMode == FLAG_HOT||openMode == FLAG_QUERY_DETAIL) {
                    titleBar.setTitlte(getContext().getString(R.string.ae7));
                }
                photoPager.setCurrentItem(photoList.indexOf(currentPhoto));
            }
        }
    }


    /**
     * Reloads the album from GalleryCore's cache after a delete and keeps the same position,
     * clamped to the new size. Deleting index 9 of 10 photos leaves 9, so the index becomes 8. A
     * missing or empty album finishes the activity, and the toast appears before this check.
     */
    public void deleteData() {
        AlbumInfo albumInfo = CoreManager.getCore(GalleryCore.class).getAlbumInfo(anchorId,albumId);
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        if(albumInfo!=null&&albumInfo.photos!=null&&albumInfo.photos.size()>=1) {
            int index = photoList.indexOf(currentPhoto);
            photoList.clear();
            photoList.addAll(albumInfo.photos);
            if (index >= photoList.size()) {
                index = photoList.size() - 1;
            }
            currentPhoto = photoList.get(index);
            initViewPager();
        }else{
            finish();
        }
    }

    /**
     * Removes the current photo from the passed list and keeps its position, clamped. Removing
     * index 2 of 3 leaves 2 photos, so the index becomes 1. Removing the only photo finishes the
     * activity.
     */
    public void deleteNewPeopleData() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            if(photoList!=null&&photoList.size()>0) {
                int index = photoList.indexOf(currentPhoto);
                photoList.remove(currentPhoto);
                if (photoList.size() <= 0) {
                    finish();
                    return;
                }
                if (index >= photoList.size()) {
                    index = photoList.size() - 1;
                }
                currentPhoto = photoList.get(index);
                changeViewPager();
            }  else{
                finish();
            }
    }

    /**
     * Swaps the emoticon button for the cancel button, collapses the comment bar unless the
     * emoticon panel is visible, closes the keyboard, and shows the current page's comments again.
     */
    public void hideSofKeyboard() {
        emoticonButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        if (commentBarView != null) {
            if (emoticonPanel == null || (emoticonPanel != null && emoticonPanel.getPanelVisibility() != View.VISIBLE)) {
                commentBarView.setVisibility(View.GONE);
            }
        }
        KeyboardUtils.hideSoftKeyboard(this, commentEditText);
        if (photoPagerAdapter != null) {
            photoPagerAdapter.setCommentsShown(photoList.indexOf(currentPhoto), true);
        }
    }

    /**
     * Hands the two JSON strings below, together with anchorId, to ShareHelper.share.
     */
    private void shareToExternal() {
        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0012");
        String sharePhoto = buildPhotoShareJson();
        String shareData = buildShareExtraJson();
        ShareHelper.share(this, 2, 2L,
                anchorId, sharePhoto, shareData, "", null, null, null);
    }

    /**
     * Chooses between two labels depending on whether NetworkUtils reports a connection.
     */
    private String getShareLabel() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            return getString(R.string.bv);
        }

        return getString(R.string.be);
    }

    /**
     * Builds {id, title, type, createTime, contents:[{type, value}]}. The id joins 2, anchorId,
     * albumId and the photo id with underscores, so anchor 5, album 7, photo 9 gives 2_5_7_9. Each
     * put has its own try, so one failure does not drop the other keys.
     */
    private String buildPhotoShareJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", "2_" + anchorId + "_" + albumId +"_"+ currentPhoto.photoId);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        String title = currentPhoto.photoName == null ? "" : currentPhoto.photoName;
        try {
            json.put("title", title);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        try {
            json.put("type", 2);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        // createTimeStamp is taken as epoch milliseconds and formatted as year-month-day
        // hour:minute.
        Date date = new Date(currentPhoto.createTimeStamp);
        String createTime = DateFormats.getFormat("yyyy-MM-dd HH:mm").format(date);
        try {
            json.put("createTime", createTime);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        JSONArray jsonArray = new JSONArray();

        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("type", 2);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        try {
            contentJson.put("value", currentPhoto.photoUrl);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        jsonArray.put(contentJson);
        try {
            json.put("contents", jsonArray);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        return json.toString();
    }

    /**
     * Builds {uid, albumId, photoId}. uid is the anchorId field, while albumId comes from the
     * photo and not from the screen's albumId.
     */
    private String buildShareExtraJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", anchorId);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        try {
            json.put("albumId", currentPhoto.photoAlumId);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        try {
            json.put("photoId", currentPhoto.photoId);
        } catch (Throwable e) {
            Logger2.printStackTrace(TAG, e);
        }

        return json.toString();
    }

    /**
     * Stops when no ShareApi is registered. Otherwise it sorts the returned infos into the five
     * fields by model name, ignoring unknown models and letting later duplicates win. It then
     * builds one request from several targets: the title from qq friend, titleUrl and image from
     * weibo, and url and text from wechat friend.
     */
    private void sharePhotoUrls(List<ShareInfo> shareInfos) {
        ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if(shareApi==null){
            Logger2.warn("share","shareapi is null");
            return;
        }
        if(shareInfos !=null&&shareInfos.size()>0) {
            for(ShareInfo shareInfo:shareInfos) {
                if(shareInfo.model.equals("weibo")) {
                    weiboShare = shareInfo;
                } else if(shareInfo.model.equals("weixin_friend")) {
                    wechatFriendShare = shareInfo;
                } else if(shareInfo.model.equals("weixin_zone")) {
                    wechatZoneShare = shareInfo;
                } else if(shareInfo.model.equals("qq_friend")) {
                    qqFriendShare = shareInfo;
                } else if(shareInfo.model.equals("qq_zone")) {
                    qqZoneShare = shareInfo;
                }
            }
            ShareRequest shareRequest = new ShareRequest();

            final String copyText = qqFriendShare.shareUrl;
            shareRequest.title = qqFriendShare.shareTitle;
            shareRequest.titleUrl = weiboShare.shareUrl;
            shareRequest.url = wechatFriendShare.shareUrl;
            shareRequest.text = wechatFriendShare.shareContent;
            shareRequest.showText = true;
            shareRequest.context = getContext();
            shareRequest.notificationIcon = R.drawable.ly;
            shareRequest.imageUrl = weiboShare.picurl;
            // When the qq friend url is empty and weibo has no picture url, a bundled drawable is
            // decoded and used as the image data.
            if (TextUtils.isEmpty(copyText)) {
                if (StringUtils.isEmpty(shareRequest.imageUrl)) {
                    shareRequest.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
                } else {
                    shareRequest.imageUrl = weiboShare.picurl;
                }
            }

            // The copy action copies the qq friend url, or an empty string when that url is null.
            shareRequest.copyClickListener = new BaseCopyClickListener() {

                @Override
                public String makeCopyText() {
                    return copyText == null ? "" : copyText;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    shareCode = "06";//复制
                    LiveStatistics.reportShareClick(shareCode, 9);
                }

            };

            // For each chosen platform, the share params are adjusted and shareModel and shareCode
            // are recorded, then the click is reported. Wechat friend keeps the values from the
            // request. Names are compared with ShareApi's names, or with the literals QZone and
            // QQ.
            shareApi.showShare(this, shareRequest, new BaseShareContentCustomizeCallback() {
                @Override
                public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                    String platfomrName;
                    if(platform.getName()==null) {
                        platfomrName = "";
                    } else {
                        platfomrName = platform.getName();
                    }
                    Logger2.info(this, "platformName=" + platfomrName);

                    if (platfomrName.equals(shareApi.getWechatMomentsName())) {
                        paramsToShare.setTitle(wechatZoneShare != null?(wechatZoneShare.shareTitle + wechatZoneShare.shareContent):"");
                        shareModel = "weixin_zone";
                        shareCode = "02";//微信朋友圈
                    } else if (platfomrName.equals(shareApi.getSinaWeiboName())){
                        paramsToShare.setText(weiboShare.shareContent + weiboShare.shareUrl);
                        paramsToShare.setTitle("");
                        paramsToShare.setUrl(weiboShare.shareUrl);
                        paramsToShare.setTitleUrl(weiboShare.shareUrl);
                        shareModel = "weibo";
                        shareCode = "00";//微博
                    } else if ("QZone".equals(platfomrName)) {
                        paramsToShare.setText(qqZoneShare.shareContent);
                        shareModel = "qq_zone";
                        shareCode = "05";//QQ空间
                    } else if ("QQ".equals(platfomrName)) {
                        paramsToShare.setText(qqFriendShare.shareContent);
                        shareModel = "qq_friend";
                        shareCode = "04";//QQ好友
                    } else if (platfomrName.equals(shareApi.getWechatName())) {
                        shareModel = "weixin_friend";
                        shareCode = "01";//微信好友
                    }
                    LiveStatistics.reportShareClick(shareCode, 9);
                    return false;
                }
            }, new BasePlatformActionListener() {
                @Override
                public void onComplete(BasePlatform platform, int i, HashMap<String, Object> res) {
                    Logger2.info(this, "share ok!");
                    long uid = ServiceLocator.getService(IAuthCore.class).getUserId();
                    ServiceLocator.getService(StatisticCore.class).reportEvent(uid, "1001", "0010");
                    if(currentPhoto!=null) {
                        CoreManager.getCore(GalleryCore.class).reportShareResult(anchorId,albumId,currentPhoto.photoId,1,shareModel,-1L,uid);
                    }
                    LiveStatistics.reportShareSuccess(shareCode, 9);
                }

                @Override
                public void onError(BasePlatform platform, int i, Throwable t) {
                    Logger2.error(this, "share error=%s", t);

                }

                @Override
                public void onCancel(BasePlatform platform, int i) {
                    Logger2.debug(this, "cancel share");
                }
            });
        }
    }

    /**
     * Picks .gif or .jpg when ImageLoader recognises the url, and .png otherwise, then names the
     * file with the current time in milliseconds. On success, a media scan broadcast adds the
     * saved file to the media store. Errors from the request show a toast, and a failure to build
     * it is only logged.
     */
    private void savePhotoToGallery() {
        String suffix;
        if (ImageLoader.isGif(currentPhoto.photoUrl)) {
            suffix = ".gif";
        } else if(ImageLoader.isJpg(currentPhoto.photoUrl)){
            suffix = ".jpg";
        } else {
            suffix = ".png";
        }
        String fileName = System.currentTimeMillis() + suffix;
        FileTarget fileRequestParams = new FileTarget(SAVE_DIR, fileName);
        try {
            FileRequest fileRequest = new PhotoBytesRequest(this, fileRequestParams);
            fileRequest.setSuccessListener(new OnRequestSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    onSaveSuccess((SavedFile) result);
                }

                public void onSaveSuccess(SavedFile savedFile) {
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1001", "0011");
                    Logger2.verbose(this, "SavePhotoRequest " + savedFile);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(savedFile.getFile());
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Logger2.info(this, "DownloadPicTask destFile=" + savedFile.getFile().getAbsolutePath());
                    Toast.makeText(GalleryAnchorDetailActivity.this, "图片保存至" + savedFile.getFileName(), Toast.LENGTH_LONG).show();
                }
            });

            fileRequest.setErrorListener(new OnRequestErrorListener() {
                @Override
                public void onError(FileRequestException e) {
                    Toast.makeText(GalleryAnchorDetailActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    Logger2.warn(TAG, "save pic error:" + e.getMessage());
                }
            });
            FileRequestManager.getInstance().execute(fileRequest);

        } catch (FileRequestException e) {
            Logger2.error(this, "Save photo error.", e);
        }
    }

    /**
     * Reads the bytes from the image cache entry for currentPhoto's url when the request runs, not
     * when it is built, so they belong to whichever photo is current at that moment.
     */
    public class PhotoBytesRequest extends BaseFileRequest {

        public PhotoBytesRequest(Context context, FileRequestParams params) {
            super(context, params);
        }

        @Override
        public byte[] readBytes() {
            return ImageLoader.getInstance().getImageCache().get(CacheKeys.forUrl(currentPhoto.photoUrl)).data;
        }
    }

    /**
     * After a login, GalleryCore is asked to refresh its data.
     */
    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        CoreManager.getCore(GalleryCore.class).refreshAfterLogin();
    }

}
