/*
 * Each change callback arrives through the handler given to the constructor and asks the
 * fragment's messageHelper to refresh. While that helper is null, a change does nothing.
 */
package com.dortefen.weizhang.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Recounts the home's message badge whenever the message table changes.
 */
final class MessageObserver extends ContentObserver {
    private final HomeFragment fragment;

    MessageObserver(HomeFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (fragment.messageHelper != null) {
            fragment.messageHelper.refresh();
        }
    }
}
