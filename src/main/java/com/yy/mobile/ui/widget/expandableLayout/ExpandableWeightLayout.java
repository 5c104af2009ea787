/*
 * Animates the LinearLayout weight of this RelativeLayout between zero and a captured expanded
 * weight, so that it grows or shrinks inside a weighted LinearLayout parent. The weight is driven
 * only when the view was attached with LinearLayout params whose weight is positive (hasWeight).
 * onMeasure then records that weight once as expandedWeight and applies the initial expanded or
 * collapsed state, and a restored saved weight takes precedence over that state. expand, collapse
 * and toggle build a ValueAnimator through createAnimator. Its frames write the weight and request
 * layout, and its start and end callbacks keep the animating and expanded flags and notify the
 * listener. reset clears the captured weight so that the next measure pass captures it again.
 */
package com.yy.mobile.ui.widget.expandableLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;

public class ExpandableWeightLayout extends RelativeLayout implements ExpandableController {
    private boolean expanded;
    /**
     * initAttributes replaces this default with the interpolator that InterpolatorFactory builds
     * from the ael_interpolator index.
     */
    private TimeInterpolator interpolator = new LinearInterpolator(); // default
    private int duration;
    /**
     * Weight reached when fully expanded. It is captured from the layout params on the first
     * measure where that weight is positive, and it stays 0 before then and after reset.
     */
    private float expandedWeight = 0;
    /**
     * Set once the first weighted measure has applied the initial weight. While it is true,
     * setExpanded no longer changes the weight.
     */
    private boolean weightInitialized = false;
    private boolean weightCaptured = false;
    /**
     * True between an animator's start and end callbacks. expand and collapse do nothing while it
     * is set, so a second call during an animation is dropped, not queued.
     */
    private boolean animating = false;
    /**
     * True only when the view was attached with LinearLayout params of positive weight. The weight
     * reads and writes in measure, save, toggle and the animator callbacks all check it first.
     */
    private boolean hasWeight = false;
    /**
     * Weight restored by onRestoreInstanceState. onMeasure applies it only while weightInitialized
     * is false.
     */
    private WeightSavedState savedState;
    private ExpandableListener listener;

    public ExpandableWeightLayout(final Context context) {
        this(context, null);
    }

