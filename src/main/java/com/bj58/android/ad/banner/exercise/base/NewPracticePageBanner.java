/*
 * Base FrameLayout for practice-page banners that keeps a listener registered with listenerManager
 * while the view is attached to a window. On attach it registers the listener field. On detach it
 * stops the manager's timer first and then unregisters. setInterval and stopTimer forward to the
 * manager's start and stop, so listenerManager must be assigned before any of these run.
 * Subclasses supply getListener and read the banner sign.
 */
package com.bj58.android.ad.banner.exercise.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bj58.android.ad.R;
import com.bj58.android.ad.banner.exercise.ExerciseCallbacks;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.commonaction.ActionRouter;

public abstract class NewPracticePageBanner extends FrameLayout {


    /**
     * Subclasses must set this before attach, detach, setInterval or stopTimer, since each of
     * these calls it directly.
     */
    protected BannerListenerManager listenerManager;
    /**
     * If this stays null, register and unregister return early through the manager's null check.
     */
    private BannerListener listener;

    private FrameLayout bannerLayout;

    private ExerciseCallbacks.OnGuideListener guideListener;
    private ExerciseCallbacks.OnClosedListener closedListener;

    private int bannerSign;

    protected NewPracticePageBanner() {
        super(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is weak, so this view's own field keeps the listener reachable while it is
        // attached.
        listenerManager.register(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is stopped before the listener is unregistered, so both steps happen on every
        // detach.
        stopTimer();
        listenerManager.unregister(listener);
    }

    public void stopTimer() {
        listenerManager.stop();
    }

    public void setOnGuideListener(ExerciseCallbacks.OnGuideListener guideListener) {
        this.guideListener = guideListener;
    }

    public void setOnClosedListener(ExerciseCallbacks.OnClosedListener closedListener) {
        this.closedListener = closedListener;
    }

    /**
     * Read by subclasses through getBannerSign; DirectInvestmentBannerView, for example, treats 1
     * as the simulation-exam header and any other value as the practice top banner.
     */
    public void setBannerSign(int bannerSign) {
        this.bannerSign = bannerSign;
    }

    public void setInterval(int time) {
        listenerManager.start(time);
    }

    protected int getBannerSign() {
        return bannerSign;
    }


    protected abstract BannerListener getListener();


    public ViewGroup getBannerLayout() {
        return bannerLayout;
    }

    /**
     * Builds a fallback banner that shows default_exam_banner. Clicking it dispatches a loadpage
     * action with pagetype newcar through ActionRouter, using this view's context. Each call
     * creates a new view and a new click listener.
     */
    protected ImageView getDefaultView() {
        ImageView view = new ImageView(getContext());
        view.setBackgroundResource(R.drawable.default_exam_banner);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Action action = new Action();
                action.actiontype = "loadpage";
                action.pagetype = "newcar";
                ActionRouter.dispatch(getContext(), action);
            }
        });
        return view;
    }

}
