package com.dortefen.weizhang.ui.anim;

import android.view.View;

import com.nineoldandroids.a.a_2;
import com.nineoldandroids.a.i;

/**
 * Scales the view down from double size to normal while fading it in, then hands the same view to
 * UpTranslateAnim.
 */
public class FadeAndTranslateAnim extends BaseViewAnimator {
	@Override
	protected void prepare(final View target,Integer ... params) {
		i animatorScaleX = i.a(target, "scaleX",2f, 1f);
		i animatorScaleY = i.a(target, "scaleY",2f, 1f);
		i animatorAlpha = i.a(target, "alpha",0f, 1f);
        animatorScaleX.a(800L);
        animatorScaleY.a(800L);
        animatorAlpha.a(800L);
        animatorScaleX.a(Skill.QuadEaseInOut.getMethod(animatorScaleX.k()));
        animatorScaleY.a(Skill.QuadEaseInOut.getMethod(animatorScaleY.k()));
        animatorAlpha.a(Skill.QuadEaseInOut.getMethod(animatorAlpha.k()));
        // The properties animated here are only scale and alpha, so a GONE or INVISIBLE target
        // would stay hidden without this.
        target.setVisibility(View.VISIBLE);

		getAnimatorAgent().a(animatorScaleX, animatorScaleY , animatorAlpha);
        getAnimatorAgent().a(new a_2.a_3() {
            @Override
            public void onAnimationStart(a_2 animation) {
            }

            @Override
            public void onAnimationEnd(a_2 animation) {
                // The follow-up runs only from onAnimationEnd, and the cancel callback is empty.
                new UpTranslateAnim().animate(target);
            }

            @Override
            public void onAnimationCancel(a_2 animation) {
            }

            @Override
            public void onAnimationRepeat(a_2 animation) {
            }
        });
	}
}
