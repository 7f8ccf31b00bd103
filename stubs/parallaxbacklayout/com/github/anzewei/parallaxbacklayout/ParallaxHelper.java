// Stand-in for ParallaxBackLayout's com.github.anzewei.parallaxbacklayout.ParallaxHelper (the
// library is not served): puts a swipe-back layout around an activity's window content. The
// library's lifecycle callbacks keep the activity stack to draw the activity underneath in
// parallax; the stand-in draws nothing underneath, so its callbacks have nothing to keep.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static final ParallaxHelper INSTANCE = new ParallaxHelper();

    public static ParallaxHelper getInstance() {
        return INSTANCE;
    }

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() > 0 && decor.getChildAt(0) instanceof ParallaxBackLayout) {
            return (ParallaxBackLayout) decor.getChildAt(0);
        }
        if (!create) {
            return null;
        }
        ParallaxBackLayout layout = new ParallaxBackLayout(activity);
        layout.attachToActivity(activity);
        return layout;
    }

    public static void enableParallaxBack(Activity activity) {
        getParallaxBackLayout(activity, true).setEnableGesture(true);
    }

    public static void disableParallaxBack(Activity activity) {
        ParallaxBackLayout layout = getParallaxBackLayout(activity, false);
        if (layout != null) {
            layout.setEnableGesture(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
