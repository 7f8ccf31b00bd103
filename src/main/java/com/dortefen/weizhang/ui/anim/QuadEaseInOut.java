/*
 * Quadratic ease-in-out curve that treats the end argument as the total change added to start.
 * With start 0, end 10 and duration 800, time 200 gives 1.25 and time 600 gives 8.75.
 */
package com.dortefen.weizhang.ui.anim;

public class QuadEaseInOut extends BaseEasingMethod {
    public QuadEaseInOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float currentTime, float start, float end, float duration) {
        float overallChange=end;
        currentTime /= duration / 2.0f;
        if (currentTime < 1) {
            end = overallChange / 2.0f * currentTime * currentTime + start;
        } else {
            currentTime--;
            end = -overallChange / 2.0f * (currentTime * (currentTime - 2.0f) - 1.0f) + start;
        }
        return end;
    }
}
