/*
 * Callbacks HomeWatcherReceiver fires for the home-key, recent-apps or assist, and lock-screen
 * reasons.
 */
package com.bj58.android.common.homewatcher;

/**
 * HomeWatcher 监听实例
 */
public interface IHomeWatcherListener {

    void onClickHome();

    void onLongClickHome();

    void onLockScreen();
}
