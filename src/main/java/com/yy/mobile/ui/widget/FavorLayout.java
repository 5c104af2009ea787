/*
 * Shows a floating like animation. Each icon is taken from an image view pool and added at the
 * bottom center. It is faded and scaled in, flown along a random cubic Bézier path to the top edge
 * while fading out, and removed when its animation ends. Icons come from one of two sets of five
 * drawables. addFavors either adds a burst at once or queues a count that a main-thread handler
 * drains one icon at a time; start, pause and stop control that queue. No icon is shown until
 * onMeasure has stored a nonzero size, because the paths are computed from it.
 */
package com.yy.mobile.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.ImageViewPool;
import com.yy.mobile.util.log.Logger2;
import com.garvato.baseapi.R;

import java.util.Random;

/**
 * 点赞效果
 */
public class FavorLayout extends RelativeLayout {

    private static final String logTag = "FavorLayout";

    /**
     * Length in ms of the fade-and-scale entrance; the path flight that follows runs for 4000 ms.
     */
    private static final long DURATION = 300L;
    /**
     * Holds a single linear interpolator, so the random pick in createAnimator always yields it.
     */
    private Interpolator[] interpolators;

    private Drawable[] oddIconDrawables;
    private Drawable[] evenIconDrawables;

    private RelativeLayout.LayoutParams iconLayoutParams;

    /**
     * Taken from the first even drawable; every icon is laid out at this size whatever its own
     * drawable is.
     */
    private int iconHeight;
    private int iconWidth;

    private int measuredHeight;
    private int measuredWidth;

    private Handler handler;
    private ImageViewPool imagePool;
    /**
     * Starts true, so queued icons drip without a prior start call; remainCount is the number
     * still waiting in that queue.
     */
    private boolean running = true;
    private long remainCount = 0;
    private Random random = new Random();

