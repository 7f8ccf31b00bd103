/*
 * Runs ScrollableView's steps on the main thread: message 1 moves to the next scroll item, 2
 * reports a stopped scroll.
 */
package com.fenbetec.library;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 滚动动画的消息: 1 执行下一个滚动项目, 2 滚动停止后通知
 */
class ScrollHandler extends Handler {

    private final ScrollableView view;

    ScrollHandler(ScrollableView view) {
        // With the main looper, messages from any thread reach the view on the UI thread.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ScrollableView.nextItem(view);
        } else if (msg.what == 2) {
            ScrollableView.notifyScrollFinished(view);
        }
    }
}