    public ExpandableWeightLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableWeightLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpandableWeightLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.expandableLayout, defStyleAttr, 0);
        duration = arr.getInteger(R.styleable.expandableLayout_ael_duration, 300); // default 300 milis
        expanded = arr.getBoolean(R.styleable.expandableLayout_ael_expanded, false);
        final int interpolatorIndex = arr.getInteger(R.styleable.expandableLayout_ael_interpolator, 8);
        this.interpolator = InterpolatorFactory.createInterpolator(interpolatorIndex);
        arr.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a LinearLayout parent's params carry a weight. This method only ever sets the flag
        // to true.
        if (this.getLayoutParams() instanceof LinearLayout.LayoutParams
                && 0 < ((LinearLayout.LayoutParams) this.getLayoutParams()).weight) {
            hasWeight = 0 < ((LinearLayout.LayoutParams) this.getLayoutParams()).weight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasWeight) {
            if (!weightCaptured) {
                // The weight given in XML becomes the expanded target. If that weight is still 0,
                // the capture is retried on the next measure.
                expandedWeight = ((LinearLayout.LayoutParams) this.getLayoutParams()).weight;
                if (0 < expandedWeight) {
                    weightCaptured = true;
                }
            }
            // Runs once after construction or reset. For example, with expandedWeight 2 and
            // expanded false, the weight becomes 0 and the view starts collapsed.
            if (!weightInitialized) {
                if (expanded) {
                    ((LinearLayout.LayoutParams) this.getLayoutParams()).weight = expandedWeight;
                } else {
                    ((LinearLayout.LayoutParams) this.getLayoutParams()).weight = 0;
                }
                weightInitialized = true;
                // The restored weight overrides the expanded flag, so the view comes back at
                // whatever weight it had when its state was saved.
                if (savedState != null) {
                    ((LinearLayout.LayoutParams) this.getLayoutParams()).weight = savedState.getWeight();
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only weighted layouts save a WeightSavedState. Other layouts return the plain super
        // state, which onRestoreInstanceState passes straight to super.
        if (hasWeight) {
            WeightSavedState weigthState = new WeightSavedState(superState);
            weigthState.setWeight(((LinearLayout.LayoutParams) this.getLayoutParams()).weight);
            superState = weigthState;
        }
        return superState;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof WeightSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            final WeightSavedState weigthState = (WeightSavedState) state;
            super.onRestoreInstanceState(weigthState.getSuperState());
            // Kept, not applied here, because onMeasure writes the weight during initialisation.
            savedState = weigthState;
        }
    }

    @Override
    public void setListener(@NonNull final ExpandableListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // The direction comes from the current weight, not from the expanded flag: any positive
        // weight collapses and a weight of 0 expands. Without hasWeight, toggle does nothing.
        if (hasWeight) {
            if (0 < ((LinearLayout.LayoutParams) this.getLayoutParams()).weight) {
                collapse();
            } else {
                expand();
            }
        }
    }

    @Override
    public void collapse() {
        if (!animating) {
            // Always animates from the full expanded weight, whatever the current weight is.
            createAnimator(expandedWeight, 0f).start();
        }
    }

    @Override
    public void expand() {
        if (!animating) {
            createAnimator(0f, expandedWeight).start();
        }
    }

    @Override
    public void reset() {
        // Clearing these flags makes the next onMeasure recapture the weight from the current
        // params and reapply the expanded flag. If the current weight is 0, the capture waits
        // until the weight is positive.
        expandedWeight = 0;
        weightInitialized = false;
        weightCaptured = false;
        savedState = null;
        requestLayoutSuper();
    }

    @Override
    public void setDuration(@NonNull final int duration) {
        // Zero is accepted. A negative value throws before the field changes.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        }
        this.duration = duration;
    }

    @Override
    public void setExpanded(final boolean expanded) {
        // Changes the weight only if initialisation has not run yet (or has been undone by reset).
        // Otherwise it only changes what isExpanded reports until the next animation end rewrites
        // the flag.
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setInterpolator(@NonNull final TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    private void requestLayoutSuper() {
        // Calls RelativeLayout's requestLayout directly, bypassing any requestLayout override in a
        // subclass.
        super.requestLayout();
    }

    /**
     * The listener callbacks classify a run by its endWeight. Only an end equal to expandedWeight
     * or to 0 reports expand or collapse.
     */
    public ValueAnimator createAnimator(final float startWeight, final float endWeight) {
        final ValueAnimator animator = ValueAnimator.ofFloat(startWeight, endWeight);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Each frame writes the animated weight into the params and requests layout, so
                // the parent LinearLayout redistributes its space. For example, with duration 300,
                // a linear 0 to 1 run gives a weight near 0.5 at 150 ms.
                if (hasWeight) {
                    final float value = (Float) animation.getAnimatedValue();
                    ((LinearLayout.LayoutParams) getLayoutParams()).weight = value;
                    requestLayoutSuper();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                animating = true;
                if (listener != null) {
                    listener.onAnimationStart();
                    // Checked before 0, so while expandedWeight is still 0 every run reports
                    // onExpandStart.
                    if (expandedWeight == endWeight) {
                        listener.onExpandStart();
                    } else if (0f == endWeight) {
                        listener.onCollapseStart();
                    }
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                animating = false;
                final float lastWidth = hasWeight ? ((LinearLayout.LayoutParams) getLayoutParams()).weight : 0f;
                if (hasWeight) {
                    // expanded follows the final weight, so a finished collapse sets it to false
                    // even if setExpanded said otherwise.
                    expanded = lastWidth > 0;
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (hasWeight) {
                        // Exact float comparison. A final weight equal to neither expandedWeight
                        // nor 0 reports only onAnimationEnd.
                        if (lastWidth == ExpandableWeightLayout.this.expandedWeight) {
                            listener.onExpandEnd();
                        } else if (lastWidth == 0f) {
                            listener.onCollapseEnd();
                        }
                    }
                }
            }
        });
        return animator;
    }
}
