/*
 * Fades a background view in when the dialog is shown and out before it is dismissed, using two
 * Animation objects whose callbacks come back to the dialog itself. show() starts the fade-in.
 * onAnimationEnd reports onShown to the TransitionListener when the fade-in ends and calls dismiss
 * when the fade-out ends. Back presses go to the listener first, then to dismissWithFade, which
 * does nothing while an animation on the background view is still running. The layout must contain
 * a view with id TransitionDialogBackground, since show, dismissWithFade and isAnimationFinished
 * all look it up.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;

public class FadeDialog extends Dialog implements Animation.AnimationListener {

    /**
     * onBackIntercepted returns true to consume the back press and keep the dialog open.
     */
    public static interface TransitionListener {
        public void onShown();
        public boolean onBackIntercepted();
    }

    /**
     * Field initializers run after the super constructor, so getContext() is already usable here.
     */
    Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    Animation fadeOutAnimation;
    TransitionListener listener;

    public FadeDialog(Context context, int theme) {
        super(context, theme);
        fadeInAnimation.setAnimationListener(this);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(this);

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Search key events are consumed here; every other key falls through to default
                // handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissWithFade() {
        // Ignored while a fade is still in progress, so a second back press during fade-in or
        // fade-out starts nothing new.
        if (!isAnimationFinished()) {
            return;
        }
        // With no fade-out animation the dialog closes at once.
        if (fadeOutAnimation == null) {
            dismiss();
        } else {
            // reset() rewinds the stored animation so it can play again after an earlier run.
            fadeOutAnimation.reset();
            findViewById(R.id.TransitionDialogBackground).startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Either argument may be null: a null fade-in makes show() skip animating, and a null fade-out
     * makes dismissWithFade dismiss at once.
     */
    public void setAnimations(Animation in, Animation out) {
        this.fadeInAnimation = in;
        if (this.fadeInAnimation != null) {
            fadeInAnimation.setAnimationListener(this);
        }
        fadeOutAnimation = out;
        if (fadeOutAnimation != null) {
            fadeOutAnimation.setAnimationListener(this);
        }
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    public boolean isAnimationFinished() {
        // Reads whatever animation is attached to the background view; none attached means nothing
        // is pending.
        Animation anim = findViewById(R.id.TransitionDialogBackground).getAnimation();
        if (anim == null) {
            return true;
        }
        return anim.hasEnded();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Matched by reference against the two stored animations; any other animation is ignored.
        if (animation == fadeOutAnimation) {
            Logger2.info("onAnimationEnd.......");
            dismiss();
        } else if (animation == fadeInAnimation) {
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        Logger2.info("dialog onKeyDown");
        if (listener != null && listener.onBackIntercepted()) {
            return;
        }
        dismissWithFade();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void show() {
        super.show();
        if (fadeInAnimation == null) {
            return;
        }
        fadeInAnimation.reset();
        // Once the dialog is showing the view can start animating now; otherwise setAnimation
        // attaches it to run when the view is next drawn.
        if (isShowing()) {
            findViewById(R.id.TransitionDialogBackground).startAnimation(fadeInAnimation);
        } else {
            findViewById(R.id.TransitionDialogBackground).setAnimation(fadeInAnimation);
        }
    }

}
