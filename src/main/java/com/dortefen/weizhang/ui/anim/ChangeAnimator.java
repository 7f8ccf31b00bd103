/*
 * Runs a one-shot ValueAnimator between two float or int values for a given number of
 * milliseconds. Every frame goes to the single registered IUpdateListener, which reads the current
 * value from the animator it receives.
 */
package com.dortefen.weizhang.ui.anim;

import android.animation.ValueAnimator;

public class ChangeAnimator {


    private IUpdateListener mListener;

    public void setUpdateListener(IUpdateListener listener){
        mListener=listener;
    }
    public void  startFloatAnim(float start,float end,int duration){
        ValueAnimator animator = ValueAnimator.ofFloat(start,end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // mListener is read on every frame without a null check, so setUpdateListener must
                // be called before either start method.
                mListener.onUpdate(animator);

            }
        });
        animator.start();
    }

    public void  startIntAnim(int start,int end,int duration){
        ValueAnimator animator = ValueAnimator.ofInt(start,end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mListener.onUpdate(animator);

            }
        });
        animator.start();
    }
    public interface  IUpdateListener{
        public void onUpdate(ValueAnimator animator);
    }

}
