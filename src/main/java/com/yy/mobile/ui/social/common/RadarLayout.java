/*
 * Draws a pulsing radar effect in which filled circles, stacked at the layout's centre, grow and
 * fade in a repeating, staggered loop. Construction reads optional XML attributes and builds the
 * paint and layout params. It then adds one ring view per ringCount and puts three infinite
 * animators per ring into a single AnimatorSet. start() reveals the hidden rings and runs the set,
 * stop() ends it, and release() ends it and drops it.
 */
package com.yy.mobile.ui.social.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;

/**
 * 雷达扫描的动画控件。
 */
public class RadarLayout extends RelativeLayout implements RadarAnimatable {

    private static final int DEFAULT_COLOR = Color.rgb(255, 221, 0);
    private static final int DEFAULT_INSET = 0;
    private static final int DEFAULT_RADIUS = 64;
    private static final int DEFAULT_DURATION = 850;
    private static final float DEFAULT_MAX_SCALE = 4.0f;
    private static final int DEFAULT_RING_COUNT = 2;

    private int color = DEFAULT_COLOR;
    private float ringPadding = DEFAULT_INSET;
    private float radius = DEFAULT_RADIUS;
    private int duration = DEFAULT_DURATION;
    private int ringCount = DEFAULT_RING_COUNT;
    private float maxScale = DEFAULT_MAX_SCALE;

    private LayoutParams layoutParams;
    private boolean running = false;

    private Paint paint = new Paint();
    private AnimatorSet animatorSet = new AnimatorSet();
    private int startDelayStep;
    private ArrayList<Animator> animators = new ArrayList<Animator>();

    public RadarLayout(Context context) {
        super(context);
        init(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void start() {
        // Rings are created invisible, so they are shown before the set starts, and the flag keeps
        // a second start from restarting the set.
        if (!isRunning()) {
            showRadarViews();
            animatorSet.start();
            running = true;
        }
    }

    @Override
    public void showRadarViews() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            if (view instanceof RadarView) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // The rings stay visible after stopping, and only the animation ends.
            animatorSet.end();
            running = false;
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void release() {
        // Dropping the set makes release a one-time step, so a second call does nothing.
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
            running = false;
        }
    }

    /**
     * Logic for initializing this layout.
     */
    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no attributes, paint or rings are set up, so the preview shows an
        // empty layout.
        if (isInEditMode()) {
            Logger2.info(this, "is in edit mode..");
            return;
        }
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        // The paint and layout params must exist before the ring views are added and drawn.
        initPaint();
        initLayoutParams();
        setupRadarViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position, so indexes 0 to 5 must match the order declared in the
        // RadarLayout styleable, and attributes that are absent keep the defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadarLayout);
        color = typedArray.getColor(0, DEFAULT_COLOR);
        ringPadding = typedArray.getDimension(1, DEFAULT_INSET);
        radius = (int) typedArray.getDimension(2, DEFAULT_RADIUS);
        duration = typedArray.getInt(3, DEFAULT_DURATION);
        ringCount = typedArray.getInt(4, DEFAULT_RING_COUNT);
        maxScale = typedArray.getFloat(5, DEFAULT_MAX_SCALE);
        typedArray.recycle();
    }

    /**
     * Initializing a paint.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * Creating layout params.
     */
    private void initLayoutParams() {
        // Each ring is a square with a side of twice the radius plus padding, e.g. (64 + 0) * 2 =
        // 128 px, and -1 is RelativeLayout.TRUE, which centres every ring on the same spot.
        int size = (int) ((radius + ringPadding) * 2);
        layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(CENTER_IN_PARENT, -1);
    }

    /**
     * Calculate start delay.
     */
    private void computeStartDelay() {
        // Ring starts are spread evenly across one cycle, e.g. 850 / 2 = 425 ms, so ring 0 starts
        // at once and ring 1 starts at 425 ms. ringCount must be positive, because zero makes this
        // integer division throw.
        startDelayStep = duration / ringCount;
    }

    /**
     * Creating and configuring the radar views.
     */
    private void setupRadarViews() {
        computeStartDelay();

        configureAnimatorSet();

        for (int index = 0; index < ringCount; index++) {
            RadarView radarView = new RadarView(getContext());
            // All rings share one LayoutParams instance, so they are the same size and overlap.
            addView(radarView, layoutParams);
            createRingAnimators(radarView, index);
        }
        // All 3 * ringCount animators start together, and the start delay on each one produces the
        // stagger.
        animatorSet.playTogether(animators);
    }

    private void configureAnimatorSet() {
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void createRingAnimators(RadarView radarView, int index) {
        // Each ring grows from its own size to maxScale times that size while its alpha falls from
        // 1 to 0, restarting forever, so with the default 4.0 a 128 px ring swells to 512 px as it
        // fades.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(radarView, "scaleX", 1.0f, maxScale);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleXAnimator.setStartDelay(startDelayStep * index);
        scaleXAnimator.setDuration(duration);
        animators.add(scaleXAnimator);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(radarView, "scaleY", 1.0f, maxScale);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setStartDelay(startDelayStep * index);
        scaleYAnimator.setDuration(duration);
        animators.add(scaleYAnimator);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(radarView, "alpha", 1.0f, 0f);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(startDelayStep * index);
        animators.add(alphaAnimator);
    }

    /**
     * RadarView. 代表雷达扫描视图中的一个圆
     */
    private class RadarView extends View {

        public RadarView(Context context) {
            super(context);
            // The ring stays hidden until showRadarViews makes it visible in start().
            this.setVisibility(INVISIBLE);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle fits the smaller side, centred, and ringPadding shrinks it inward: for
            // 128 px and padding 0 it is drawn at (64, 64) with radius 64.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - ringPadding, paint);
        }
    }
}
