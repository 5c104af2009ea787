package com.yy.mobile.ui.home;

import android.animation.TypeEvaluator;

/**
 * 抽屉滑入滑出的插值：到终点后按振幅回弹一次。
 */
public class SlideEvaluator implements TypeEvaluator<Float> {
    private float amplitude;

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float value = startValue + (endValue - startValue) * fraction;
        float direction = Math.signum(endValue - startValue);
        return value + direction * amplitude * (float) Math.sin(Math.PI * fraction) * (1 - fraction);
    }
}
