package com.dortefen.weizhang.business.logic;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.dao.DataAccess;

/**
 * The settings entry of the old home: its text carries the count of unread messages, which the
 * settings screen is started with.
 */
public class SettingsEntryController {

    private final Activity activity;
    private final TextView settingsText;
    private int unreadCount;

    public SettingsEntryController(Activity activity, TextView settingsText) {
        this.activity = activity;
        this.settingsText = settingsText;
    }

    /** Reads the unread count again from the message table when reload is true, then shows it. */
    public void refresh(boolean reload) {
        if (reload) {
            unreadCount = DataAccess.getMessageDao(activity).getUnreadCount();
        }
        settingsText.setText(unreadCount > 0 ? "设置(" + unreadCount + ")" : "设置");
    }

    public int getState() {
        return unreadCount;
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
