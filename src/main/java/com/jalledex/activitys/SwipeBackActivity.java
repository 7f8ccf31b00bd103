/*
 * Lets each activity be dismissed by an edge swipe with a parallax effect, and registers it with a
 * home-key watcher while it is in the foreground. onCreate configures the parallax layout and a
 * slide callback that hides the soft keyboard when a swipe starts. onResume starts watching for
 * home presses with this activity as listener, and onPause stops it, so watching is paired with
 * the foreground period. The two home callbacks are empty for subclasses to override.
 */
package com.jalledex.activitys;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.bj58.android.common.homewatcher.HomeWatcher;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

public class SwipeBackActivity extends FragmentActivity implements HomeWatcher.OnHomePressedListener
{
    private String activityName;

    public void setSwipeBackEnabled(boolean enabled)
    {
        if (enabled)
        {
            ParallaxHelper.enableParallaxBack(this);
        }
        else
        {
            ParallaxHelper.disableParallaxBack(this);
        }
    }

    @Override
    public Resources getResources()
    {
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityName = this.getClass().getName();

        ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(this, true);
        parallaxBackLayout.setLayoutType(1, null);
        parallaxBackLayout.setEdgeMode(1);
        parallaxBackLayout.setSlideCallback(new ParallaxBackLayout.ParallaxSlideCallback()
        {
            @Override
            public void onStateChanged(int state)
            {
                // hide the soft keyboard once a swipe starts
                if (state == 1)
                {
                    // Hiding the keyboard needs the focused view's window token, so nothing is
                    // done without focus.
                    if (getCurrentFocus() != null)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onPositionChanged(float progress)
            {
            }
        });
    }

    @Override
    public void onHomePressed()
    {
    }

    @Override
    public void onHomeLongPressed()
    {
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stopping here keeps a backgrounded activity from receiving home-press callbacks.
        HomeWatcher.getInstance().stopWatch(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        HomeWatcher.getInstance().startWatch(this);
    }

}
