package com.dortefen.weizhang.ui.anim;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * A view animation: prepare() fills the AnimatorSet for the target, animate() starts it.
 */
public abstract class BaseViewAnimator {
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void prepare(View target, Integer... params);

    public void animate(View target, Integer... params) {
        mAnimatorSet = new AnimatorSet();
        prepare(target, params);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }
}
