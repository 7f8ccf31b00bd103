/*
 * Chains two view animations. First the target is made visible and, over 800 ms, shrinks from
 * double size to normal while fading in. When that ends, an UpTranslateAnim moves it up 50 pixels
 * while fading it out.
 */
package com.dortefen.weizhang.ui.anim;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeAndTranslateAnim extends BaseViewAnimator {
	@Override
	protected void prepare(final View target,Integer ... params) {
		ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, "scaleX",2f, 1f);
		ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY",2f, 1f);
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, "alpha",0f, 1f);
        animatorScaleX.setDuration(800L);
        animatorScaleY.setDuration(800L);
        animatorAlpha.setDuration(800L);
        animatorScaleX.setEvaluator(Skill.QuadEaseInOut.getMethod(animatorScaleX.getDuration()));
        animatorScaleY.setEvaluator(Skill.QuadEaseInOut.getMethod(animatorScaleY.getDuration()));
        animatorAlpha.setEvaluator(Skill.QuadEaseInOut.getMethod(animatorAlpha.getDuration()));
        // Visibility is set before the animators play, so a GONE or INVISIBLE target can be seen
        // while its alpha rises from 0.
        target.setVisibility(View.VISIBLE);

		getAnimatorAgent().playTogether(animatorScaleX, animatorScaleY , animatorAlpha);
        getAnimatorAgent().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The second stage starts only from onAnimationEnd, so the view finishes at alpha
                // 0 after both stages have run.
                new UpTranslateAnim().animate(target);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
	}
}
