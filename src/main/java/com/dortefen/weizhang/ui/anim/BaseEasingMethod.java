package com.dortefen.weizhang.ui.anim;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * An easing curve used as an animator's evaluator: maps the elapsed fraction of the duration
 * through calculate(time, start, change, duration).
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
    protected float mDuration;

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    public abstract Float calculate(float currentTime, float start, float end, float duration);

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float time = mDuration * fraction;
        float start = startValue.floatValue();
        float change = endValue.floatValue() - start;
        return calculate(time, start, change, mDuration);
    }
}
