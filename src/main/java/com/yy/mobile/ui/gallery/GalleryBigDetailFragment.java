/*
 * Shows one gallery photo at large size, with its creator line, comment and praise counts, an
 * author bar with a follow control, a combine button and a layer of comment bubbles over the
 * picture. Data comes in through updateData or restored instance state, and initView then binds
 * the views and calls addData. addData loads the image and, once a drawable exists, calls
 * applyImageSize to work out the view and scaled-picture sizes that the bubble layer and the
 * comment positions depend on. Core events, marked @CoreEvent, refresh the photo and drive the
 * comment flow: onSendComment places a draft bubble, onPublishComment sends its scaled position,
 * and onAddPhotoComment moves the bubble to the top layer. Most gallery handlers do nothing while
 * resumed is false.
 */
package com.yy.mobile.ui.gallery;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.barrag.BubbleBarragView;
import com.yy.mobile.ui.gallery.barrag.BubbleView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.ui.utils.UiNavigator;
import com.yy.mobile.ui.utils.DefaultFaceImageLoader;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.CanDisableScrollView;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryManager;
import com.garvato.core.gallery.GalleryConfig;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.PraiseRecord;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener, so taps on the author, the moments link, the avatar and
 * the follow controls all go through one switch on the view id in onClick.
 */
