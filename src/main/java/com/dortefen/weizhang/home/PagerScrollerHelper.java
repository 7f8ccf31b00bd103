package com.dortefen.weizhang.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.dortefen.android.lib.commons.Logger2;

import java.lang.reflect.Field;

/**
 * Speeds up ViewPager page changes by putting a SpeedScroller into the pager's private mScroller
 * field through reflection.
 */
public class PagerScrollerHelper {

  private static final String TAG = "c";

  /**
   * Ignores the duration the caller asks for and always uses its own value, set by setDuration.
   */
  static class SpeedScroller extends Scroller {

    private int duration = 500; // dafault duration

    public SpeedScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
      super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setDuration(int duration) {
      this.duration = duration;
    }

  }

  public static void setScroller(Context context, ViewPager viewpage) {
    try {
      Field mField = ViewPager.class.getDeclaredField("mScroller");
      mField.setAccessible(true);
      // An overshoot tension of 1.3 makes each page change run slightly past its target and settle
      // back.
      SpeedScroller scroller = new SpeedScroller(context, new OvershootInterpolator(1.3f));
      scroller.setDuration(500);
      mField.set(viewpage, scroller);
    } catch (Exception e) {// NoSuchFieldException IllegalArgumentException IllegalAccessException
      Logger2.error(TAG, e.getMessage());
    }
  }

}
