/*
 * Text view that flashes a piece of text. setAnimText sets the text, shows the view and plays the
 * scale animation; when the animation ends, the view is hidden again and the registered listener
 * is notified. Passing null skips the animation and notifies at once, so each call produces one
 * end callback either way.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dortefen.weizhang.R;

public class ChangeTextView extends TextView {
    private Animation animation;
    private AnimEndListener animEndListener;

    public interface AnimEndListener {
        public void onAnimEnd();
    }

    public ChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        // This replaces whatever duration the animation resource declares with 1000 ms.
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE); // 动画结束后置不可见
                // Precondition: a listener must be set before setAnimText, because both this path
                // and the null path call it directly.
                animEndListener.onAnimEnd();
            }

        });
    }

    public void setAnimText(String text) {
        if (text == null) {
            animEndListener.onAnimEnd();
            return;
        }
        setText(text);
        setVisibility(View.VISIBLE); // 显示动画文案
        startAnimation(animation);
    }

    public void setOnAnimEndListener(AnimEndListener listener) {
        animEndListener = listener;
    }
}