    public FavorLayout(Context context) {
        super(context);
        initIcons();
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    private void initIcons() {
        this.oddIconDrawables = new Drawable[5];
        this.oddIconDrawables[0] = getResources().getDrawable(R.drawable.icon_like_1);
        this.oddIconDrawables[1] = getResources().getDrawable(R.drawable.icon_like_3);
        this.oddIconDrawables[2] = getResources().getDrawable(R.drawable.icon_like_5);
        this.oddIconDrawables[3] = getResources().getDrawable(R.drawable.icon_like_7);
        this.oddIconDrawables[4] = getResources().getDrawable(R.drawable.icon_like_9);
        this.evenIconDrawables = new Drawable[5];
        this.evenIconDrawables[0] = getResources().getDrawable(R.drawable.icon_like_2);
        this.evenIconDrawables[1] = getResources().getDrawable(R.drawable.icon_like_4);
        this.evenIconDrawables[2] = getResources().getDrawable(R.drawable.icon_like_6);
        this.evenIconDrawables[3] = getResources().getDrawable(R.drawable.icon_like_8);
        this.evenIconDrawables[4] = getResources().getDrawable(R.drawable.icon_like_10);
        this.iconHeight = evenIconDrawables[0].getIntrinsicHeight();
        this.iconWidth = evenIconDrawables[0].getIntrinsicWidth();

        iconLayoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        iconLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        this.interpolators = new Interpolator[1];
        this.interpolators[0] = new LinearInterpolator();

        // Bound to the main looper so floatRunnable runs on the UI thread, where views can be
        // added.
        handler = new Handler(Looper.getMainLooper());
        imagePool = ImageViewPool.create(getContext(), 10);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for addFloatingIcon and the path math; until the first measure both are 0 and
        // icons are skipped.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void addFavors(long count, boolean oneTime) {
        if (count <= 0) {
            return;
        }

        // oneTime adds all icons during this call. Otherwise the count accumulates, so two calls
        // of 3 leave 6 queued, drained one per tick.
        if (oneTime) {
            for (long i = count; i > 0; i--) {
                addFloatingIcon(true);
            }
        } else {
            remainCount += count;
            // scheduleNext cancels any pending tick first, so repeated calls keep a single
            // runnable pending.
            scheduleNext();
        }
    }

    /**
     * 添加点赞效果,填充两种不同的图片
     */
    public void addFavorsByType(long count, boolean firstType) {
        if (count <= 0) {
            return;
        }

        for (long i = count; i > 0; i--) {
            // firstType true passes false, which picks the odd-numbered drawable set; false picks
            // the even set.
            addFloatingIcon(!firstType);
        }
    }

    public void start() {
        running = true;
        // Removing before posting keeps one pending runnable even if start is called twice; it
        // posts with no delay so the queue resumes at once.
        handler.removeCallbacks(floatRunnable);
        handler.post(floatRunnable);
    }

    public void pause() {
        running = false;
        // remainCount is kept, so a later start resumes the queue where it stopped.
        handler.removeCallbacks(floatRunnable);
    }

    public void stop() {
        running = false;
        remainCount = 0;
        // A null token removes every pending callback and message on this handler. Icons that are
        // already animating keep going.
        handler.removeCallbacksAndMessages(null);
    }

    private Runnable floatRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(this, "remainCount = " + remainCount + "   isRunning = " + running);
            // When the queue is empty or paused, no next tick is scheduled, so the chain ends
            // here.
            if (remainCount <= 0) //终止.
                return;
            if (!running) //暂停.
                return;
            addFloatingIcon(false);
            remainCount--;
            scheduleNext();
        }
    };

    private void scheduleNext() {
        handler.removeCallbacks(floatRunnable);
        // nextInt(220) yields 0 to 219, so ticks are spaced 250 to 469 ms apart.
        handler.postDelayed(floatRunnable, random.nextInt(220) + 250);
    }

    protected void addFloatingIcon(boolean first) {
        // Returns before touching the pool, so nothing is obtained or added before measurement.
        if (measuredWidth == 0 || measuredHeight == 0) {
            Logger2.error(logTag, "not yet get measure!");
            return;
        }
        // 获取icon
        Drawable drawable = null;
        RecycleImageView image = imagePool.obtain();
        if (first) {
            drawable = evenIconDrawables[random.nextInt(evenIconDrawables.length)];
        } else {
            drawable = oddIconDrawables[random.nextInt(oddIconDrawables.length)];
        }
        image.setImageDrawable(drawable);
        image.setLayoutParams(iconLayoutParams);
        image.setTranslationX(0);
        // A hardware layer is used while the icon animates; RemoveViewListener sets it back to
        // none.
        image.setLayerType(LAYER_TYPE_HARDWARE, null);
        addView(image);
        // 生成动画
        Animator set = createAnimator(image);
        set.addListener(new RemoveViewListener(image));
        set.start();
    }

    private Animator createAnimator(View target) {
        AnimatorSet set1 = createFadeScaleAnimator(target);
        ValueAnimator moveAnimator = createMoveAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(set1);
        finalSet.playSequentially(set1, moveAnimator);
        finalSet.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    private AnimatorSet createFadeScaleAnimator(View target) {
        ObjectAnimator fadein = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, 0, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0, 1);
        // The icon starts half an icon height lower and rises to its laid-out spot during the
        // entrance.
        ObjectAnimator transDownAnim = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, iconHeight / 2f, 0);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(DURATION);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(fadein, scaleXAnim, scaleYAnim, transDownAnim);
        set.setTarget(target);
        return set;
    }

    // 贝塞尔曲线动画
    private ValueAnimator createMoveAnimator(final View target) {
        // Control point y values are scaled toward the top. For example, with height 1000 and icon
        // 100, nextInt(950) gives at most 949, so the first y is 0 to 189 and the second is 0 to
        // 474.
        BezierEvaluator bezierEvaluator = new BezierEvaluator(randomPoint(5), randomPoint(2));
        // Start is the bottom center. For width 1080 and icon 80, x is 500 and y is height minus
        // icon height.
        PointF pointFStart = new PointF((measuredWidth - iconWidth) / 2, measuredHeight - iconHeight);
        // The end sits on the top edge at y 0. Its x is a base in [0, W) plus the difference of
        // two values in [0, 2W/3). For W 900 this ranges from −599 to 1498, so some icons drift
        // past the sides.
        PointF pointFEnd = new PointF(random.nextInt(measuredWidth) + random.nextInt(measuredWidth * 2 / 3) - random.nextInt(measuredWidth * 2 / 3), 0);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(bezierEvaluator, pointFStart, pointFEnd);
        valueAnimator.addUpdateListener(new BezierUpdateListener(target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(4000);
        return valueAnimator;
    }

    private PointF randomPoint(int offset) {
        PointF point = new PointF();
        // x falls in [0, W − iconWidth/3), so control points stay mostly inside the width.
        point.x = random.nextInt(measuredWidth - iconWidth / 3);
        point.y = random.nextInt(measuredHeight - iconHeight / 2) / offset;
        return point;
    }

    public class BezierEvaluator implements TypeEvaluator {
        private PointF pointF1;
        private PointF pointF2;

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF pointF0 = (PointF) startValue;
            PointF pointF3 = (PointF) endValue;
            return computePoint(fraction, pointF0, pointF3);
        }

        public PointF computePoint(float t, PointF startValue, PointF endValue) {
            float oneMinusFactor = 1 - t;
            PointF point = new PointF();
            // Cubic Bézier (1−t)³P0 + 3(1−t)²tP1 + 3(1−t)t²P2 + t³P3. At t=0 it returns the start
            // and at t=1 the end; at t=0.5 the weights are 1/8, 3/8, 3/8, 1/8.
            point.x = oneMinusFactor * oneMinusFactor * oneMinusFactor * startValue.x +
                    3 * oneMinusFactor * oneMinusFactor * t * pointF1.x +
                    3 * oneMinusFactor * t * t * pointF2.x + t * t * t * endValue.x;
            point.y = oneMinusFactor * oneMinusFactor * oneMinusFactor * startValue.y +
                    3 * oneMinusFactor * oneMinusFactor * t * pointF1.y +
                    3 * oneMinusFactor * t * t * pointF2.y + t * t * t * endValue.y;

            return point;
        }

    }

    private class BezierUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public BezierUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            // setX and setY place the view's left and top edges in the parent, overriding the
            // bottom-center layout position.
            view.setX(pointF.x);
            view.setY(pointF.y);
            float fraction = animation.getAnimatedFraction();
            // Alpha stays as the entrance left it until halfway, then falls linearly: fraction
            // 0.75 gives 0.5 and 1 gives 0.
            if (fraction > 0.5) {
                float alpha = 1 - (fraction - 0.5f) / 0.5f;
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * 动画结束后移除view
     */
    private class RemoveViewListener extends AnimatorListenerAdapter {
        private View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The hardware layer is dropped before the view leaves the layout.
            view.setLayerType(LAYER_TYPE_NONE, null);
            removeView(view);
        }

    }
}
