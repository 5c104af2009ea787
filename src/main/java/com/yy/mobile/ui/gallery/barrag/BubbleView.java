/*
 * Fills a comment bubble (avatar, tail icon, text and a praise badge with its count) from a
 * CommentInfo and draws it into a bitmap, and also serves as a live view that can be dragged or
 * tapped. renderBubble sets the children's content and colors and measures twice. It then places
 * each child by hand for one of four corner layouts chosen by logoLoc and draws the view into a
 * new ARGB_8888 bitmap. When draggable, onTouchEvent moves the view through its layout margins,
 * clamps it to the parent size given to the constructor, and animates the children across when an
 * edge is hit, keeping logoLoc in step. Otherwise an ACTION_UP fires the click listener once.
 */
package com.yy.mobile.ui.gallery.barrag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.module.CommentInfo;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends RelativeLayout {
    private ImageView praiseIcon;
    private TextView contentText;
    private TextView praiseCountText;
    private ImageView icon;
    private CircleImageView avatar;

    private View bubbleBackground;

    /**
     * Passed to RichTextManager on every setContent call; initViews adds only EMOTICON, so only
     * that feature is converted.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>();
    /**
     * Reused for every render; renderBubble points it at each new bitmap before drawing.
     */
    private Canvas drawCanvas = new Canvas();

    /**
     * Tint palette picked by praise count in renderBubble: below 2 uses index 0, 2 to 19 index 1,
     * 20 to 49 index 2, 50 and up index 3.
     */
    private String[] colors = {"#605f55", "#387E8D", "#4A5A8D", "#A84D6B"};

    private int pendingX = 0;
    private int pendingY = 0;

    /**
     * Bounds the drag is clamped to; only the first constructor sets them, so they stay 0 when the
     * view is built from attributes.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;

    /**
     * Raw screen position of the last handled touch point, refreshed after each move so every
     * delta is measured from the previous event.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;

    /**
     * View size taken at the first ACTION_DOWN and kept, used to rebuild the far edge whenever a
     * drag is clamped.
     */
    private int dragWidth = 0;
    private int dragHeight = 0;

    /**
     * Shared by animateTranslationX and animateTranslationY; playPraiseAnimation builds its own
     * decelerating interpolator instead.
     */
    private AccelerateInterpolator interpolator;

    /**
     * Which parent edge the bubble is on; they flip only when a drag reaches the opposite edge,
     * and together they give logoLoc.
     */
    private boolean isLeftSide = true;
    private boolean isTopSide = true;

    private int initialX;
    private int initialY;

    // 1: left/top, 2: left/bottom, 3: right/top, 4: right/bottom
    private int logoLoc = 1;

    /**
     * Switches onTouchEvent between moving the view and acting as a one-time click target.
     */
    public boolean draggable = true;
    public long dragStartTime = 0;
    public long dragEndTime = 0;
    public long showTime = 0;
    public long hideTime = 0;

    /**
     * width and height become the drag bounds; x and y are only stored.
     */
    public BubbleView(Context context, int x, int y, int width, int height) {
        super(context);
        initialX = x;
        initialY = y;
        parentWidth = width;
        parentHeight = height;
        initViews(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Every other method uses the child fields set here, so this must run first, which both
     * constructors do.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.jm, this);
        features.add(RichTextManager.Feature.EMOTICON);
        interpolator = new AccelerateInterpolator();
        contentText = (TextView) findViewById(R.id.akk);
        icon = (ImageView) findViewById(R.id.akj);
        avatar = (CircleImageView) findViewById(R.id.akl);
        bubbleBackground = findViewById(R.id.akm);
        praiseIcon = (ImageView) findViewById(R.id.akn);
        praiseCountText = (TextView) findViewById(R.id.ako);
    }

    public void loadAvatar(String avatarUrl) {
        loadAvatar(avatarUrl, -1);
    }

    /**
     * The single-argument overload passes -1 for uid.
     */
    public void loadAvatar(String avatarUrl, int uid) {
        FaceImageLoader.loadFace(avatarUrl, uid, FaceHelperFactory.FaceType.FriendFace, avatar, ImageOptions.defaultOptions(), R.drawable.nq);
    }

    /**
     * Returns null for a null comment. It changes this view's own children and logoLoc, so the
     * live view keeps the last rendered state, and the bitmap is exactly the measured size.
     */
    public Bitmap renderBubble(CommentInfo commentInfo, boolean selected) {
        Bitmap bitmap = null;
        if (commentInfo == null) return bitmap;
        logoLoc = commentInfo.imlogoLoc;
        setContent(commentInfo.content);
        // Example: praiseNum 25 fails the first test, passes 20 to 49, and gets colors[2].
        String color = colors[0];
        if (commentInfo.praiseNum >= 2 && commentInfo.praiseNum < 20) {
            color = colors[1];
        } else if (commentInfo.praiseNum >= 20 && commentInfo.praiseNum < 50) {
            color = colors[2];
        } else if (commentInfo.praiseNum >= 50) {
            color = colors[3];
        }
        // A selected bubble gets a different tail icon with no tint. Otherwise the avatar border
        // marks, in this order, the signed-in user, an anchor (isAnchor == 1), or anyone else.
        if (selected) {
            avatar.setBorderColor(getResources().getColor(R.color.as));
            icon.setImageResource(R.drawable.jc);
        } else {
            if (commentInfo.uid == CoreManager.getAuthCore().getUserId()) {
                avatar.setBorderColor(getResources().getColor(R.color.as));
            } else if (commentInfo.isAnchor == 1) {
                avatar.setBorderColor(Color.parseColor("#ff4d4d"));
            } else {
                avatar.setBorderColor(getResources().getColor(R.color.au));
            }
            icon.setImageResource(R.drawable.a33);
            icon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
        // A comment the viewer has already praised shows the other praise drawable with the fixed
        // color; otherwise the icon and the count take the tier color.
        praiseCountText.setText(formatPraiseCount(commentInfo.praiseNum));
        if (commentInfo.myPraiseNum > 0) {
            praiseIcon.setImageResource(R.drawable.xr);
            praiseCountText.setTextColor(getResources().getColor(R.color.as));
        } else {
            praiseIcon.setImageResource(R.drawable.xq);
            praiseIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            praiseCountText.setTextColor(Color.parseColor(color));
        }
        // This first pass uses unconstrained specs only so the children get their natural measured
        // widths; the real bubble size is worked out from them below.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is the text's natural width plus 28, 8 and 11 dp of spacing plus the badge's
        // natural width. The height is the text height with 6 dp above and below. At density 2,
        // with text 100 px and badge 60 px: 100+56+16+22+60 = 254 px.
        int sampleWidth = contentText.getMeasuredWidth()+dpToPx(28f) + dpToPx(8f) + dpToPx(11f) + bubbleBackground.getMeasuredWidth();
        int sampleHeight = contentText.getMeasuredHeight()+dpToPx(6f) * 2;
        // The second pass fixes the view at exactly that size, and layout gives it real bounds so
        // getWidth and getHeight are valid for the bitmap below.
        measure(View.MeasureSpec.makeMeasureSpec(sampleWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sampleHeight, View.MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Layouts 1 and 2 put the avatar at the left, the tail icon 20 dp in, and the badge
        // starting 9 dp before the icon's right end. Praise icon and count offsets are small
        // values that getPraiseIconX adds to the badge's x, so they are positions inside the
        // badge.
        if (logoLoc == 1) {
            bubbleBackground.setBackgroundResource(R.drawable.a18);
            avatar.setX(0);
            icon.setX(dpToPx(20f));
            contentText.setX(avatar.getMeasuredWidth() + dpToPx(8f));
            bubbleBackground.setX(dpToPx(20f) + icon.getMeasuredWidth() - dpToPx(9f));
            praiseIcon.setX(dpToPx(9f) + dpToPx(2f));

            praiseCountText.setX(dpToPx(9f) + dpToPx(2f) + praiseIcon.getMeasuredWidth() + dpToPx(2f));
            // Top layouts (1, 3) keep the avatar's top at 0; bottom layouts (2, 4) line up its
            // bottom with the icon's bottom.
            avatar.setY(0);
        } else if (logoLoc == 2) {
            bubbleBackground.setBackgroundResource(R.drawable.a18);
            avatar.setX(0);
            icon.setX(dpToPx(20f));
            contentText.setX(avatar.getMeasuredWidth() + dpToPx(8f));
            bubbleBackground.setX(dpToPx(20f) + icon.getMeasuredWidth() - dpToPx(9f));
            praiseIcon.setX(dpToPx(9f) + dpToPx(2f));

            praiseCountText.setX(dpToPx(9f) + dpToPx(2f) + praiseIcon.getMeasuredWidth() + dpToPx(2f));
            avatar.setY(icon.getMeasuredHeight() - avatar.getMeasuredHeight());
        } else if (logoLoc == 3) {
            // Layouts 3 and 4 mirror this: the badge is at x 0, the icon overlaps its right end by
            // 9 dp, the text starts 8 dp past the badge, and the avatar sits 8 dp past the text.
            // Any other logoLoc leaves the positions from layout as they are.
            bubbleBackground.setBackgroundResource(R.drawable.a17);
            bubbleBackground.setX(0);
            praiseIcon.setX(dpToPx(2f));
            praiseCountText.setX(dpToPx(2f) + praiseIcon.getMeasuredWidth() + dpToPx(2f));
            icon.setX(bubbleBackground.getMeasuredWidth() - dpToPx(9f));
            contentText.setX(bubbleBackground.getMeasuredWidth() + dpToPx(8f));
            avatar.setX(bubbleBackground.getMeasuredWidth() + dpToPx(8f) + contentText.getMeasuredWidth() + dpToPx(8f));
            avatar.setY(0);
        } else if (logoLoc == 4) {
            bubbleBackground.setBackgroundResource(R.drawable.a17);
            bubbleBackground.setX(0);
            praiseIcon.setX(dpToPx(2f));
            praiseCountText.setX(dpToPx(2f) + praiseIcon.getMeasuredWidth() + dpToPx(2f));
            icon.setX(bubbleBackground.getMeasuredWidth() - dpToPx(9f));
            contentText.setX(bubbleBackground.getMeasuredWidth() + dpToPx(8f));
            avatar.setX(bubbleBackground.getMeasuredWidth() + dpToPx(8f) + contentText.getMeasuredWidth() + dpToPx(8f));
            avatar.setY(icon.getMeasuredHeight() - avatar.getMeasuredHeight());
        }

        // Draws the current children, with the tints set above, into the fresh bitmap.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(bitmap);
        draw(drawCanvas);
        // Clears the tints once the snapshot is drawn so the live icons are left without them.
        icon.clearColorFilter();
        praiseIcon.clearColorFilter();

        return bitmap;
    }

    /**
     * Gives the praise icon's x within this view plus 5 dp, or 0 when a view is missing; at
     * density 2, a badge at 100 with the icon at 22 gives 132.
     */
    public float getPraiseIconX() {
        if (bubbleBackground != null && praiseIcon != null) {
            return bubbleBackground.getX() + praiseIcon.getX() + dpToPx(5f);
        } else {
            return 0;
        }
    }

    public float getPraiseIconY() {
        if (bubbleBackground != null && praiseIcon != null) {
            return bubbleBackground.getY() + praiseIcon.getY() + dpToPx(5f);
        } else {
            return 0;
        }
    }

    /**
     * Builds an emoticon spannable. If that yields null or setText throws, the raw string is shown
     * instead. Null or empty content leaves the previous text in place.
     */
    public void setContent(String content) {
        Spannable spannable = null;
        if (!TextUtils.isEmpty(content)) {
            spannable = RichTextManager.getInstance().getSpannableString(getContext(), content, features);
        }
        if (spannable != null) {
            try {
                contentText.setText(spannable);
            } catch (Throwable t) {
                if (!TextUtils.isEmpty(content)) {
                    contentText.setText(String.valueOf(content));
                }
                Logger2.error(this, t);
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                contentText.setText(String.valueOf(content));
            }
        }
    }

    /**
     * INVISIBLE hides the badge but keeps its space, so the other children do not shift.
     */
    public void setSelectStatus(boolean approved) {
        if (approved) {
            avatar.setBorderColor(getResources().getColor(R.color.as));
            icon.setImageResource(R.drawable.jc);
            bubbleBackground.setVisibility(View.INVISIBLE);
        } else {
            avatar.setBorderColor(getResources().getColor(R.color.au));
            icon.setImageResource(R.drawable.a33);
            bubbleBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the unselected icon and shows the badge, but uses the same border color as the selected
     * state.
     */
    public void resetState() {
        avatar.setBorderColor(getResources().getColor(R.color.as));
        icon.setImageResource(R.drawable.a33);
        bubbleBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Used only when draggable is false.
     */
    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * The praise icon fades in over 0 to 300 ms and grows to 1.3x, then shrinks back to 1x from
     * 300 to 600 ms, so the set runs 600 ms in all.
     */
    public void playPraiseAnimation() {
        animatorSet = new AnimatorSet();
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(praiseIcon, "alpha", 0f, 1f);
        iconAnimator.setDuration(300);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator zoomInAnimatorX = ObjectAnimator.ofFloat(praiseIcon, "scaleX", 1f, 1.3f);
        zoomInAnimatorX.setInterpolator(interpolator);
        zoomInAnimatorX.setStartDelay(0);
        zoomInAnimatorX.setDuration(300);
        ObjectAnimator zoomInAnimatorY = ObjectAnimator.ofFloat(praiseIcon, "scaleY", 1f, 1.3f);
        zoomInAnimatorY.setInterpolator(interpolator);
        zoomInAnimatorY.setStartDelay(0);
        zoomInAnimatorY.setDuration(300);
        ObjectAnimator zoomOutAnimatorX = ObjectAnimator.ofFloat(praiseIcon, "scaleX", 1.3f, 1f);
        zoomOutAnimatorX.setInterpolator(interpolator);
        zoomOutAnimatorX.setStartDelay(300);
        zoomOutAnimatorX.setDuration(300);
        ObjectAnimator zoomOutAnimatorY = ObjectAnimator.ofFloat(praiseIcon, "scaleY", 1.3f, 1f);
        zoomOutAnimatorY.setInterpolator(interpolator);
        zoomOutAnimatorY.setStartDelay(300);
        zoomOutAnimatorY.setDuration(300);
        animatorSet.playTogether(iconAnimator, zoomInAnimatorX, zoomInAnimatorY, zoomOutAnimatorX, zoomOutAnimatorY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                praiseIcon.setImageResource(R.drawable.xr);
                praiseCountText.setText("1");
                praiseCountText.setTextColor(getResources().getColor(R.color.as));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public int getLogoLoc() {
        return logoLoc;
    }

    /**
     * Holds the params edited on each move.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private AnimatorSet animatorSet;

    private View.OnClickListener clickListener;

    /**
     * Once set, later taps in click mode only show a toast; nothing in this class clears it.
     */
    private boolean hasClicked = false;

    /**
     * Always returns true, so the view takes the whole gesture in both modes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are used because the view itself moves, which would shift
                    // view-relative coordinates under the finger.
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    if (dragWidth == 0) {
                        dragWidth = getWidth();
                        dragHeight = getHeight();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a finger down at rawX 200 that moves to 215 gives deltaX 15, so
                    // each edge is shifted 15 px from the current layout.
                    int deltaX = (int) event.getRawX() - touchDownX;
                    int deltaY = (int) event.getRawY() - touchDownY;
                    int left = getLeft() + deltaX;
                    int top = getTop() + deltaY;
                    int right = getRight() + deltaX;
                    int bottom = getBottom() + deltaY;
                    // Past the left edge the view is pinned at 0. If it was on the right side, the
                    // left layout is restored by animating the avatar back to 0 and the icon and
                    // badge back to their left-side offsets.
                    if (left < 0) {
                        left = 0;
                        right = left + dragWidth;
                        if (!isLeftSide) {
                            isLeftSide = true;
                            bubbleBackground.setBackgroundResource(R.drawable.a18);
                            animateTranslationX(avatar, dragWidth - avatar.getWidth(), 0);
                            animateTranslationX(icon, dpToPx(3f), 0);
                            animateTranslationX(bubbleBackground, -(contentText.getWidth() + dpToPx(8f) * 2 + avatar.getWidth() + dpToPx(3f)), 0);
                        }
                    }
                    // Example: parentWidth 1080, dragWidth 300, computed right 1090 gives right
                    // 1080 and left 780, and the first time this happens the children animate into
                    // the mirrored layout.
                    if (right > parentWidth) {
                        right = parentWidth;
                        left = right - dragWidth;
                        if (isLeftSide) {
                            isLeftSide = false;
                            bubbleBackground.setBackgroundResource(R.drawable.a17);
                            animateTranslationX(avatar, 0, dragWidth - avatar.getWidth());
                            animateTranslationX(icon, 0, dpToPx(3f));
                            animateTranslationX(bubbleBackground, 0, -(contentText.getWidth() + dpToPx(8f) * 2 + avatar.getWidth() + dpToPx(3f)));
                        }
                    }
                    // Only the avatar moves vertically, between top-aligned (0) and bottom-aligned
                    // (dragHeight minus its height).
                    if (top < 0) {
                        top = 0;
                        bottom = top + dragHeight;
                        if (!isTopSide) {
                            isTopSide = true;
                            animateTranslationY(avatar, dragHeight - avatar.getHeight(), 0);
                        }
                    }
                    if (bottom > parentHeight) {
                        bottom = parentHeight;
                        top = bottom - dragHeight;
                        if (isTopSide) {
                            isTopSide = false;
                            animateTranslationY(avatar, 0, dragHeight - avatar.getHeight());
                        }
                    }
                    // Uses the same numbering as renderBubble, so a later render matches the side
                    // the bubble was dragged to.
                    if (isLeftSide && isTopSide) {
                        logoLoc = 1;
                    } else if (isLeftSide && !isTopSide) {
                        logoLoc = 2;
                    } else if (!isLeftSide && isTopSide) {
                        logoLoc = 3;
                    } else if (!isLeftSide && !isTopSide) {
                        logoLoc = 4;
                    }
                    // The position is applied through the margins, so the params must be
                    // RelativeLayout.LayoutParams or the cast throws.
                    layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    setLayoutParams(layoutParams);
                    // Moves the reference point so the next delta counts only new movement.
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
            }
        } else {
            // Only the release counts as a tap; the toast is shown on repeated taps only when a
            // listener is set.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (clickListener != null) {
                    if (!hasClicked) {
                        clickListener.onClick(BubbleView.this);
                        hasClicked = true;
                    } else {
                        ToastUtil.showToast(getContext(), "已经点过赞咯");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Animates translationX, an offset on top of the layout position, over 300 ms with
     * acceleration, so no new layout pass is needed.
     */
    private void animateTranslationX(View target, float x0, float x1) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX",
                x0, x1);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(0);
        animator.setDuration(300);
        animator.start();
    }

    private void animateTranslationY(View target, float y0, float y1) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY",
                y0, y1);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Rounds to the nearest pixel: 11 dp at density 2.75 is 30.25 + 0.5 = 30.75, which gives 30.
     * Without a context the dp value is returned as it is.
     */
    private int dpToPx(float dp) {
        if (getContext() == null) return (int) dp;
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    // Counts of 10000 and more are shown in units of 万 with one decimal place
    private String formatPraiseCount(long num) {
        // Example: 12345 gives 1.2345, rounded to 1.2, shown as "1.2万". 20000 gives "2.0", then
        // "2." and then "2", shown as "2万". 9999 stays "9999".
        String numStr = "" + num;
        double tenThousands = num / 10000d;
        if (tenThousands >= 1) {
            numStr = "" + Math.round(tenThousands * 10) / 10d;
            int onePosition = numStr.indexOf(".");
            // Strips the zero after the point and then the lone point, so whole values lose ".0";
            // "10.0" becomes "10".
            if (onePosition > 0) {
                numStr = numStr.replaceAll("0$", "");
                numStr = numStr.replaceAll("[.]$", "");
            }
            numStr = numStr + "万";
        }
        return numStr;
    }
}
