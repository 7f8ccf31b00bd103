package com.dortefen.weizhang.ui.anim;

import android.view.View;

import com.nineoldandroids.a.i;

/**
 * Moves the view up 50 while fading it to alpha 0. Visibility is left unchanged, so the view stays
 * VISIBLE but transparent.
 */
public class UpTranslateAnim extends BaseViewAnimator {
    @Override
    protected void prepare(final View target,Integer ... params) {
        i animatorTranslateY = i.a(target, "translationY",0f, -50f);
        i animatorAlpha = i.a(target, "alpha",1f, 0f);
        animatorTranslateY.a(500L);
        animatorAlpha.a(500L);
        animatorTranslateY.a(Skill.QuadEaseInOut.getMethod(animatorTranslateY.k()));
        animatorAlpha.a(Skill.QuadEaseInOut.getMethod(animatorAlpha.k()));
        getAnimatorAgent().a(animatorTranslateY,animatorAlpha);
    }
}
