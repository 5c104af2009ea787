/*
 * Shows a photo pack as a swipeable full-screen gallery. Tapping a photo toggles the top and
 * bottom bars, and a long press or the more button opens an action sheet to save, share or open a
 * member page. onCreate reads the pack from the intent, then from saved state if present, and
 * copies its photos into the adapter's list. Page selection moves currentPhoto and refreshes the
 * bars, while setPrimaryItem tracks the shown view and decoded URL that saving relies on. Praise
 * goes out through SharpGirlsCore and comes back in onPraisePhoto, and queryIsPhotoPraised parses
 * an HTTP reply in handlePraiseResponse. Per-photo id, callback and counts fall back to the pack's
 * values when they are blank or zero.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.DataWriteRequest;
import com.yy.mobile.file.data.LocalFileTarget;
import com.yy.mobile.file.data.DownloadTarget;
import com.yy.mobile.file.data.SavedFile;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileRequestErrorListener;
import com.yy.mobile.file.FileRequestSuccessListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.CacheKeys;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.LiveStatistics;
import com.yy.mobile.ui.utils.BrowserUtils;
import com.yy.mobile.ui.utils.DefaultFaceImageLoader;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewAttacher;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.AppConstants;
import com.garvato.core.live.gson.SharpGirlsPhoto;
import com.garvato.core.live.gson.SharpGirlsPackInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class SharpGirlsPhotoActivity extends BaseActivity {

    /**
     * Write request whose bytes come from the image loader's disk cache entry for the page being
     * shown, so saving writes the already downloaded file bytes instead of redrawing the view.
     */
    public class PhotoImageRequest extends DataWriteRequest {

        public PhotoImageRequest(Context context, DownloadTarget target) {
            super(context, target);
        }

        @Override
        public byte[] getData() {
            // currentImageUrl is read when getData runs, not when the request is built, so a swipe
            // before the write makes it store the page shown at that moment; the key comes from
            // the same decoded URL that was handed to the loader.
            byte[] data = ImageLoader.getInstance().getDiskCache()
                    .get(CacheKeys.fromUrl(currentImageUrl))
                    .data;
            return data;
        }
    }

    /**
     * Creates one PhotoView per page on demand and adds it to the container. The view itself is
     * the page key, which is why isViewFromObject compares identity.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(SharpGirlsPhotoActivity.this);
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    Logger2.debug(SharpGirlsPhotoActivity.class, "photo tapped!!");
                    // Animations are built lazily on the first tap, after layout, because the
                    // bottom offsets need commentPraiseBar's measured height.
                    initAnimations();
                    if (barsVisible) {
                        barsVisible = false;
                        topBar.startAnimation(topOutAnim);
                        // The top bar is hidden with GONE after starting its exit animation. The
                        // bottom bar keeps its visibility and is held off-screen by
                        // bottomOutAnim's fill-after instead.
                        topBar.setVisibility(View.GONE);

                        bottomBar.startAnimation(bottomOutAnim);
                    } else {
                        barsVisible = true;
                        topBar.startAnimation(topInAnim);
                        topBar.setVisibility(View.VISIBLE);

                        bottomBar.startAnimation(bottomInAnim);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMoreDialog();
                    return true;
                }
            });
            container.addView(view);
            // Decoded exactly as in setPrimaryItem, so the disk cache key that PhotoImageRequest
            // builds matches the URL the loader stored under.
            String imgUrl = Uri.decode(photos.get(position).imgUrl);
            // endsWith is case-sensitive: a URL ending in ".GIF" takes the static-image branch.
            if (imgUrl.endsWith(".gif")) {
                DefaultFaceImageLoader faceImageLoader = new DefaultFaceImageLoader(true);
                ImageLoader.getInstance()
                        .loadGif(
                                imgUrl,
                                view,
                                ImageOptions.gifOptions(),
                                R.drawable.no, 0,
                                faceImageLoader);
            } else {
                ImageLoader.getInstance()
                        .loadImage(
                                imgUrl,
                                view,
                                ImageOptions.photoOptions(),
                                R.drawable.no);
            }
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page being shown. It records the view and decoded URL
            // that savePhoto checks and PhotoImageRequest reads.
            currentImageView = (ImageView) object;
            currentImageUrl = Uri.decode(photos.get(position).imgUrl);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            // A GifDrawable holds native frame buffers, so it is recycled when its page leaves the
            // pager's kept range. The view is removed right after, so the recycled drawable is not
            // drawn again.
            if (view.getDrawable() instanceof GifDrawable) {
                ((GifDrawable) view.getDrawable()).recycle();
            }
            container.removeView(view);
        }
    }

    /**
     * These keys name both the intent extras and the saved-state entries, so onCreate can read the
     * pack and index the same way from either source.
     */
    public static final String EXTRA_PHOTO_INFO = "SHARP_PHOTO_INFO";
    public static final String EXTRA_PHOTO_INDEX = "SHARP_PHOTO_INDEX";
    /**
     * Relative directory handed to LocalFileTarget together with a time-based file name in
     * savePhoto.
     */
    public static final String SAVE_DIR = "yygamgo" + File.separator + "saved";

    /**
     * Both set only by setPrimaryItem, so they stay null until the pager has shown a page.
     */
    private ImageView currentImageView;
    private String currentImageUrl;

    private FixedTouchViewPager photoPager;
    private ImageView moreButton;
    private ImageView praiseIcon;
    private TextView pageIndicatorText;
    private View backButton;

    private TextView imageNameText;
    private TextView commentCountText;
    private TextView praiseCountText;

    private View topBar;
    private View commentPraiseBar;
    private View bottomBar;
    private View praiseButton;
    private View commentButton;

    /**
     * Mirrors the selected pager position; it is saved in onSaveInstanceState and indexes photos
     * in updateImageName and the member action.
     */
    private int currentIndex;
    /**
     * Once true it is never reset by updatePraiseIcon; only page selection reloads it from the
     * photo's hasLoved flag.
     */
    private boolean isPraised;

    /**
     * Static, so one value is shared by every instance of this activity in the process; onCreate
     * resets it to true so each new screen starts with the bars shown.
     */
    private static boolean barsVisible = true;
    /**
     * Own copy of packInfo.photos; the adapter's page count and every index lookup read this list.
     */
    private List<SharpGirlsPhoto> photos = new ArrayList<SharpGirlsPhoto>();
    private SharpGirlsPhoto currentPhoto;

    SharpGirlsPackInfo packInfo;
    private TranslateAnimation topInAnim;
    private TranslateAnimation topOutAnim;
    private TranslateAnimation bottomInAnim;
    private TranslateAnimation bottomOutAnim;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Drops positions beyond the list so photos.get cannot throw.
            if (photos == null || position >= photos.size()) {
                return;
            }
            currentIndex = position;
            SharpGirlsPhoto selectedphoto = photos.get(position);
            currentPhoto = selectedphoto;
            // Reloads the flag from the newly selected photo; updatePraiseIcon may still turn it
            // true from the core's record.
            isPraised = currentPhoto.hasLoved;
            pageIndicatorText.setText(String.valueOf(position + 1) + " / "
                    + String.valueOf(photos.size()));
            updateCommentPraiseVisibility();
            updatePraiseIcon();
            updatePraisedTimes(getPraisedTimes());
            updateCommentTimes(getCommentTimes());
            updateImageName();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the photo's callback, or the pack's if the photo's is blank; nothing opens when
            // both are blank.
            String callback = getCallbackUrl();
            if (!ValidUtils.isBlank(callback)) {
                BrowserUtils.openUrl(SharpGirlsPhotoActivity.this, callback);
            }
            Logger2.debug(this, "comment clicked callback = " + callback);
        }
    };
    private View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.debug(this, "praise clicked");
            praisePhoto();
        }
    };

    private final View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.debug(this, "more action clicked");
            showMoreDialog();
        }
    };



    /**
     * A zero count on the photo falls back to the pack's count: comment 0 with pack comment 12
     * gives 12, comment 5 gives 5. Zero is returned when no photo is selected.
     */
    public int getCommentTimes() {
        return currentPhoto == null ? 0 : (currentPhoto.comment == 0 && packInfo != null ? packInfo
                .comment : currentPhoto.comment);
    }

    /**
     * Same fallback for praise counts: love 0 with pack love 30 gives 30; love 8 gives 8.
     */
    public int getPraisedTimes() {
        return currentPhoto == null ? 0 : (currentPhoto.love == 0 && packInfo != null ? packInfo
                .love : currentPhoto.love);
    }





    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share API can be absent, in which case init is skipped and sharePhoto later returns
        // early.
        if (CoreApiManager.getInstance().getApi(ShareApi.class) != null){
            CoreApiManager.getInstance().getApi(ShareApi.class).init(this);
        }
        setContentView(R.layout.m4);
        Intent intent = getIntent();
        if (intent != null) {
            // The intent supplies the pack and its default page; saved state below then overrides
            // both, so a recreated screen returns to the page last shown.
            packInfo = intent.getParcelableExtra(EXTRA_PHOTO_INFO);
            currentIndex = packInfo.defaultPhoto;
        }
        if (savedInstanceState != null) {
            packInfo = savedInstanceState.getParcelable(EXTRA_PHOTO_INFO);
            currentIndex = savedInstanceState.getInt(EXTRA_PHOTO_INDEX, 0);
        }
        praiseIcon = (ImageView) findViewById(R.id.ath);

        topBar = findViewById(R.id.dc);
        bottomBar = findViewById(R.id.atb);
        imageNameText = (TextView) findViewById(R.id.atc);
        commentPraiseBar = findViewById(R.id.atd);
        barsVisible = true;
        backButton = findViewById(R.id.a85);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton = (ImageView) findViewById(R.id.ata);
        moreButton.setOnClickListener(moreClickListener);
        praiseCountText = (TextView) findViewById(R.id.ati);
        commentCountText = (TextView) findViewById(R.id.atg);
        pageIndicatorText = (TextView) findViewById(R.id.at_);
        commentButton = findViewById(R.id.ate);
        commentButton.setOnClickListener(commentClickListener);
        praiseButton = findViewById(R.id.akm);
        praiseButton.setOnClickListener(praiseClickListener);

        photoPager = (FixedTouchViewPager) findViewById(R.id.pw);
        // After setting the adapter the block below fills the indicator, current photo and name
        // directly, so the bars are set without relying on a page-selected callback for the first
        // page.
        photoPager.setOnPageChangeListener(pageChangeListener);
        if (packInfo != null) {
            photos.addAll(packInfo.photos);
            photoPager.setAdapter(new PhotoPagerAdapter());
            // An out-of-range index leaves currentPhoto null, so the count helpers below return 0
            // and the zero-state texts are shown.
            if (currentIndex < photos.size()) {
                photoPager.setCurrentItem(currentIndex, false);
                pageIndicatorText.setText(String.valueOf(currentIndex + 1) + " / "
                        + String.valueOf(photos.size()));
                currentPhoto = photos.get(currentIndex);
                isPraised = currentPhoto.hasLoved;
                updateCommentPraiseVisibility();
                updateImageName();
            }
            // Runs even when the index check failed, so the praise icon and counts are still
            // initialised.
            updatePraiseIcon();
            updatePraisedTimes(getPraisedTimes());
            updateCommentTimes(getCommentTimes());
        }
        Logger2.verbose(this, "onCreate : mPackInfo = " + packInfo + ", mCurrentSelectedSharpPhotoInfo = "
                + currentPhoto);
    }

    private void updateCommentPraiseVisibility() {
        if (shouldShowCommentAndPraise()) {
            commentPraiseBar.setVisibility(View.VISIBLE);
        } else {
            commentPraiseBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a selected photo; then either the photo's or the pack's callback being non-blank
     * shows the bar.
     */
    public boolean shouldShowCommentAndPraise() {
        boolean show = currentPhoto != null && !ValidUtils.isBlank(currentPhoto.callback);
        if (!show && currentPhoto != null && packInfo != null) {
            return !ValidUtils.isBlank(packInfo.callback);
        }
        return show;
    }

    /**
     * The core is asked only while not yet praised, so a true from the server or a praise event is
     * never turned back to false here.
     */
    private void updatePraiseIcon() {
        if (!isPraised) {
            SharpGirlsCore sharpGirlsCore = CoreManager.getCore(SharpGirlsCore.class);
            isPraised = sharpGirlsCore.isPhotoPraised(getPhotoId());
        }
        praiseIcon.setBackgroundResource(isPraised ? R.drawable.a69
                : R.drawable.sr);
    }

    /**
     * Same fallback as the praise parameters: the pack id is used when the photo id is blank; null
     * when no photo is selected.
     */
    private String getPhotoId() {
        return currentPhoto == null ? null : (ValidUtils.isBlank(currentPhoto.id)
                && packInfo != null ? packInfo.id : currentPhoto.id);
    }

    /**
     * Zero shows a string resource instead of the digit 0; any other value is printed as a number.
     */
    private void updatePraisedTimes(int praiseCount) {
        if (praiseCount == 0) {
            praiseCountText.setText(R.string.a1p);
        } else {
            praiseCountText.setText(String.valueOf(praiseCount));
        }
    }

    private void updateCommentTimes(int commentCount) {
        if (commentCount == 0) {
            commentCountText.setText(R.string.ig);
        } else {
            commentCountText.setText(String.valueOf(commentCount));
        }
    }

    /**
     * Builds the four bar animations once. The top ones move by the bar's own height, where -1
     * relative to self means one full height upward. The bottom ones use a pixel offset fixed at
     * creation.
     */
    private void initAnimations() {
        if (topInAnim == null || topOutAnim == null || bottomInAnim == null || bottomInAnim == null) {
            topInAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            topOutAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f);

            // Read once on the first tap, so later changes in that bar's height do not change the
            // offset.
            int noCommentPraiseBarHeight = commentPraiseBar.getMeasuredHeight();
            // The bottom bar slides by commentPraiseBar's height, not its own: with a measured
            // height of 120 px it moves 120 px down and back.
            bottomOutAnim = new TranslateAnimation(0f, 0f, 0f, noCommentPraiseBarHeight);
            bottomInAnim = new TranslateAnimation(0f, 0f, noCommentPraiseBarHeight, 0f);
            bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the animation when sliding in ends, releasing the transform left by
                    // bottomOutAnim's fill-after so the bar sits in its layout position again.
                    bottomBar.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            topInAnim.setDuration(500);
            topOutAnim.setDuration(500);
            bottomInAnim.setDuration(500);
            bottomOutAnim.setDuration(500);
            // Keeps the bottom bar at its shifted position after sliding out, since its visibility
            // is never set to GONE.
            bottomOutAnim.setFillAfter(true);
            bottomOutAnim.setFillEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the index and pack that onCreate reads back in preference to the intent.
        outState.putInt(EXTRA_PHOTO_INDEX, currentIndex);
        outState.putParcelable(EXTRA_PHOTO_INFO, packInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the current photo's name, or hides the text view when the name is blank; returns early
     * on an empty list.
     */
    private void updateImageName() {
        if (ValidUtils.isEmptyList(photos)
                || (currentIndex < 0 && currentIndex >= photos.size())) {
            return;
        }
        if (ValidUtils.isBlank(photos.get(currentIndex).imgName)) {
            imageNameText.setVisibility(View.GONE);
        } else {
            imageNameText.setVisibility(View.VISIBLE);
            imageNameText.setText(photos.get(currentIndex).imgName);
        }
    }

    /**
     * Sends the praise through SharpGirlsCore when parameters can be built; the outcome is handled
     * by onPraisePhoto, the ISharpTabsClient event handler below.
     */
    public void praisePhoto() {
        Logger2.verbose(this, "praisePhoto : mCurrentSelectedSharpPhotoInfo = " + currentPhoto);
        Map<String, String> params = buildPraiseParams();
        if (params == null) {
            toast(R.string.a1q);
        } else {
            SharpGirlsCore sharpGirlsCore = CoreManager.getCore(SharpGirlsCore.class);
            sharpGirlsCore.praisePhoto(
                    params.get("id"),
                    params.get("anchorId"),
                    params.get("typeId"));
        }
    }

    /**
     * Skips all work once the activity is finishing or destroyed, since its views are no longer
     * shown. A failure with result -2 is treated as already praised and turns the icon on; 0 and
     * any other code only show the failure toast. On success the count shown is the one carried by
     * the event.
     */
    @CoreEvent(value = ISharpTabsClient.class)
    public void onPraisePhoto(boolean success, int result,
            int praisedCount) {
        Logger2.info(this, "SharpGirlsPhotoActivity, onPraisePhoto : success = " + success
                + ", code = " + result + ", praisedTimes = " + praisedCount);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!success) {
            if (result == -2) {
                Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json alreadypraised");
                toast(R.string.ze);
                isPraised = true;
                updatePraiseIcon();
            } else if (result == 0) {
                Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json error");
                toast(R.string.a1q);
            } else {
                Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto error");
                toast(R.string.a1q);
            }
        } else {
            isPraised = true;
            updatePraiseIcon();
            updatePraisedTimes(praisedCount);
            Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json praisetimes= "
                    + praisedCount);
        }
    }

    /**
     * The id, anchor id and type id come together either from the photo or, when its id is blank,
     * all three from the pack, so values from the two are never mixed. Returns null when no photo
     * is selected or both ids are blank, which the callers turn into a toast.
     */
    private Map<String, String> buildPraiseParams() {
        if (currentPhoto == null) {
            return null;
        }
        String id = currentPhoto.id;
        String anchorId = currentPhoto.anchorid;
        int typeId = currentPhoto.typeid;
        if (ValidUtils.isBlank(id) && packInfo != null) {
            id = packInfo.id;
            anchorId = packInfo.anchorid;
            typeId = packInfo.typeid;
        }
        if (ValidUtils.isBlank(id)) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("typeId", String.valueOf(typeId));
        params.put("anchorId", String.valueOf(anchorId));
        params.put("id", id);
        return params;
    }

    /**
     * Posts the type id, photo id and login ticket as a multipart form to the praise-query URL.
     * Both outcomes go to handlePraiseResponse, the error path with null so it shows the failure
     * toast.
     */
    public void queryIsPhotoPraised() {
        Logger2.verbose(this, "SharpGirlsPhotoActivity, queryIsPhotoPraised begin-----");
        // 成功时候的处理
        ImageLoadSuccessListener successListener = new ImageLoadSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                // The response body is cast directly to String before parsing.
                String json = (String) response;
                handleResponse(json);
            }

            public void handleResponse(String json) {
                Logger2.verbose("SharpGirlsPhotoActivity", "SharpGirlsPhotoActivity queryIsPhotoPraised response:" + json);
                handlePraiseResponse(json);
            }
        };
        // 失败时候的处理
        ErrorCallback errorListener = new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.verbose("SharpGirlsPhotoActivity", "SharpGirlsPhotoActivity queryIsPhotoPraised error:" + error);
                handlePraiseResponse(null);
            }
        };
        // 发送请求
        Map<String, String> params = buildPraiseParams();
        if (params == null) {
            toast(R.string.a2x);
        } else {
            DataPacker packer = new MultipartDataPacker();
            packer.put("typeId", params.get("typeId"));
            packer.put("id", params.get("id"));
            packer.put("ticket", CreditHelper.getTicket());
            HttpRequestManager.getInstance().submitRequest(AppConstants.QUERY_PHOTO_PRAISE_URL, packer, successListener,
                    errorListener);
        }
    }

    /**
     * Parses a JSON reply of the form code plus data. With code 1, data "1,37" sets isPraised true
     * and shows 37. Data "0,5" sets it false and shows 5, though updatePraiseIcon may still turn
     * the icon on from the core's record. Data must split into exactly two parts: "1,37,2" is
     * rejected, and "1," splits to one part because split drops trailing empty strings.
     */
    private void handlePraiseResponse(String json) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Logger2.verbose(this, "SharpGirlsPhotoActivity, praisePhoto response = " + json);
        if (StringUtils.isNullOrEmpty(json)) {
            Logger2.warn(this,
                    "SharpGirlsPhotoActivity praisePhoto result.content is empty or result.mResult is not Success!");
            toast(R.string.a2x);
        } else {
            JSONObject response = null;
            try {
                response = new JSONObject(json);
                int code = response.optInt("code");
                if (code == 1) {
                    // data is "<praised flag>,<praise count>"
                    String result = response.optString("data");
                    if (!ValidUtils.isBlank(result)) {
                        String[] temp = result.split(",");
                        if (!ValidUtils.isEmptyArray(temp) && temp.length == 2) {
                            int praisetimes;
                            try {
                                // isPraised is assigned before the count is parsed, so if only the
                                // count fails, the flag is already changed even though the method
                                // returns without touching the views.
                                isPraised = Integer.parseInt(temp[0]) == 1 ? true : false;
                                praisetimes = Integer.parseInt(temp[1]);
                            } catch (NumberFormatException e) {
                                toast(R.string.a2x);
                                return;
                            }
                            updatePraiseIcon();
                            updatePraisedTimes(praisetimes);
                            Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json:isPraised:"
                                    + isPraised
                                    + "praisetimes= " + praisetimes);
                        } else {
                            toast(R.string.a2x);
                        }
                    } else {
                        toast(R.string.a2x);
                    }
                } else if (code == -2) {
                    Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json alreadyPraised");
                    toast(R.string.ze);
                } else if (code == 0) {
                    Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json error");
                    toast(R.string.a2x);
                } else if (code == -1) {
                    Logger2.info(this, "SharpGirlsPhotoActivity, praisePhoto json forbidden");
                    toast(R.string.a2x);
                } else {
                    toast(R.string.a2x);
                }
            } catch (Exception e) {
                Logger2.error(this, "SharpGirlsPhotoActivity, queryUnReadMessageCount error, e = ", e);
                toast(R.string.a2x);
            }
        }
    }
    /**
     * Statistics code for the share channel; it starts as "00" and is kept between shares on this
     * screen, so a platform not matched in onShare reports the last code set.
     */
    String shareType = "00";
    /**
     * Uses the pager's current item rather than currentIndex, and stops early with no network, no
     * share API or an out-of-range item.
     */
    private void sharePhoto() {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, this.getString(R.string.be), Toast.LENGTH_SHORT).show();
            return;
        }
        final ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            Logger2.warn("share", "shareapi is null");
            return;
        }
        if (photos == null || photoPager.getCurrentItem() >= photos.size()) {
            return;
        }
        SharpGirlsPhoto photo = photos.get(photoPager
                .getCurrentItem());
        ShareRequest shareRequest = new ShareRequest();
        // The image URL is used as the image, the title link and the shared link.
        shareRequest.text = String.format("#我在看1931#快来看看1931女子天团%s的照片吧!%s来自@示例应用，链接:%s", photo.girlName,photo.imgName,photo.imgUrl);
        shareRequest.title = String.format(getResources().getString(R.string.a50), photo.girlName);
        shareRequest.imageUrl = photo.imgUrl;
        shareRequest.titleUrl = photo.imgUrl;
        shareRequest.url = photo.imgUrl;
        shareRequest.showText = false;
        shareRequest.context = getContext();
        shareRequest.notificationIcon = R.drawable.ly;
        // A bundled bitmap is shared instead when the photo has no URL.
        if (StringUtils.isNullOrEmpty(shareRequest.imageUrl)) {
            Logger2.info(this, "no imageurl, use default.");
            shareRequest.imageData = BitmapFactory.decodeResource(getResources(),
                    R.drawable.m2);
        }

        shareRequest.copyClickListener = new BaseCopyClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                shareType = "06";
                LiveStatistics.reportShareClick(shareType, 8);
            }
        };

        shareApi.showShare(this, shareRequest, new BaseShareContentCustomizeCallback() {
            @Override
            public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                // A null platform name becomes empty so the equals calls below cannot throw;
                // unmatched names keep the previous code.
                String platformName = platform.getName() == null ? "" : platform.getName();
                Logger2.info(this, "platformName=" + platformName);
                if (platformName.equals(shareApi.getSinaWeiboName())) { // 新浪微博
                    shareType = "00";
                } else if (platformName.equals(shareApi.getWechatMomentsName())) { // 微信朋友圈
                    shareType = "02";
                } else if (platformName.equals(shareApi.getWechatName())) { // 微信好友
                    shareType = "01";
                } else if ("QZone".equals(platformName)) { // qq空间
                    shareType = "05";
                } else if ("QQ".equals(platformName)) {
                    shareType = "04";
                }
                LiveStatistics.reportShareClick(shareType, 8);
                return false;
            }
        }, new BasePlatformActionListener() {
            @Override
            public void onComplete(BasePlatform platform, int action,
                    HashMap<String, Object> res) {
                Logger2.info(this, "photo share ok,.");
                LiveStatistics.reportShareSuccess(shareType, 8);
            }

            @Override
            public void onError(BasePlatform platform, int action, Throwable t) {
                Logger2.error(this, "photo share error=%s", t);
            }

            @Override
            public void onCancel(BasePlatform platform, int action) {
                Logger2.debug(this, "photo share cancel ");
            }
        });
    }

    /**
     * Does nothing while the shown view has no drawable yet. The file name is the current time to
     * the second, so two saves in the same second get the same name.
     */
    private void savePhoto() {
        if (currentImageView.getDrawable() == null) {
            return;
        }
        String name = DateFormats.getDateFormat("'1931'_yyyyMMdd_HHmmss.'jpg'").format(new Date());
        LocalFileTarget target = new LocalFileTarget(SAVE_DIR, name);
        try {
            FileRequest fileRequest = new PhotoImageRequest(this, target);
            // 成功时候的处理
            fileRequest.setSuccessListener(new FileRequestSuccessListener() {

                @Override
                public void onSuccess(Object response) {
                    SavedFile file = (SavedFile) response;
                    handleSaved(file);
                }

                public void handleSaved(SavedFile file) {
                    Logger2.verbose(this, "SavePhotoRequest " + file);
                    // Broadcasts a media-scanner request for the new file so the system gallery
                    // picks it up.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file.getFile()));
                    // 发送广播，通知刷新图库的显示
                    sendBroadcast(intent);

                    Logger2.info(this, "DownloadPicTask destFile="
                            + file.getFile().getAbsolutePath());
                    Toast.makeText(
                            SharpGirlsPhotoActivity.this,
                            "图片保存至" + file.getPath(),
                            Toast.LENGTH_LONG).show();
                }
            });
            // 失败时候的处理
            fileRequest.setErrorListener(new FileRequestErrorListener() {
                @Override
                public void onError(FileRequestException error) {
                    Toast.makeText(
                            SharpGirlsPhotoActivity.this,
                            R.string.a44,
                            Toast.LENGTH_SHORT).show();
                    Logger2.error(this, "Save 1931 pic error:", error);
                }
            });
            // 发送请求
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (FileRequestException e) {
            Logger2.error(this, "Save 1931photo error.", e);
        }
    }

    /**
     * Photo callback first, pack callback when the photo's is blank, null when no photo is
     * selected.
     */
    private String getCallbackUrl() {
        return currentPhoto == null ? null : (ValidUtils.isBlank(currentPhoto.callback)
                && packInfo != null ? packInfo.callback : currentPhoto.callback);
    }

    /**
     * Returns the bitmap a BitmapDrawable already holds. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, which also resets that drawable's bounds.
     * Bitmap.createBitmap throws for widths or heights of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void showMoreDialog() {
        getDialogManager().showActionSheet(buildMoreActions(),
                getString(R.string.a9a));
    }

    /**
     * Save and share are always listed. The member-page entry is added only when the selected
     * photo has a non-empty mid, and its click reads mid again from photos at currentIndex.
     */
    private List<ActionSheetItem> buildMoreActions() {
        List<ActionSheetItem> actions = new ArrayList<ActionSheetItem>();
        actions.add(new ActionSheetItem(getString(R.string.amz), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                Logger2.debug(this, "save photo");
                savePhoto();
            }
        }));
        actions.add(new ActionSheetItem(getString(R.string.a_w), new ActionSheetItem.ActionSheetItemListener() {

            @Override
            public void onClick() {
                // sharePhoto also checks the network itself before sharing.
                if (checkNetToast()) {
                    Logger2.debug(this, "share photo");
                    sharePhoto();
                }
            }
        }));
        if (currentPhoto != null && !StringUtils.isNullOrEmpty(currentPhoto.mid)) {
            actions.add(new ActionSheetItem(getString(R.string.avk), new ActionSheetItem.ActionSheetItemListener() {
                @Override
                public void onClick() {
                    String mid = photos.get(currentIndex).mid;
                    if (!StringUtils.isNullOrEmpty(mid)) {
                        String memberUrl = "https://members.example/dream/" +
                                "member_" + mid + ".html";
                        Logger2.verbose(this, "goto member url=" + memberUrl);
                        BrowserUtils.openUrl(SharpGirlsPhotoActivity.this, memberUrl);
                    }
                }
            }));
        }

        return actions;
    }
}