public class GalleryBigDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compared against 103, TYPE_HOT and TYPE_RECENT to decide whether the author bar, the follow
     * action and the self-comment bubble layer apply; updateData overwrites it and
     * onSaveInstanceState keeps it.
     */
    private int photoType = 100;
    /**
     * The photo being shown; the query and open-comment handlers change its fields in place rather
     * than swap it, so every reader sees the refreshed values.
     */
    private PhotoInfo photoInfo;
    /**
     * Copy of the photo id, used by the event handlers to ignore events for other photos.
     */
    private long photoId;
    public static final String BUBBLE_VIEW_KEY = "bubbleview";

    private TextView commentCountView;
    private TextView praiseCountView;
    /**
     * Passed to setBarragDataWithSelf only when photoType is 103 and it is non-null; otherwise the
     * plain setBarragData path runs.
     */
    private CommentInfo anchorComment;
    /**
     * Built in onSendComment with random margins and read again in onPublishComment, so a publish
     * event must follow a send event for this fragment.
     */
    private RelativeLayout.LayoutParams sendLayoutParams;
    /**
     * picScaleWidth/picScaleHeight hold the picture's fitted size inside the view, and
     * viewWidth/viewHeight hold the image view's size; applyImageSize sets all four and they feed
     * the bubble layer and the percentage conversions.
     */
    private int picScaleWidth = 0;
    private int picScaleHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int screenWidth;
    /**
     * Screen height minus 50 raw pixels, set in initView; applyImageSize caps tall images against
     * it.
     */
    private int availableHeight;
    private int spareValue;
    private int spareCount = 0;
    /**
     * anchorId and albumId, together with photoId, identify the photo for event filtering, cache
     * lookups and publishing.
     */
    private long anchorId;
    private long albumId;
    /**
     * Text from the last onSendComment, sent by onPublishComment.
     */
    private String sendContent = "";
    /**
     * Set to 0 by updateData for hot and recent photos and to 1 otherwise, and kept across
     * recreation.
     */
    private int withTotalNum = 1;
    private DialogManager dialogManager;

    @Override
    public void onClick(View v) {
        // Avatar and author taps report a statistics event with the current user id before they
        // navigate.
        switch (v.getId()) {
            case R.id.awz://点击头像跳转到用户详情
                ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1002", "0010");
                // A creator flag of 0 opens the user page; any other value opens the anchor page.
                if (photoInfo.isCreatorAnchor == 0) {
                    UiNavigator.toUserPage(getActivity(), photoInfo.createUid, 3);
                } else {
                    UiNavigator.toAnchorPage(getActivity(), photoInfo.createUid);
                }
                break;
            case R.id.ax0: //进入图片详情
                UiNavigator.toMoments(getActivity(), -1, photoInfo.createUid, 1);
                break;
            // The avatar and the author click area share one branch.
            case R.id.a_c:
            case R.id.a_e:
                ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1003", "0005");
                // isAnchor 1 opens the anchor page and 0 the user page; any other value only
                // records the statistics event.
                if (photoInfo.isAnchor == 1) {//主播
                    UiNavigator.toAnchorPage(getContext(), anchorId);
                } else if (photoInfo.isAnchor == 0) {
                    UiNavigator.toUserPage(getContext(), anchorId, 3);
                }
                break;
            case R.id.a_h:
            case R.id.a_i://关注作者
            {

                // Logged-out users get the login dialog and no statistics are reported.
                if (CoreManager.getAuthCore().isLogined()) {
                    // This extra event is only sent when isEntUser is false; that flag stays false
                    // until onCreate or onRequestProfile finds a userType of 1.
                    if (!isEntUser) {
                        ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1005", "0003");
                    }
                    ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1003", "0006");
                    // The follow request only goes out for the three photo types that show the
                    // author bar; for other types the tap just records statistics.
                    if (photoType == 103 || photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT) {
                        // Following yourself is refused with a toast and an early return; the
                        // result of a real request comes back through onSubscribeResult.
                        if (CoreManager.getAuthCore().getUserId() == anchorId) {
                            Toast.makeText(getContext(), "自己不能关注自己哦！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        CoreManager.getCore(SubscribeCore.class).subscribe(anchorId);
                    }
                } else {
                    showLoginDialog();
                }
            }
            break;
            default:
                break;
        }
    }


    private RecycleImageView bigImageView;
    private ViewGroup topBubbleContainer;
    private ViewGroup bottomBubbleContainer;

    private BubbleBarragView barragView;
    private View sendBar;
    private RecycleImageView combineButton;

    private TextView photoNameView;
    private TextView creatorView;
    private TextView momentView;
    private TextView praiseTipView;
    private CanDisableScrollView scrollView;

    private View authorLayout;
    private CircleImageView authorAvatar;
    private View authorClickView;
    private TextView authorNameView;
    private TextView totalNumView;
    private TextView attentionButton;
    private TextView attentionDoneView;
    private ImageView attentionIcon;
    private static final String PHOTO_INFO_KEY = "photoinfo";


    /**
     * The arguments bundle is empty, so the photo must be supplied through updateData or restored
     * state.
     */
    public static GalleryBigDetailFragment newInstance() {
        GalleryBigDetailFragment fragment = new GalleryBigDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryBigDetailFragment() {
    }

    private long userId = 0;
    private boolean isEntUser = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the cached profile of the logged-in user; on a cache miss it requests it, and
        // onRequestProfile later sets isEntUser.
        userId = ServiceLocator.getCore(IAuthCore.class).getUserId();
        EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getCachedEntUserInfo(userId);
        if (userInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestEntUserInfo(userId);
        } else {
            isEntUser = (userInfo.userType == 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.n4, container, false);
        // Keys match those written in onSaveInstanceState; a missing key falls back to 0 or false,
        // including photoType.
        if (savedInstanceState != null) {
            photoInfo = savedInstanceState.getParcelable("gallery_click_photo");
            photoId = savedInstanceState.getLong("gallery_photo_id", 0);
            photoType = savedInstanceState.getInt("gallery_photo_type", 0);
            anchorComment = savedInstanceState.getParcelable("gallery_anchor_commentinfo");
            anchorId = savedInstanceState.getLong("gallery_anthor_id", 0);
            albumId = savedInstanceState.getLong("gallery_alum_id", 0);
            withTotalNum = savedInstanceState.getInt("gallery_anthor_withtotalnum", 0);
            // Restores the global combine flag saved below, so initCombineButton can show the
            // button even if the manager's flag was reset.
            combineLock = savedInstanceState.getBoolean("gallery_combine_lock");
        }

        // Runs after the restore, so initView and addData see the restored photo and type.
        initView(view);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo and its id are written only when a photo exists; the id comes from
        // photoInfo.photoId, not from the photoId field.
        if (photoInfo != null) {
            outState.putParcelable("gallery_click_photo", photoInfo);
            outState.putLong("gallery_photo_id", photoInfo.photoId);
        }

        outState.putInt("gallery_photo_type", photoType);
        outState.putLong("gallery_alum_id", albumId);
        outState.putLong("gallery_anthor_id", anchorId);
        outState.putInt("gallery_anthor_withtotalnum", withTotalNum);
        outState.putParcelable("gallery_anchor_commentinfo", anchorComment);

        // Saves GalleryManager's shared flag, not this fragment's own combineLock field.
        outState.putBoolean("gallery_combine_lock", GalleryManager.getInstance().combineLock);
    }

    @Override
    public void onDestroyView() {
        // Stops the bubble layer, and clears the container references so later event handlers pass
        // their null checks and skip them.
        super.onDestroyView();
        if (barragView != null) {
            barragView.stopBarrag();
        }
        if (topBubbleContainer != null) {
            topBubbleContainer = null;
        }
        if (bottomBubbleContainer != null) {
            bottomBubbleContainer = null;
        }

    }


    /**
     * Gate for the event handlers; setBubbleViewPause and setBubbleViewResume toggle it and are
     * public so other code can drive it too.
     */
    public boolean resumed = true;

    @Override
    public void onResume() {
        super.onResume();
        setBubbleViewResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        setBubbleViewPause();
    }

    public void setBubbleViewPause() {
        // Clears the gate before pausing, so events arriving while paused are dropped.
        resumed = false;
        if (barragView != null) {
            barragView.pauseBarrag();
        }
    }

    public void setBubbleViewResume() {
        // The gate opens in any case, but the bubble layer only resumes when
        // GalleryConfig.barragOpen is set.
        resumed = true;
        if (barragView != null && GalleryConfig.barragOpen) {
            barragView.resumeBarrag();
        }
    }


    /**
     * Issues the detail query; the answer arrives in onNewQueryPhotoDec.
     */
    public void initNewQueryPhotoDec(int photoType, long anthorId, long alumId, long picId, int offset, int limit) {
        Logger2.debug("GalleryQuery---", "GalleryQuery initNewQueryPhotoDec");
        CoreManager.getCore(GalleryCore.class).queryPhotoDetail(photoType, anthorId, alumId, picId, offset, limit);
    }

    /**
     * Binds every view, shows the author bar for the three author types, sets the initial image
     * height, renders the photo through addData and then attaches the click listeners.
     */
    public void initView(View view) {
        Logger2.debug("GalleryQuery---", " GalleryBigDetailFragment initView ");
        commentCountView = (TextView) view.findViewById(R.id.awu);
        praiseCountView = (TextView) view.findViewById(R.id.aww);

        scrollView = (CanDisableScrollView) view.findViewById(R.id.awj);

        photoNameView = (TextView) view.findViewById(R.id.awy);
        creatorView = (TextView) view.findViewById(R.id.awz);
        momentView = (TextView) view.findViewById(R.id.ax0);

        bigImageView = (RecycleImageView) view.findViewById(R.id.awl);
        barragView = (BubbleBarragView) view.findViewById(R.id.awm);
        topBubbleContainer = (ViewGroup) view.findViewById(R.id.awn);

        sendBar = view.findViewById(R.id.awo);
        bottomBubbleContainer = (ViewGroup) view.findViewById(R.id.awp);

        combineButton = (RecycleImageView) view.findViewById(R.id.awx);

        authorAvatar = (CircleImageView) view.findViewById(R.id.a_c);
        authorLayout = view.findViewById(R.id.awk);

        authorClickView = view.findViewById(R.id.a_e);
        authorNameView = (TextView) view.findViewById(R.id.a_f);
        totalNumView = (TextView) view.findViewById(R.id.a_g);

        attentionButton = (TextView) view.findViewById(R.id.a_i);
        attentionDoneView = (TextView) view.findViewById(R.id.a_j);
        attentionIcon = (ImageView) view.findViewById(R.id.a_h);
        // Author details are filled only when a photo is already present; onNewQueryPhotoDec
        // refreshes them later for TYPE_HOT.
        if (photoType == 103 || photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT) {
            authorLayout.setVisibility(View.VISIBLE);
            if (photoInfo != null) {
                FaceImageLoader.loadFace(photoInfo.photoAuthorLogo,
                        -1, FaceHelperFactory.FaceType.FriendFace, authorAvatar,
                        ImageOptions.faceOptions(), R.drawable.nq);
                if (!StringUtils2.isEmpty(photoInfo.photoAuthorName)) {
                    authorNameView.setText(photoInfo.photoAuthorName);
                }

                // The total-count label is built around photoInfo.totalNum.
                totalNumView.setText("共" + photoInfo.totalNum + "张图片");

            }
        } else {
            authorLayout.setVisibility(View.GONE);
        }

        // Screen size is captured here and reused by applyImageSize, onSendComment and the new
        // BubbleView.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        availableHeight = dm.heightPixels - 50;

        // Starts the image area as a square of screen width until applyImageSize knows the
        // drawable's real size.
        bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth));

        addData();

        momentView.setOnClickListener(this);
        creatorView.setOnClickListener(this);
        bigImageView.setOnClickListener(bigImageClickListener);
        // The bubble layer shares the image's click handler, so a tap on either opens the preview.
        barragView.setClickListener(bigImageClickListener);
        // Shows the combine button if allowed and sets its listener.
        initCombineButton();

        authorAvatar.setOnClickListener(this);
        authorClickView.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        attentionIcon.setOnClickListener(this);

    }


    /**
     * A null photo keeps the current photoInfo, but photoId is always re-read from it. For hot and
     * recent photos the ids come from the photo itself; otherwise the passed ids are used.
     */
    public void updateData(final PhotoInfo photo, long anthorId, long alumId, int type, CommentInfo anchorComment) {
        Logger2.debug("GalleryQuery--- ", " GalleryBigDetailFragment updateData ");
        if (photo != null) {
            photoInfo = photo;
        }
        photoId = photoInfo.photoId;
        photoType = type;
        this.anchorComment = anchorComment;
        if (photo != null && (photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT)) {
            anchorId = photo.photoAnchorId;
            albumId = photo.photoAlumId;
            withTotalNum = 0;
        } else {
            anchorId = anthorId;
            albumId = alumId;
            withTotalNum = 1;
        }
    }

    /**
     * Builds the moments label: the leading space is replaced by an icon and the rest of the text
     * is tinted.
     */
    public SpannableString getMomentSpannableString() {
        SpannableString ss = new SpannableString(" " + getString(R.string.ms));
        Drawable d = getContext().getResources().getDrawable(R.drawable.aaq);
        // ImageSpan draws nothing sensible without bounds, so the drawable gets its intrinsic size
        // first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // The span covers only index 0, the space added as a placeholder for the icon.
        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.bl)), 1, ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Renders photoInfo into the views, starts the image load, and if a drawable is already
     * present sizes the image and feeds the comments to the bubble layer. initView,
     * onNewQueryPhotoDec and onOpenComment all call it; it returns at once when there is no photo.
     */
    public void addData() {
        if (photoInfo == null) {
            return;
        }

        // The name shows only when it is non-empty, the category is non-null and the category is
        // not "dynamic".
        if (photoInfo.photoName != null && !photoInfo.photoName.equals("") && photoInfo.category != null && !"dynamic".equals(photoInfo.category)) {
            photoNameView.setText(photoInfo.photoName);
            photoNameView.setVisibility(View.VISIBLE);
        } else {
            photoNameView.setVisibility(View.GONE);
        }
        // The creator line is the prefix character plus creator plus time; for "dynamic" photos
        // the time is replaced by string mt, and with no time only the creator follows the prefix.
        if (photoInfo.creator != null) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fffac200"));
            SpannableStringBuilder spBuilder;
            if (photoInfo.createTime != null) {
                spBuilder = new SpannableStringBuilder("由" + photoInfo.creator + photoInfo.createTime);
                if ("dynamic".equals(photoInfo.category)) {
                    spBuilder = new SpannableStringBuilder("由" + photoInfo.creator + getString(R.string.mt));
                }
            } else {
                spBuilder = new SpannableStringBuilder("由" + photoInfo.creator);
            }
            // Colors exactly the creator's name, which starts after the one-character prefix: a
            // creator "Ann" spans indexes 1 to 4.
            spBuilder.setSpan(colorSpan, 1, String.valueOf(photoInfo.creator).toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            creatorView.setText(spBuilder);
            // The moments link shows only for "dynamic" photos and stays untouched when creator is
            // null.
            if ("dynamic".equals(photoInfo.category)) {
                momentView.setVisibility(View.VISIBLE);
                momentView.setText(getMomentSpannableString());
            } else {
                momentView.setVisibility(View.GONE);
            }
        }
        // Counts above 9999 are shortened by formatCount, for example 12345 becomes "1.2万";
        // smaller counts are shown as plain numbers.
        if (photoInfo.commentNum > 9999) {
            commentCountView.setText(formatCount(photoInfo.commentNum));
        } else {
            commentCountView.setText(photoInfo.commentNum + "");
        }
        if (photoInfo.praiseNum > 9999) {
            praiseCountView.setText(formatCount(photoInfo.praiseNum));
        } else {
            praiseCountView.setText(photoInfo.praiseNum + "");
        }

        // photoInfo.comments may be null here; the log then reports a size of 0.
        Logger2.debug("GalleryDetail", "comments size=" + (photoInfo.comments == null ? 0 : photoInfo.comments.size()) + " comments=" + photoInfo.comments);
        // Direct-load URLs take no success callback, so in that branch only the synchronous sizing
        // further down can feed the bubble layer.
        if (ImageLoader.isDirectLoadUrl(photoInfo.photoUrl)) {
            ImageLoader.getInstance().loadImageDirect(photoInfo.photoUrl, bigImageView, ImageOptions.photoOptions(), R.drawable.po, R.drawable.po,
                    new DefaultFaceImageLoader(true));
        } else {
            // The success callback repeats the visibility, sizing and bubble-feeding steps,
            // because the drawable may not be set yet when the synchronous code below runs.
            ImageLoader.getInstance().loadImageWithCallback(photoInfo.photoUrl, bigImageView, ImageOptions.photoOptions(), R.drawable.po
                    , R.drawable.po, ImageLoader.getInstance().getDefaultConfig(),
                    new ImageLoadSuccessListener() {
                        @Override
                        public void onResponse(Object response) {
                            Logger2.debug("GalleryDetail", " GalleryBigDetailFragment response" + response);
                            if (GalleryConfig.barragOpen) {//打开弹幕
                                barragView.setVisibility(View.VISIBLE);
                                if (topBubbleContainer != null) {
                                    topBubbleContainer.setVisibility(View.VISIBLE);
                                }
                                if (bottomBubbleContainer != null) {
                                    bottomBubbleContainer.setVisibility(View.VISIBLE);
                                }
                            }

                            // With no drawable there is no size to use, so the bubble layer stays
                            // unfed.
                            if (bigImageView.getDrawable() == null) {
                                return;
                            }
                            Logger2.debug("GalleryDetail", "bigImageView drawable rect=" + bigImageView.getDrawable().getBounds());
                            applyImageSize(bigImageView.getDrawable().getBounds().width(), bigImageView.getDrawable().getBounds().height());


                            if (GalleryConfig.barragOpen) {
                                // Type 103 with an anchor comment uses the variant that also takes
                                // that comment; every other case gets the plain comment list.
                                if (photoType == 103 && anchorComment != null) {//打开弹幕
                                    barragView.setBarragDataWithSelf(anchorId, albumId, photoId,
                                            photoInfo.comments,
                                            viewWidth, viewHeight, picScaleWidth, picScaleHeight, anchorComment);
                                } else {
                                    barragView.setBarragData(anchorId, albumId, photoId, photoInfo.comments,
                                            viewWidth, viewHeight, picScaleWidth, picScaleHeight);
                                }
                            }

                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            // Failures are only logged; the bubble layer is not fed.
                            Logger2.debug("GalleryDetail", " GalleryBigDetailFragment RequestError" + error);
                        }
                    });
        }
        // Synchronous path: the bubble views are shown right after the load starts if bubbles are
        // enabled.
        if (GalleryConfig.barragOpen) {//打开弹幕
            barragView.setVisibility(View.VISIBLE);
            if (topBubbleContainer != null) {
                topBubbleContainer.setVisibility(View.VISIBLE);
            }
            if (bottomBubbleContainer != null) {
                bottomBubbleContainer.setVisibility(View.VISIBLE);
            }
        }

        // The drawable is often absent at this point; the load callback then does the sizing
        // instead.
        if (bigImageView.getDrawable() == null) {
            return;
        }
        applyImageSize(bigImageView.getDrawable().getBounds().width(), bigImageView.getDrawable().getBounds().height());

        if (GalleryConfig.barragOpen) {
            if (photoType == 103 && anchorComment != null) {//打开弹幕
                barragView.setBarragDataWithSelf(anchorId, albumId, photoId,
                        photoInfo.comments,
                        viewWidth, viewHeight, picScaleWidth, picScaleHeight, anchorComment);
            } else {
                barragView.setBarragData(anchorId, albumId, photoId, photoInfo.comments,
                        viewWidth, viewHeight, picScaleWidth, picScaleHeight);
            }
        }
    }

    /**
     * Sets viewHeight from the drawable's shape and derives the picture's fitted size. Example:
     * screenWidth 1080 and a 800x600 drawable give a square 1080 view, and since 1.33 is not below
     * 1.0 the picture scales on width to 1080x810.
     */
    private void applyImageSize(int w, int h) {
        Logger2.debug("GalleryDetail", "bigImageView drawable rect width=" + w + " height=" + h);
        // viewWidth is always the screen width and is set before the zero check, so it holds even
        // when nothing else is computed.
        viewWidth = screenWidth;

        // A zero dimension would divide by zero below, so the previous viewHeight and scale values
        // stay.
        if (w == 0 || h == 0) {
            return;
        }
        float ratio = w * 1.0f / h;
        // Landscape images get a square area; a square image goes to the else branch, where
        // imageHeight works out to screenWidth.
        if (w > h) {
            bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth));
            viewHeight = screenWidth;
        } else {
            int imageHeight = screenWidth * (h) / (w);
            // Cap for tall images: availableHeight minus 48, 40 and 20 dp. For hot and recent
            // photos another 61 dp is taken off the cap actually applied.
            int maxHeight = (availableHeight - dp(48) - dp(40) - dp(20));
            // Example: screenWidth 1080 and a 600x1200 drawable give imageHeight 2160; against a
            // cap of, say, 1500 the view height becomes the cap.
            if (imageHeight > maxHeight) {
                if (photoType == GalleryCore.TYPE_HOT || photoType == GalleryCore.TYPE_RECENT) {

                    bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, (availableHeight - dp(48) - dp(40) - dp(61) - dp(20))));
                    viewHeight = (availableHeight - dp(48) - dp(40) - dp(61) - dp(20));

                } else {

                    bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, (availableHeight - dp(48) - dp(40) - dp(20))));
                    viewHeight = (availableHeight - dp(48) - dp(40) - dp(20));
                }
            } else {
                // Images that fit use their proportional height, for example 600x900 at width 1080
                // gives 1620.
                bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        screenWidth * (h) / (w)));
                viewHeight = screenWidth * (h) / (w);
            }
        }

        // Guards the division below.
        if (viewWidth != 0 && viewHeight != 0) {
            float vRatio = viewWidth * 1.0f / viewHeight;
            // Fits the picture inside the view, keeping its shape. Example: a view of 1080x1500
            // (ratio 0.72) and a picture ratio of 0.5 scale on height, giving 750x1500, with the
            // picture centred horizontally.
            if (ratio < vRatio) {
                //scale on height
                picScaleHeight = viewHeight;
                picScaleWidth = Math.round(ratio * picScaleHeight);
            } else {
                //scale on width
                picScaleWidth = viewWidth;
                picScaleHeight = Math.round(1.0f * (h) / (w) * picScaleWidth);
            }
            Logger2.debug("GalleryDetail", "bigImageView scale: " + picScaleWidth
                    + "," + picScaleHeight);
        }
    }

    /*****************
     *
     大图点击事件
     */
    private View.OnClickListener bigImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (barragView.enabled) {
                ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1002", "0008");
                UiNavigator.toPhotoPreview(getActivity(), photoInfo);
            }
        }
    };

    /**
     * Used for bubbles published from this fragment: it plays the praise animation and sends the
     * four time fields, which onAddPhotoComment filled with anchorId, albumId, photoId and
     * commentId.
     */
    private View.OnClickListener bubbleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BubbleView bubbleView = (BubbleView) v;
            bubbleView.playPraiseAnimation();
            CoreManager.getCore(GalleryCore.class).praiseComment(bubbleView.dragStartTime,
                    bubbleView.dragEndTime, bubbleView.showTime, bubbleView.hideTime);
        }
    };


    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onNewQueryPhotoDec(int resultCode, String error, PhotoInfo photoInfo) {
        if (!resumed) {
            return;
        }
        if (resultCode == 0) {
            // Ignores results for other photos, or when either side is null.
            if (photoInfo == null || this.photoInfo == null||photoInfo.photoId!= this.photoInfo.photoId) {
                return;
            }
            this.photoInfo.photoAuthorLogo = photoInfo.photoAuthorLogo;
            this.photoInfo.praiseNum = photoInfo.praiseNum;
            this.photoInfo.myPraiseNum = photoInfo.myPraiseNum;
            this.photoInfo.commentNum = photoInfo.commentNum;
            this.photoInfo.permission = photoInfo.permission;
            this.photoInfo.photoName = photoInfo.photoName;
            this.photoInfo.createTime = photoInfo.createTime;
            this.photoInfo.isCreatorAnchor = photoInfo.isCreatorAnchor;
            this.photoInfo.createUid = photoInfo.createUid;
            this.photoInfo.creator = photoInfo.creator;
            this.photoInfo.totalNum = photoInfo.totalNum;
            this.photoInfo.category = photoInfo.category;
            // The author name is only taken for TYPE_HOT.
            if (photoType == GalleryCore.TYPE_HOT) {
                this.photoInfo.photoAuthorName = photoInfo.photoAuthorName;
            }
            // The existing list is cleared and refilled, keeping its identity; if the current list
            // is null, the incoming comments are not taken at all.
            if (this.photoInfo.comments != null) {
                this.photoInfo.comments.clear();
                this.photoInfo.comments.addAll(photoInfo.comments);
                // preload the commenters' avatars
                RecycleImageView preloadTarget = new RecycleImageView(getContext());
                for (int i = 0; i < this.photoInfo.comments.size(); i++) {
                    ImageLoader.getInstance().loadImage(this.photoInfo.comments.get(i).commentsMyLogo,
                            preloadTarget, ImageOptions.faceOptions(), R.drawable.nq);
                }
            }
            // TYPE_HOT refreshes the author bar with the merged logo, name and total.
            if (photoType == GalleryCore.TYPE_HOT) {
                //朋友圈展示作者栏
                authorLayout.setVisibility(View.VISIBLE);
                FaceImageLoader.loadFace(this.photoInfo.photoAuthorLogo,
                        -1, FaceHelperFactory.FaceType.FriendFace, authorAvatar,
                        ImageOptions.faceOptions(), R.drawable.nq);
                if (!StringUtils2.isEmpty(this.photoInfo.photoAuthorName)) {
                    authorNameView.setText(this.photoInfo.photoAuthorName);
                }
                totalNumView.setText("共" + this.photoInfo.totalNum + "张图片");
            }
            Logger2.info("GalleryDetail", "onNewQueryPhotoDec addData comments=" + this.photoInfo.comments);
            addData();
        } else {
            // The failure text is string alm, followed by "，" and the error when the error is
            // non-empty.
            String content = getString(R.string.alm);
            if (!TextUtils.isEmpty(error)) {
                content += "，" + error;
            }
            toast(content, Toast.LENGTH_SHORT);
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onOpenComment(int result, long anthorId, long picId) {
        if (!resumed) {
            return;
        }
        Logger2.info("GalleryDetail", "anchorId=" + anthorId + " this.photoId=" + this.photoId + " photoId=" + picId + " mPhotoInfo=" + photoInfo.photoId);

        if (this.photoId != picId) {
            return;
        }
        if (barragView != null) {
            // Existing bubble items only need restarting; building them again would mean sizing
            // and loading again.
            if (barragView.bubbleItems.size()>0) {
                barragView.startBarrag();
                Logger2.debug("GalleryDetail", "startBarrag");
            } else {
                // Comments are present but no bubbles exist yet, so addData builds them.
                if (photoInfo != null && photoInfo.comments != null && photoInfo.comments.size() > 0) {
                    Logger2.debug("GalleryDetail", "anchorId=" + anthorId
                            + " viewWidth=" + viewWidth + " viewHeight=" + viewHeight
                            + " picScaleWidth" + picScaleWidth + " picScaleHeight=" + picScaleHeight);
                    addData();
                } else {
                    // The cache is keyed by type, anchor, album and photo id; an entry without a
                    // URL is ignored and addData re-renders the current data.
                    PhotoInfo photoInfoCache = CoreManager.getCore(GalleryCore.class).getCachedPhotoInfo(photoType, anchorId, albumId, photoId);
                    if (photoInfoCache != null && !StringUtils2.isEmpty(photoInfoCache.photoUrl)) {
                        // Copies field by field into the same object, so other holders of
                        // photoInfo see the update; the comments reference itself is replaced by
                        // the cached list.
                        this.photoInfo.photoId = photoInfoCache.photoId;
                        this.photoInfo.photoName = photoInfoCache.photoName;
                        this.photoInfo.comments = photoInfoCache.comments;
                        this.photoInfo.commentNum = photoInfoCache.commentNum;
                        this.photoInfo.createTime = photoInfoCache.createTime;
                        this.photoInfo.createUid = photoInfoCache.createUid;
                        this.photoInfo.creator = photoInfoCache.creator;
                        this.photoInfo.isComposed = photoInfoCache.isComposed;
                        this.photoInfo.isCreatorAnchor = photoInfoCache.isCreatorAnchor;
                        this.photoInfo.myPraiseNum = photoInfoCache.myPraiseNum;
                        this.photoInfo.photoAnchorId = photoInfoCache.photoAnchorId;
                        this.photoInfo.photoAlumId = photoInfoCache.photoAlumId;
                        this.photoInfo.totalNum = photoInfoCache.totalNum;
                        this.photoInfo.photoAuthorName = photoInfoCache.photoAuthorName;
                        this.photoInfo.photoAuthorLogo = photoInfoCache.photoAuthorLogo;
                        this.photoInfo.thumbsUrl = photoInfoCache.thumbsUrl;
                        this.photoInfo.shareContent = photoInfoCache.shareContent;
                        this.photoInfo.shareTitle = photoInfoCache.shareTitle;
                        this.photoInfo.selected = photoInfoCache.selected;
                        this.photoInfo.permission = photoInfoCache.permission;
                        this.photoInfo.height = photoInfoCache.height;
                        this.photoInfo.width = photoInfoCache.width;
                        this.photoInfo.praiseNum = photoInfoCache.praiseNum;
                        this.photoInfo.sysPhoto = photoInfoCache.sysPhoto;
                        this.photoInfo.photoUrl = photoInfoCache.photoUrl;
                        this.photoInfo.category = photoInfoCache.category;
                    }
                    addData();
                    Logger2.debug("GalleryDetail", "initNewQueryPhotoDec photoId=" + picId + " mPhotoInfo.comments=" + photoInfo.comments);
                }
            }
            // The bubble layer is shown whichever branch ran above.
            barragView.setVisibility(View.VISIBLE);
        }
        if (topBubbleContainer != null) {
            topBubbleContainer.setVisibility(View.VISIBLE);
        }
        if (bottomBubbleContainer != null) {
            bottomBubbleContainer.setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onCloseComment(int result, long anthorId, long picId) {
        if (!resumed) {
            return;
        }

        if (barragView != null) {
            barragView.pauseBarrag();
            barragView.setVisibility(View.GONE);
        }
        if (topBubbleContainer != null) {
            topBubbleContainer.setVisibility(View.GONE);
        }
        if (bottomBubbleContainer != null) {
            bottomBubbleContainer.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onCancelSendComment(int result, long anthorId, long picId) {
        if (!resumed) {
            return;
        }
        if (this.anchorId != anthorId || this.photoId != picId) {
            return;
        }
        if (0 == result) {
            //移除bottom bubble
            if (bottomBubbleContainer != null && bottomBubbleContainer.getChildCount() > 0) {
                bottomBubbleContainer.removeViewAt(bottomBubbleContainer.getChildCount() - 1);
                barragView.resumeBarrag();
                barragView.enabled = true;
                scrollView.setCanScroll(true);
                sendBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The draft bubble created by onSendComment and reused by onAddPhotoComment after publishing.
     */
    private BubbleView bubbleView;

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onSendComment(String text, long anthorId, long picId) {
        if (!resumed) {
            return;
        }

        Logger2.debug("GalleryDetail", "onSendComment anchorId=" + anthorId + " photoId=" + picId);
        if (this.anchorId != anthorId
                || this.photoId != picId) {
            return;
        }

        if (bottomBubbleContainer == null || barragView == null || StringUtils2.isEmpty(text)) {
            return;
        }
        sendContent = text;
        //创建bubble插入到bottom区域
        bubbleView = new BubbleView(getContext(), screenWidth, availableHeight, viewWidth, viewHeight);
        UserInfo myInfo = CoreManager.getUserCore().getCurrentUserInfo();
        if (myInfo != null && myInfo.userId > 0) {
            bubbleView.loadAvatar(myInfo.iconUrl_100_100);
        }
        bubbleView.setContent(text);
        bubbleView.setSelectStatus(true);
        bottomBubbleContainer.addView(bubbleView);
        bottomBubbleContainer.setVisibility(View.VISIBLE);

        sendLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left margin falls in [screenWidth/4, screenWidth/2): with 1080 that is 270 to 539.
        // The top margin works the same way on the container height and is 0 if the container has
        // not been laid out.
        sendLayoutParams.leftMargin = screenWidth / 4
                + (int) (Math.random() * (float) screenWidth / 4);
        sendLayoutParams.topMargin = bottomBubbleContainer.getHeight() / 4
                + (int) (Math.random() * (float) bottomBubbleContainer.getHeight() / 4);
        bubbleView.setLayoutParams(sendLayoutParams);
        // Composing mode pauses the bubbles, blocks the image click, stops scrolling and shows the
        // send bar until cancel or a successful add.
        barragView.pauseBarrag();
        barragView.enabled = false;
        scrollView.setCanScroll(false);
        sendBar.setVisibility(View.VISIBLE);
    }


    /**
     * Time of the last publish, used to throttle onPublishComment.
     */
    private long lastPublishTime = 0l;

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onPublishComment(int status, long anthorId, long picId) {
        if (!resumed) {
            return;
        }

        if (this.anchorId != anthorId
                || this.photoId != picId) {
            return;
        }
        Logger2.debug("GalleryDetail", "onPublishComment result=" + status
                + " anchorId=" + anthorId + " photoId=" + picId);
        long currentPublishTime = System.currentTimeMillis();
        if (currentPublishTime - lastPublishTime > 5000) {
            Logger2.debug("GalleryDetail", "bigImageView picScaleWidth=" + picScaleWidth + " picScaleHeight=" + picScaleHeight
                    + " vw=" + viewWidth + " vh=" + viewHeight
                    + " mPhotoInfo.width=" + photoInfo.width + " mPhotoInfo.height=" + photoInfo.height);
            // Converts the draft's margins into positions relative to the picture, for example a
            // margin of 400 becomes 31 with a view width of 1080 and a picture width of 750.
            int leftScale = toLeftScale(sendLayoutParams.leftMargin);
            int topScale = toTopScale(sendLayoutParams.topMargin);

            Logger2.debug("GalleryDetail", "bigImageView leftMargin=" + sendLayoutParams.leftMargin + " topMargin=" + sendLayoutParams.topMargin +
                    " leftScale=" + leftScale + " topScale=" + topScale + " imLogoLoc=" + bubbleView.getLogoLoc());
            Logger2.debug("GalleryDetail", "anchorId=" + anthorId + " photoId=" + picId);
            CoreManager.getCore(GalleryCore.class).publishComment(anthorId,
                    albumId, picId, sendContent, leftScale, topScale, bubbleView.getLogoLoc());
            // The timestamp is taken after the request is issued, starting a new 5000 ms window.
            lastPublishTime = System.currentTimeMillis();
        } else while (currentPublishTime - lastPublishTime > 500) {
            ToastUtil.showToast(getContext(), "发弹幕过快，休息一下吧!");
            break;
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onAddPhotoComment(int status, CommentInfo commentInfo, long anthorId, long picId) {
        if (!resumed) {
            return;
        }

        Logger2.debug("GalleryDetail", "onAddPhotoComment result=" + status
                + " anchorId=" + anthorId + " photoId=" + picId);
        if (this.anchorId != anthorId
                || this.photoId != picId) {
            return;
        }
        if (status == 0) {
            //移除bottom bubble
            if (bottomBubbleContainer != null) {
                // The bubble must leave the bottom container before it is added to the top one,
                // because Android throws if a view that still has a parent is added again.
                bottomBubbleContainer.removeAllViews();
                bottomBubbleContainer.setVisibility(View.VISIBLE);
            }
            if (topBubbleContainer != null) {
                UserInfo myInfo = CoreManager.getUserCore().getCurrentUserInfo();
                if (myInfo != null && myInfo.userId > 0) {
                    bubbleView.loadAvatar(myInfo.iconUrl_100_100);
                }
                bubbleView.resetState();
                topBubbleContainer.addView(bubbleView);
                bubbleView.draggable = false;
                // These time fields are reused to carry the ids that bubbleClickListener sends
                // back with praiseComment.
                bubbleView.dragStartTime = anthorId;
                bubbleView.dragEndTime = albumId;
                bubbleView.showTime = picId;
                bubbleView.hideTime = commentInfo.commentId;
                bubbleView.setClickListener(bubbleClickListener);
                topBubbleContainer.setVisibility(View.VISIBLE);
            }

            //重新建立弹幕
            if (barragView != null) {
                barragView.resumeBarrag();
                barragView.setVisibility(View.VISIBLE);
            }
            //更新评论数量
            photoInfo.commentNum += 1;
            if (photoInfo.commentNum > 9999) {
                commentCountView.setText(formatCount(photoInfo.commentNum));
            } else {
                commentCountView.setText(photoInfo.commentNum + "");
            }
            if (barragView != null) {
                barragView.resumeBarrag();
                barragView.enabled = true;
            }
            scrollView.setCanScroll(true);
            sendBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
        } else if (status == 10203) {
            Toast.makeText(getContext(), "发弹幕过快，休息一下吧!", Toast.LENGTH_SHORT).show();
        } else if (status == 10205) {
            Toast.makeText(getContext(), "发太多啦，留点机会给其他小伙伴吧!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onPhotoPrase(int result, String msg, long picId) {
        if (!resumed) {
            return;
        }

        if (result == 0) {
            //更新点赞数量
            Logger2.debug("GalleryQuery", " onPhotoPrase " + photoInfo.praiseNum);
            if(this.photoInfo.photoId==picId) {
                photoInfo.praiseNum += 1;
                if (photoInfo.praiseNum > 9999) {
                    praiseCountView.setText(formatCount(photoInfo.praiseNum));
                } else {
                    praiseCountView.setText(photoInfo.praiseNum + "");
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long anthorId, long albumId, long photoId, int type,
                                   int[] photoIds, int result, int[] commentIds, int resultCode, String message) {
        if (!resumed) {
            return;
        }

        if (this.anchorId != anthorId || this.photoId != photoId) {
            return;
        }
        if (barragView != null) {
            barragView.stopBarrag();//关闭弹幕
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onCommentPraise(int result, long uid, long anchorUid, long picId, long commentId) {
        if (!resumed) {
            return;
        }

        Logger2.debug("GalleryDetail", "onCommentPraise uid=" + uid + "anchorUid=" + anchorUid + " pictrueId=" + picId + " commentId=" + commentId);

        if (CoreManager.getAuthCore().getUserId() != uid
                || this.anchorId != anchorUid
                || this.photoId != picId) {
            return;
        }

        Logger2.info("GalleryDetail", "onCommentPraise uid=" + uid + "anchorUid=" + anchorId + " pictrueId=" + photoId + " commentId=" + commentId);
        if (result == 0 || result == 10202) {
            // remember the praised comment for the current user
            PraiseRecord praiseRecord = new PraiseRecord();
            praiseRecord.ownerId = anchorUid;
            // The record's albumId field receives the photo id passed to the event.
            praiseRecord.albumId = picId;
            praiseRecord.commentId = commentId;
            // The first record for a user creates that user's list; later ones are appended.
            if (GalleryConfig.praisedComments.get(CoreManager.getAuthCore().getUserId()) != null) {
                GalleryConfig.praisedComments.get(CoreManager.getAuthCore().getUserId())
                        .add(praiseRecord);
            } else {
                List<PraiseRecord> praiseRecords = new ArrayList<PraiseRecord>();
                praiseRecords.add(praiseRecord);
                GalleryConfig.praisedComments.put(CoreManager.getAuthCore().getUserId(), praiseRecords);
            }
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onClearComment(int result) {
        if (!resumed) {
            return;
        }

        if (result == 0) {
            if (barragView != null) {
                barragView.stopBarrag();
            }
            if (topBubbleContainer != null) {
                topBubbleContainer.removeAllViews();
            }
            if (bottomBubbleContainer != null) {
                bottomBubbleContainer.removeAllViews();
            }
        }

    }

    /**
     * Turns a left margin into a percentage of the fitted picture width, measured from the
     * picture's left edge inside the centred view. Example: view 1080 and picture 750 put the edge
     * at 165, so a margin of 400 gives round(235*100/750) = 31. A zero width gives 0.
     */
    private int toLeftScale(int marginLeft) {
        return picScaleWidth == 0 ? 0 : Math.round((marginLeft - (viewWidth - picScaleWidth) * 0.5f) * 100 / picScaleWidth);
    }

    /**
     * Same conversion for the top margin, using the picture height and the vertical offset
     * (viewHeight - picScaleHeight)/2.
     */
    private int toTopScale(int marginTop) {
        return picScaleHeight == 0 ? 0 : Math.round((marginTop - (viewHeight - picScaleHeight) * 0.5f) * 100 / picScaleHeight);
    }

    /**
     * Converts dp to pixels, rounding to nearest: at a density of 3, dp(48) is 144. With no
     * context, the value is returned unchanged as pixels.
     */
    private int dp(float value) {
        if (getContext() == null) {
            return (int) value;
        }
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5f);
    }

    /**
     * Counts below 10000 are returned as plain numbers; larger ones are shown in units of 10000
     * with one decimal. Example: 12345 gives 1.2345, rounded to 1.2, so "1.2万"; 20000 gives "2.0",
     * which the regexes strip to "2万".
     */
    private String formatCount(int count) {

        String num = count + "";

        double w = count / 10000.0;

        if (w >= 1) {
            String fn = Math.round(w * 10.0) / 10.0 + "";
            if (fn.indexOf(".") > 0) {
                // Only one trailing zero and then a trailing dot are removed, so 100000 gives
                // "10.0", then "10.", then "10".
                fn = fn.replaceAll("[0]$", "").replaceAll("[.]$", "");
            }
            num = fn + "万";
        }

        return num;
    }


    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onGalleryCombineAuth(boolean isOpenCombine) {
        if (!resumed) {
            return;
        }
        if (isOpenCombine) {
            initCombineButton();
        }
    }

    /**
     * Restored from state; initCombineButton accepts either this flag or GalleryManager's flag.
     */
    private boolean combineLock = false;

    /**
     * Shows the combine button only when a lock flag is set, the photo has a URL, and isComposed
     * is empty or "1". It never hides the button, and the listener is attached in every case.
     */
    private void initCombineButton() {
        Logger2.info("GalleryCombine", "GalleryBigDetailFragment initCombineBtnstart");
        if (combineLock || GalleryManager.getInstance().combineLock) {
            Logger2.info("GalleryCombine", "GalleryBigDetailFragment initCombineBtnsure");
            if (photoInfo != null && !StringUtils2.isEmpty(photoInfo.photoUrl)
                    && ((StringUtils2.isEmpty(photoInfo.isComposed))
                    || (!StringUtils2.isEmpty(photoInfo.isComposed) && "1".equals(photoInfo.isComposed))
            )) {

                combineButton.setVisibility(View.VISIBLE);
            }
        }
        combineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "1004", "0001");
                // Combining proceeds when the auth core reports a login, even while disconnected;
                // otherwise the login screen opens.
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    UiNavigator.toCombinePhoto(getActivity(), photoInfo, anchorId, albumId);
                } else {
                    UiNavigator.toLogin(getActivity(), true, false);

                }
            }
        });
    }

    /**
     * 关注单个主播 接口回调
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean success, String errMsg) {
        if (success) {
            if ((photoType == 103 || photoType == GalleryCore.TYPE_HOT
                    || photoType == GalleryCore.TYPE_RECENT)
                    && this.anchorId == uid) {
                Toast.makeText(getContext(), getContext().getString(R.string.aqd), Toast.LENGTH_SHORT).show();
                attentionDoneView.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.GONE);
                attentionIcon.setVisibility(View.GONE);
            }
        } else {
            if ((photoType == 103 || photoType == GalleryCore.TYPE_HOT
                    || photoType == GalleryCore.TYPE_RECENT)
                    && this.anchorId == uid) {
                if (!StringUtils2.isEmpty(errMsg)) {
                    toast(errMsg);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.aqc), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 返回单个结果
     *
     * @param anchorUid  anchorId
     * @param friendUids hashMap:
     *                   anchorId：key,value 为true 表示已经关注该主播，false表示没有关注该主播
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long anchorUid, Map<Long, Boolean> friendUids) {
        Logger2.verbose(this, "onQueryBookAnchorBatchResult anchorUid=" + anchorUid + ",friendList=" + friendUids);

        if (anchorUid == CoreManager2.getCore(IAuthCore.class).getUserId()) {
            if (friendUids != null && friendUids.size() > 0 &&
                    friendUids.containsKey(anchorUid)) {
                if (friendUids.get(anchorUid)) {
                    if ((photoType == 103
                            || photoType == GalleryCore.TYPE_HOT
                            || photoType == GalleryCore.TYPE_RECENT) && anchorUid == this.anchorId) {
                        attentionDoneView.setVisibility(View.VISIBLE);
                        attentionButton.setVisibility(View.GONE);
                        attentionIcon.setVisibility(View.GONE);
                    }
                } else {
                    if ((photoType == 103
                            || photoType == GalleryCore.TYPE_HOT
                            || photoType == GalleryCore.TYPE_RECENT) && anchorUid == this.anchorId) {
                        attentionDoneView.setVisibility(View.GONE);
                        attentionButton.setVisibility(View.VISIBLE);
                        attentionIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        if (entUserInfo != null) {
            isEntUser = (entUserInfo.userType == 1) ? true : false;
        }
    }

}
