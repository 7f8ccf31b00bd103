/*
 * No-op implementation of every callback, so subclasses override only the events they need.
 */
package com.bj58.android.common.homewatcher;

public class SimpleHomeWatcherListener implements IHomeWatcherListener {
    @Override
    public void onClickHome() {

    }

    @Override
    public void onLongClickHome() {

    }

    @Override
    public void onLockScreen() {

    }
}
