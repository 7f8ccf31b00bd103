/*
 * Turns list scroll positions into show or hide events. It reuses one ScrollChange object, stamps
 * it with the dispatcher's type and posts it on the default EventBus. A post happens only when
 * scrollState flips, so repeated scrolls within the same zone post nothing: state 0 leads to a
 * hide 0 post while the header is still mostly visible, and state 1 leads to a hide 1 post once it
 * is scrolled past.
 */
package com.jalledex.view.homeIndicator;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bj58.android.common.event.Event;
import com.bj58.android.common.utils.UtilsPixel;

import org.greenrobot.eventbus.EventBus;

public class ScrollEventDispatcher {
    public  int scrollState = 0;
    public  int lastState = 0;
    public  boolean titleVisible = true;
    private Event.ScrollChange scrollChange;
    private int type;
    private Context context;
    public ScrollEventDispatcher(Context context, int type) {
        this.type = type;
        // A single event instance is changed and posted again each time, so subscribers should
        // read its values on delivery rather than keep it.
        scrollChange = new Event.ScrollChange();
        this.context = context;
    }

    public void postScrollChange(int hide) {
        scrollChange.setHide(hide);
        scrollChange.setType(type);
        EventBus.getDefault().post(scrollChange);
    }

    public void onScrolled(int firstVisiblePosition, View targetView) {
        if (targetView == null) {
            return;
        }
            // Any first position past 0 means the header item is off screen, so the only possible
            // change here is a return to state 0 with hide 1.
            if (firstVisiblePosition > 0) {
                if (this.scrollState == 1) {
                    this.postScrollChange(1);
                    this.scrollState = 0;
                }
            } else {
                int distance = targetView.getTop();
                int headerHeight = targetView.getHeight();
                // The context must be an Activity, or this cast fails.
                int statusBarHeight = UtilsPixel.getStatusBarHeight((Activity)context);
                //头部可见部分是否仍超过状态栏加44dp标题栏的高度
                if ((-distance + statusBarHeight + UtilsPixel.fromDipToPx(context, 44)) < headerHeight) {
                    if (this.scrollState == 0) {
                        this.titleVisible = false;
                        this.postScrollChange(0);
                        this.scrollState = 1;
                    }
                } else {
                    if (this.scrollState == 1) {
                        this.postScrollChange(1);
                        this.scrollState = 0;
                    }

                }
            }
    }
}
