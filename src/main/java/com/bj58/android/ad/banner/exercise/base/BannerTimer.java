/*
 * Start and stop contract for a banner timer; start takes a time value whose unit is left to the
 * implementer.
 */
package com.bj58.android.ad.banner.exercise.base;

public interface BannerTimer {
    void stop();

    void start(int time);
}
