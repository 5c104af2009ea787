/*
 * Shows comment bubbles over a gallery image and lets the user praise a bubble by tapping it.
 * setBarragDataWithSelf turns each CommentInfo into a BubbleItem placed by percentage coordinates,
 * and startBarrag sets the flags and invalidates. Each onDraw then reposts frameRunnable 35 ms
 * later while not paused, and the runnable advances the slide and fade state of activeItems and
 * invalidates again, so onDraw and frameRunnable drive each other in a loop. onDraw renders bubble
 * bitmaps lazily through BubbleView, draws the user's own bubble and the bubble being praised on
 * top, and animates a heart icon. onTouchEvent hit-tests the drawn bubbles and starts a praise
 * through GalleryCore, or else passes the press to the click listener.
 */
package com.yy.mobile.ui.gallery.barrag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.GalleryConfig;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PraiseRecord;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BubbleBarragView extends RecycleImageView {

    /**
     * Renders one CommentInfo into a bubble bitmap and reports where its praise icon sits. It is
     * built once, on the first data load with a positive width, and reused by later loads.
     */
    private BubbleView bubbleView;

    /**
     * The current user's own bubble. It is rendered eagerly, drawn at full opacity above every
     * other bubble, and hit-tested first.
     */
    private BubbleItem selfItem;

    private CommentInfo selfInfo;

    /**
     * Width of the heart bitmap. It is the baseline itemWidth that the praise animation compares
     * the scaled heart against.
     */
    private int bitmapWidth;

    private long ownerId = 0L;

    private long topicId = 0L;

    private long albumId = 0L;

    /**
     * Every bubble for the current image, in comment order. frameRunnable copies items from here
     * into activeItems by nextIndex.
     */
    public Vector<BubbleItem> bubbleItems = new Vector<BubbleItem>();

    /**
     * Bubbles currently shown, oldest at index 0. The frame loop keeps at most maxVisible of them
     * here and removes only from the front.
     */
    private Vector<BubbleItem> activeItems = new Vector<BubbleItem>();

    private Paint paint = new Paint();

    /**
     * Whether bubbles are drawn and advanced. paused only controls whether the next frame is
     * scheduled.
     */
    private boolean running = false;

    /**
     * While true, onDraw stops reposting frameRunnable, so the animation freezes but the bubbles
     * stay on screen.
     */
    private boolean paused = true;

    private Context context;

    private Handler handler;

    private int viewWidth;

    private int viewHeight;

    /**
     * Set when the item at nextIndex should be appended to activeItems on the next frame.
     */
    private boolean needNewItem;

    /**
     * Index into bubbleItems of the newest item taken into activeItems.
     */
    private int nextIndex;

    /**
     * Most bubbles shown at once. It also decides whether the list cycles: only when there are
     * more comments than this does the oldest bubble fade out and get replaced.
     */
    private int maxVisible;

    private int reservedCount;

    private int reservedIndex;

    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to tell a click from a short tap or a long
     * hold.
     */
    private long touchDownTime;

    /**
     * Bubble whose heart grow-and-shrink animation is running, or null when none is.
     */
    private BubbleItem praisedItem;

    /**
     * defaultBitmap is the resting heart. scaleBitmap is the heart drawn through scaleMatrix
     * during a praise animation, and scaleMatrix's scale carries the animation from one frame to
     * the next.
     */
    private Bitmap defaultBitmap;
    private Bitmap scaleBitmap;
    private Matrix scaleMatrix;

    /**
     * When false, onTouchEvent returns false at once, so touches pass to other views and neither
     * praise nor click fires.
     */
    public boolean enabled;

    private View.OnClickListener clickListener;

    /**
     * Both constructors set the same starting state, including the cap of 17 visible bubbles,
     * before loading the bitmaps.
     */
    public  BubbleBarragView(Context ctx) {
        super(ctx);

        needNewItem = true;
        reservedCount = 0;
        reservedIndex = 0;
        bitmapWidth = 0;
        maxVisible = 17;
        viewWidth = 0;
        viewHeight = 0;
        nextIndex = 0;
        touchDownTime = 0;
        enabled = true;
        context = ctx;

        initBitmaps();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BubbleBarragView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        this.needNewItem = true;
        this.reservedCount = 0;
        this.reservedIndex = 0;
        this.bitmapWidth = 0;
        this.maxVisible = 17;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.nextIndex = 0;
        this.touchDownTime = 0;
        this.enabled = true;
        this.context = ctx;

        initBitmaps();
    }

    /**
     * Without a context nothing is loaded, and the handler that the frame loop needs stays null.
     * new Handler() binds to the Looper of the calling thread, which is where frameRunnable will
     * later run.
     */
    private void initBitmaps() {
        if (context == null) {
            return;
        }
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xq);
        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xq);
        bitmapWidth = scaleBitmap.getWidth();
        scaleMatrix = new Matrix();
        handler = new Handler();
    }

    /**
     * Loads the bubbles with no own bubble of the user.
     */
    public void setBarragData(long ownerId, long topicId, long albumId, ArrayList<CommentInfo> arrCommentInfo, int width, int height, int imgWidth, int imgHeight) {
        setBarragDataWithSelf(ownerId, topicId, albumId, arrCommentInfo, width, height, imgWidth, imgHeight, null);
    }

    /**
     * The ids and view size are stored before the null and width checks, so an early return
     * updates them but leaves the bubbles from the last load running.
     */
    public void setBarragDataWithSelf(long ownerId, long topicId, long albumId, ArrayList<CommentInfo> bubbleCmtInfo, int width, int height, int imgWidth, int imgHeight, CommentInfo pSelfInfo) {
        this.ownerId = ownerId;
        this.topicId = topicId;
        this.albumId = albumId;
        this.viewWidth = width;
        this.viewHeight = height;
        this.selfInfo = pSelfInfo;

        if (bubbleCmtInfo == null) {
            return;
        }

        if (width <= 0) {
            return;
        }

        int commentIndex = 0;
        // The view size passed on the first successful call is kept by bubbleView; later calls
        // with another size reuse it.
        if (bubbleView == null) {
            bubbleView = new BubbleView(context, width, height, width, height);
        }
        // Clears the previous image's bubbles and stops the loop before new items are added, so
        // loads do not pile up. startBarrag at the end restarts the loop.
        stopBarrag();

        while (commentIndex < bubbleCmtInfo.size()) {
            CommentInfo cmtInfo = bubbleCmtInfo.get(commentIndex);
            List<PraiseRecord> praiseRecords;
            int recordIndex;
            // Marks a comment as already praised when the user's local praise records hold one
            // with the same owner, album and comment id. topicId is not compared. A missing record
            // list leaves myPraiseNum as it came.
            if( GalleryConfig.praisedComments.get(CoreManager.getAuthCore().getUserId()) != null) {
            	praiseRecords = GalleryConfig.praisedComments.get(CoreManager.getAuthCore().getUserId());
                for (recordIndex = 0; recordIndex < praiseRecords.size(); recordIndex++) {
                    if( praiseRecords.get(recordIndex).ownerId == this.ownerId &&
                        praiseRecords.get(recordIndex).albumId == this.albumId &&
                        praiseRecords.get(recordIndex).commentId == cmtInfo.commentId ) {
                        cmtInfo.myPraiseNum = 1;
                        break;
                    }
                }
            }

            BubbleItem item = new BubbleItem();
            // left and top are percentages of the image, which is centered in the view. For
            // example, with width 1080, imgWidth 800 and left 50: 50*800/100 = 400, plus
            // (1080-800)*0.5 = 140, so x = 540. y is found the same way.
            item.x = Math.round(((cmtInfo.left * imgWidth) / 100.0f) + ((width - imgWidth) * 0.5f));
            item.y = Math.round(((cmtInfo.top * imgHeight) / 100.0f) + ((height - imgHeight) * 0.5f));
            item.commentInfo = cmtInfo;
            item.itemWidth = this.bitmapWidth;
            // The bitmap is not rendered here. onDraw renders it the first time the item is on
            // screen.
            this.bubbleItems.add(item);

            commentIndex = commentIndex + 1;
        }

        // Reset so a load without selfInfo does not keep the previous image's own bubble.
        this.selfItem = null;
        if( selfInfo != null ) {
            List<PraiseRecord> praiseRecords;
            int recordIndex;
            if( GalleryConfig.praisedComments.get(CoreManager.getAuthCore().getUserId()) != null) {
                praiseRecords = GalleryConfig.praisedComments.get(CoreManager.getAuthCore().getUserId());;
                for (recordIndex = 0; recordIndex < praiseRecords.size(); recordIndex++) {
                    if( praiseRecords.get(recordIndex).ownerId == this.ownerId &&
                        praiseRecords.get(recordIndex).albumId == this.albumId &&
                        praiseRecords.get(recordIndex).commentId == selfInfo.commentId ) {
                        selfInfo.myPraiseNum = 1;
                        break;
                    }
                }
            }

            // The own bubble is placed like the others but rendered at once, because onDraw and
            // onTouchEvent use its bitmap right away.
            this.selfItem = new BubbleItem();
            this.selfItem.x = Math.round(((this.selfInfo.left * imgWidth) / 100.0F) + ((width - imgWidth) * 0.5F));
            this.selfItem.y = Math.round(((this.selfInfo.top * imgHeight) / 100.0F) + ((height - imgHeight) * 0.5F));
            this.selfItem.commentInfo = selfInfo;
            this.selfItem.itemWidth = this.bitmapWidth;
            this.bubbleView.loadAvatar(this.selfItem.commentInfo.commentsMyLogo);
            this.selfItem.bitmap = this.bubbleView.renderBubble(this.selfItem.commentInfo, false);
            this.selfItem.praiseIconX = this.bubbleView.getPraiseIconX();
            this.selfItem.praiseIconY = this.bubbleView.getPraiseIconY();
        }

        Logger2.info("bubble", "bubbleBmpArr.size=" + this.bubbleItems.size());

        startBarrag();
    }

    /**
     * Also puts the frame loop back at its start, so the next frame appends bubbleItems[0].
     */
    public void clearBarrag() {
        this.bubbleItems.clear();
        this.activeItems.clear();
        this.needNewItem = true;
        this.nextIndex = 0;
    }

    /**
     * Draw order sets what shows on top: active bubbles first, then the own bubble, then the
     * praised bubble with its heart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.running) {
            int i = 0;
            while (i < this.activeItems.size()) {
                BubbleItem item = this.activeItems.get(i);
                // The paint's alpha applies to the bitmap, so each bubble fades by its own alpha.
                paint.setAlpha(Math.round(255.0f * item.alpha));
                if (item.bitmap == null) {
                    bubbleView.loadAvatar(item.commentInfo.commentsMyLogo);
                    item.bitmap = bubbleView.renderBubble(item.commentInfo, false);
                    item.praiseIconX = bubbleView.getPraiseIconX();
                    item.praiseIconY = bubbleView.getPraiseIconY();
                }
                // An active bubble with the same comment id as the own bubble is skipped here,
                // because the own bubble is drawn separately at full opacity.
                if ((selfItem == null || selfItem.commentInfo.commentId != item.commentInfo.commentId)
                    && item.bitmap != null) {
                    canvas.drawBitmap(item.bitmap,
                        clampX(item.x, item.bitmap.getWidth()),
                        clampY(item.y, item.bitmap.getHeight()),
                        paint);
                }
                i = i + 1;
            }

            // The own bubble ignores the fade state and is drawn whenever the loop is running.
            if (selfItem != null) {
                paint.setAlpha(255);
                if (selfItem.bitmap != null) {
                    canvas.drawBitmap(selfItem.bitmap,
                        clampX(selfItem.x, selfItem.bitmap.getWidth()),
                        clampY(selfItem.y, selfItem.bitmap.getHeight()),
                        paint);
                }
            }

            // The praised bubble is drawn a second time, above the rest. The heart is then scaled
            // over its praise icon, centered on praiseIconX and praiseIconY and raised 2 px.
            if(praisedItem != null) {
                paint.setAlpha(Math.round(255.0f * praisedItem.alpha));
                if (praisedItem.bitmap == null) {
                    bubbleView.loadAvatar(praisedItem.commentInfo.commentsMyLogo);
                    praisedItem.bitmap = bubbleView.renderBubble(praisedItem.commentInfo, false);
                    praisedItem.praiseIconX = bubbleView.getPraiseIconX();
                    praisedItem.praiseIconY = bubbleView.getPraiseIconY();
                }
                if (praisedItem.bitmap != null) {
                    canvas.drawBitmap(praisedItem.bitmap,
                        clampX(praisedItem.x, praisedItem.bitmap.getWidth()),
                        clampY(praisedItem.y, praisedItem.bitmap.getHeight()),
                        paint);
                }

                // The praised heart grows 1% per frame while the grow test holds, shrinks 1% per
                // frame in the second branch, and otherwise ends. scaleMatrix keeps only the
                // icon's scale between frames; each frame sets it anew and moves it to the icon.
                // Setting itemWidth to 0 in the shrink branch makes the grow test false on later
                // frames, so once shrinking starts it keeps shrinking.
                float iconScale = currentScale();
                // The grow step runs until the heart is 1.3 times itemWidth. Starting from scale
                // 1.0 with heart width equal to bitmapWidth, that takes about 27 frames, since
                // 1.01^27 is about 1.31. The shrink step then multiplies by 0.99 until the width
                // is at most bitmapWidth, again about 27 frames.
                if (scaleBitmap.getWidth() * iconScale < praisedItem.itemWidth * 1.3) {
                    scaleMatrix.setScale(iconScale * 1.01f, iconScale * 1.01f);
                    float scaleX = clampX(praisedItem.x, praisedItem.bitmap.getWidth()) + praisedItem.praiseIconX - scaleBitmap.getWidth() * 0.5f;
                    float scaleY = clampY(praisedItem.y, praisedItem.bitmap.getHeight()) + praisedItem.praiseIconY - scaleBitmap.getHeight() * 0.5f - 2.0f;
                    scaleMatrix.postTranslate(scaleX, scaleY);
                    canvas.drawBitmap(scaleBitmap, scaleMatrix, paint);
                } else if (scaleBitmap.getWidth() * iconScale > bitmapWidth) {
                    praisedItem.itemWidth = 0;
                    scaleMatrix.setScale(iconScale * 0.99f, iconScale * 0.99f);
                    float scaleX = clampX(praisedItem.x, praisedItem.bitmap.getWidth()) + praisedItem.praiseIconX - scaleBitmap.getWidth() * 0.5f;
                    float scaleY = clampY(praisedItem.y, praisedItem.bitmap.getHeight()) + praisedItem.praiseIconY - scaleBitmap.getHeight() * 0.5f - 2.0f;
                    scaleMatrix.postTranslate(scaleX, scaleY);
                    canvas.drawBitmap(scaleBitmap, scaleMatrix, paint);
                } else {
                    // The end of the animation re-renders the bubble with myPraiseNum set to 1 so
                    // it shows as praised. It also restores the resting heart and itemWidth, and
                    // clears praisedItem so the heart is no longer drawn.
                    Logger2.info("bubble", "scale over!");
                    bubbleView.loadAvatar(praisedItem.commentInfo.commentsMyLogo);

                    scaleBitmap = defaultBitmap;
                    praisedItem.itemWidth = bitmapWidth;
                    praisedItem.commentInfo.myPraiseNum = 1;
                    praisedItem.bitmap = bubbleView.renderBubble(praisedItem.commentInfo, false);
                    praisedItem.praiseIconX = bubbleView.getPraiseIconX();
                    praisedItem.praiseIconY = bubbleView.getPraiseIconY();
                    praisedItem = null;
                }
            }
        }
        // Scheduling from onDraw ties the frame rate to drawing. removeCallbacks keeps extra
        // invalidations from queuing more than one pending frame.
        if (!paused) {
            handler.removeCallbacks(frameRunnable);
            handler.postDelayed(frameRunnable, 35);
        }
    }

    /**
     * postTranslate does not change the scale entries, so MSCALE_X is still the scale set on the
     * last frame. setScale uses the same factor for both axes, so x alone is enough.
     */
    private float currentScale() {
        float[] values = new float[9];
        scaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * This does not post a frame itself. invalidate leads to onDraw, which posts frameRunnable
     * because paused is now false.
     */
    public void startBarrag() {
        try {
            this.running = true;
            this.paused = false;
            invalidate();
        } catch (Exception e) {
            Logger2.error("bubble", "bubbleBarragView startBarrag error:" + e);
        }
    }

    /**
     * Clears all bubbles and cancels a pending frame. Unlike pauseBarrag, data must be loaded
     * again to show anything.
     */
    public void stopBarrag() {
        try {
            clearBarrag();
            invalidate();
            this.running = false;
            this.paused = true;
            handler.removeCallbacks(frameRunnable);
        } catch (Exception e) {
            Logger2.error("bubble", "bubbleBarragView stopBarrag error:" + e);
        }
    }

    /**
     * Unpauses without clearing, and the invalidate restarts the frame loop through onDraw.
     */
    public void resumeBarrag() {
        try {
            this.paused = false;
            invalidate();
        } catch (Exception e) {
            Logger2.error("bubble", "bubbleBarragView resumeBarrag error:" + e);
        }
    }

    /**
     * Only sets the flag. A frame that is already posted still runs once, and the onDraw it
     * triggers then stops rescheduling.
     */
    public void pauseBarrag() {
        this.paused = true;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Every action is consumed while enabled. Returning true on ACTION_DOWN is what lets this view
     * receive the matching ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownTime = System.currentTimeMillis();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int tapX = (int) event.getX();
            int tapY = (int) event.getY();
            boolean handled = false;

            // The own bubble is tested first because it is drawn on top. The test uses the same
            // clamped position as drawing, so it matches what is on screen. A pixel value of 0 is
            // fully transparent, so a tap on the clear corners of the bitmap goes through to the
            // bubbles below.
            if (this.selfItem != null
                && tapX > clampX(this.selfItem.x, this.selfItem.bitmap.getWidth())
                && tapX < clampX(this.selfItem.x, this.selfItem.bitmap.getWidth()) + this.selfItem.bitmap.getWidth()
                && tapY > clampY(this.selfItem.y, this.selfItem.bitmap.getHeight())
                && tapY < clampY(this.selfItem.y, this.selfItem.bitmap.getHeight()) + this.selfItem.bitmap.getHeight()
                && this.selfItem.bitmap.getPixel(tapX - clampX(this.selfItem.x, this.selfItem.bitmap.getWidth()), tapY - clampY(this.selfItem.y, this.selfItem.bitmap.getHeight())) != 0) {

                {//点赞
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0006");

                    // Praising needs a network and a signed-in user. With no login, the user is
                    // sent to the login screen. A comment already marked as praised only shows a
                    // toast.
                    if (NetworkUtils.isNetworkAvailable(this.context)) {
                        if (CoreManager.getAuthCore().isLogined()) {
                            if (this.selfItem.commentInfo.myPraiseNum >= 1) {
                                ToastUtil.showToast(getContext(), "\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u54af");
                            } else {
                                // A second tap on the bubble being animated does nothing. If
                                // another bubble is mid-animation, it is finished at once exactly
                                // as onDraw's final step would finish it, so only one heart
                                // animates at a time.
                                if (this.praisedItem != this.selfItem) {
                                    if (this.praisedItem != null) {
                                        bubbleView.loadAvatar(praisedItem.commentInfo.commentsMyLogo);
                                        praisedItem.itemWidth = bitmapWidth;
                                        praisedItem.commentInfo.myPraiseNum = 1;
                                        praisedItem.bitmap = bubbleView.renderBubble(praisedItem.commentInfo, false);
                                        praisedItem.praiseIconX = bubbleView.getPraiseIconX();
                                        praisedItem.praiseIconY = bubbleView.getPraiseIconY();
                                    }
                                    // Restarts the heart at scale 1 from a freshly decoded bitmap.
                                    // itemWidth is set to bitmapWidth so the grow test in onDraw
                                    // applies again.
                                    scaleMatrix.setScale(1.0f, 1.0f);
                                    scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xq);
                                    this.selfItem.itemWidth = bitmapWidth;
                                    this.selfItem.commentInfo.myPraiseNum = 1;
                                    // The count and the praised mark change locally before
                                    // praiseComment is sent, so the bubble shows the praise
                                    // without waiting for a reply.
                                    this.selfItem.commentInfo.praiseNum += 1L;
                                    this.praisedItem = this.selfItem;
                                    CoreManager.getCore(GalleryCore.class).praiseComment(this.ownerId, this.topicId, this.albumId, this.selfItem.commentInfo.commentId);
                                }
                            }
                        } else {
                            NavigationUtils.toLogin(this.context, true, false);
                        }
                    } else {
                        ToastUtil.showContextRes(getContext(), R.string.be);
                    }
                }

                // A hit on the own bubble never falls through to the click listener.
                return true;
            }

            // This walks from the end so the bubble added last wins where bubbles overlap. Only
            // items currently on screen that have been rendered can be hit.
            int i = this.activeItems.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }
                BubbleItem item = this.activeItems.get(i);
                if (item != null && item.bitmap != null
                    && tapX > clampX(item.x, item.bitmap.getWidth())
                    && tapX < clampX(item.x, item.bitmap.getWidth()) + item.bitmap.getWidth()
                    && tapY > clampY(item.y, item.bitmap.getHeight())
                    && tapY < clampY(item.y, item.bitmap.getHeight()) + item.bitmap.getHeight()
                    && item.bitmap.getPixel(tapX - clampX(item.x, item.bitmap.getWidth()), tapY - clampY(item.y, item.bitmap.getHeight())) != 0) {

                    {//点赞

                        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "1002", "0006");

                        if (NetworkUtils.isNetworkAvailable(this.context)) {
                            if (CoreManager.getAuthCore().isLogined()) {
                                if (item.commentInfo.myPraiseNum >= 1) {
                                    ToastUtil.showToast(getContext(), "\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u54af");
                                } else {
                                    if (this.praisedItem != item) {
                                        if (this.praisedItem != null) {
                                            bubbleView.loadAvatar(praisedItem.commentInfo.commentsMyLogo);
                                            praisedItem.itemWidth = bitmapWidth;
                                            praisedItem.commentInfo.myPraiseNum = 1;
                                            praisedItem.bitmap = bubbleView.renderBubble(praisedItem.commentInfo, false);
                                            praisedItem.praiseIconX = bubbleView.getPraiseIconX();
                                            praisedItem.praiseIconY = bubbleView.getPraiseIconY();
                                        }
                                        scaleMatrix.setScale(1.0f, 1.0f);
                                        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xq);
                                        item.itemWidth = bitmapWidth;
                                        item.commentInfo.myPraiseNum = 1;
                                        item.commentInfo.praiseNum += 1L;
                                        this.praisedItem = item;
                                        CoreManager.getCore(GalleryCore.class).praiseComment(this.ownerId, this.topicId, this.albumId, item.commentInfo.commentId);
                                    }
                                }
                            } else {
                                NavigationUtils.toLogin(this.context, true, false);
                            }
                        } else {
                            ToastUtil.showContextRes(getContext(), R.string.be);
                        }
                    }

                    handled = true;
                    break;
                }
                i = i - 1;
            }

            // The click listener fires only when no bubble was hit and the press lasted more than
            // 50 ms and less than 3000 ms. For example, a 120 ms tap on empty space clicks, while
            // a 30 ms tap or a 4 s hold does not.
            long now = System.currentTimeMillis();
            if (now - this.touchDownTime > 50 && now - this.touchDownTime < 3000 && !handled && this.clickListener != null) {
                this.clickListener.onClick(this);
            }

            return true;
        }

        // Events other than up, including ACTION_DOWN, are consumed with no further work.
        return true;
    }

    /**
     * Runs one animation step each time onDraw posts it, then invalidates so the next onDraw can
     * post the following step.
     */
    Runnable frameRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // With no items loaded, the runnable only invalidates, and the loop idles until paused
            // or stopped.
            if (BubbleBarragView.this.running && BubbleBarragView.this.bubbleItems.size() > 0) {
                if (BubbleBarragView.this.needNewItem) {
                    BubbleBarragView.this.activeItems.add(BubbleBarragView.this.bubbleItems.get(BubbleBarragView.this.nextIndex));
                    BubbleBarragView.this.needNewItem = false;
                }

                // While fewer than maxVisible bubbles are shown, every bubble still sliding gains
                // 35 and 0.05 alpha per frame. A bubble finishes after 700/35 = 20 frames, about
                // 0.7 s at the 35 ms delay, with alpha close to 1.
                if (BubbleBarragView.this.activeItems.size() < BubbleBarragView.this.maxVisible) {
                    int i = 0;
                    while (i < BubbleBarragView.this.activeItems.size()) {
                        if (BubbleBarragView.this.activeItems.get(i).slideOffset < 700) {
                            BubbleBarragView.this.activeItems.get(i).slideOffset += 35;
                            BubbleBarragView.this.activeItems.get(i).fadeIn();
                        }
                        i = i + 1;
                    }

                    // The next bubble is taken only after the newest one has finished, so bubbles
                    // appear one at a time.
                    if (BubbleBarragView.this.activeItems.size() > 0 && BubbleBarragView.this.activeItems.get(BubbleBarragView.this.activeItems.size() - 1).slideOffset >= 700) {
                        BubbleBarragView.this.nextIndex = BubbleBarragView.this.nextIndex + 1;
                        BubbleBarragView.this.needNewItem = true;
                        // With maxVisible or fewer comments, nextIndex stays on the last item and
                        // needNewItem stays false, so every bubble shows once and stays. For
                        // example, 5 comments are all visible after about 100 frames. With more
                        // comments the index wraps to 0.
                        if (BubbleBarragView.this.nextIndex > BubbleBarragView.this.bubbleItems.size() - 1) {
                            if (BubbleBarragView.this.bubbleItems.size() > BubbleBarragView.this.maxVisible) {
                                BubbleBarragView.this.nextIndex = 0;
                            } else {
                                BubbleBarragView.this.nextIndex = BubbleBarragView.this.bubbleItems.size() - 1;
                                BubbleBarragView.this.needNewItem = false;
                            }
                        }
                    }
                } else if (BubbleBarragView.this.activeItems.size() > 0) {
                    // Once maxVisible bubbles are shown, only the newest keeps sliding in. Earlier
                    // ones are already done.
                    if (BubbleBarragView.this.activeItems.get(BubbleBarragView.this.activeItems.size() - 1).slideOffset < 700) {
                        BubbleBarragView.this.activeItems.get(BubbleBarragView.this.activeItems.size() - 1).slideOffset += 35;
                        BubbleBarragView.this.activeItems.get(BubbleBarragView.this.activeItems.size() - 1).fadeIn();
                    }

                    // Cycling runs only with more comments than maxVisible. Within that range, the
                    // item that wraps back to index 0 is never still in activeItems, so the ring
                    // holds no duplicates.
                    if (BubbleBarragView.this.bubbleItems.size() > BubbleBarragView.this.maxVisible) {
                        if (BubbleBarragView.this.activeItems.get(0).fadeOffset < 700) {
                            BubbleBarragView.this.activeItems.get(0).fadeOffset += 35;
                            BubbleBarragView.this.activeItems.get(0).fadeOut();
                        } else if (BubbleBarragView.this.activeItems.get(0).fadeOffset >= 700) {
                            // The oldest bubble fades out over 20 frames and is then reset, so it
                            // fades in from zero when the ring reaches it again. The next comment
                            // takes its place, keeping the count at maxVisible.
                            BubbleBarragView.this.activeItems.get(0).reset();
                            BubbleBarragView.this.activeItems.remove(0);
                            BubbleBarragView.this.nextIndex = BubbleBarragView.this.nextIndex + 1;
                            if (BubbleBarragView.this.nextIndex > BubbleBarragView.this.bubbleItems.size() - 1) {
                                BubbleBarragView.this.nextIndex = 0;
                            }
                            BubbleBarragView.this.activeItems.add(BubbleBarragView.this.bubbleItems.get(BubbleBarragView.this.nextIndex));
                        }
                    }
                }
            }

            // Runs even when nothing moved, because the resulting onDraw is what schedules the
            // next frame.
            BubbleBarragView.this.invalidate();
        }
    };

    /**
     * Keeps a bitmap within the view horizontally. For example, x = 1000 with width 200 in a
     * 1080-wide view gives 880, and a negative x gives 0. If the bitmap is wider than the view,
     * the right-edge rule wins and the result is negative.
     */
    private int clampX(int x, int width) {
        int paddingLeft = 0;
        if (x < paddingLeft) {
            x = paddingLeft;
        }

        if (x + width > this.viewWidth) {
            x = this.viewWidth - width;
        }

        return x;
    }

    /**
     * The vertical version of clampX, bounded by viewHeight.
     */
    private int clampY(int y, int height) {
        int paddingTop = 0;
        if (y < paddingTop) {
            y = paddingTop;
        }

        if (y + height > this.viewHeight) {
            y = this.viewHeight - height;
        }

        return y;
    }

    /**
     * Converts dp to pixels by screen density and rounds to nearest. For example, 10 dp at density
     * 3.0 gives (int)(30 + 0.5) = 30. Without a context the dp value is returned unchanged.
     */
    private int dipToPx(float dp) {
        if (this.context == null) {
            return (int) dp;
        }
        return (int) ((this.context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * One bubble's position, lazily rendered bitmap, praise icon offset and animation state. The
     * frame loop advances slideOffset and fadeOffset in steps of 35 up to 700.
     */
    class BubbleItem {
        Bitmap bitmap = null;
        CommentInfo commentInfo;
        int x = 0;
        int y = 0;
        int speed = 30;
        float alpha = 0.0f;
        int slideOffset = 0;
        int fadeOffset = 0;
        int phase = 0;
        float praiseIconX = 0.0F;
        float praiseIconY = 0.0F;
        int itemWidth = 0;

        BubbleItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Steps of 0.05 take 20 calls to go from 0 to about 1. The check stops further increases
         * once alpha reaches 1.
         */
        void fadeIn() {
            if (this.alpha < 1.0f) {
                this.alpha = (float) (this.alpha + 0.05);
            }
        }

        void fadeOut() {
            if (this.alpha > 0.0f) {
                this.alpha = (float) (this.alpha - 0.05);
            }
        }

        /**
         * Clears the animation state but keeps the rendered bitmap, so a recycled bubble is not
         * rendered again.
         */
        void reset() {
            this.slideOffset = 0;
            this.fadeOffset = 0;
            this.phase = 0;
            this.alpha = 0.0f;
        }
    }
}
