/*
 * Moves the target 50 pixels up from its resting position while fading it from fully opaque to
 * transparent. Both run over 500 ms with the same quadratic ease-in-out and are handed together to
 * the animator agent.
 */
package com.dortefen.weizhang.ui.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class UpTranslateAnim extends BaseViewAnimator {
    @Override
    protected void prepare(final View target,Integer ... params) {
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(target, "translationY",0f, -50f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, "alpha",1f, 0f);
        animatorTranslateY.setDuration(500L);
        animatorAlpha.setDuration(500L);
        animatorTranslateY.setEvaluator(Skill.QuadEaseInOut.getMethod(animatorTranslateY.getDuration()));
        animatorAlpha.setEvaluator(Skill.QuadEaseInOut.getMethod(animatorAlpha.getDuration()));
        getAnimatorAgent().playTogether(animatorTranslateY,animatorAlpha);
    }
}
