package com.yy.mobile.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** 面板的显示和隐藏动画（淡入淡出） */
public class AnimatorHelper {

    private static final long DURATION_MS = 200;

    public static AnimatorSet createShowAnimator(View view) {
        return fade(view, 0f, 1f);
    }

    public static AnimatorSet createHideAnimator(View view) {
        return fade(view, 1f, 0f);
    }

    private static AnimatorSet fade(View view, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "alpha", from, to));
        set.setDuration(DURATION_MS);
        return set;
    }
}
