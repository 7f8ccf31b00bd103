package com.dortefen.weizhang.business.plate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.dao.DataAccess;

/**
 * A red mark shown while the message table holds unread messages, and the short in-page notice
 * (public_toast_view) the list screens show after a refresh.
 */
public class UnreadBadge {
    private static final long TOAST_DURATION = 1500L;

    private final Context context;
    private final View badgeView;

    public UnreadBadge(Context context, View badgeView) {
        this.context = context;
        this.badgeView = badgeView;
    }

    /**
     * Counts the unread messages and shows the mark when there are any. With now false (the
     * table just changed) the count is read once the pending change has been handled.
     */
    public void refresh(boolean now) {
        if (badgeView == null) {
            return;
        }
        Runnable update = new Runnable() {
            @Override
            public void run() {
                int unread = DataAccess.getMessageDao(context).getUnreadCount();
                badgeView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
        };
        if (now) {
            update.run();
        } else {
            badgeView.post(update);
        }
    }

    public static void showToast(Context context, View toastView, String message) {
        showToast(context, toastView, message, 0, 0);
    }

    /**
     * Shows message in toastView for a moment, then hides it again. Zero colours keep the view's
     * own.
     */
    public static void showToast(Context context, final View toastView, String message, int backgroundColor, int textColor) {
        if (toastView == null) {
            return;
        }
        TextView textView = findText(toastView);
        if (textView != null) {
            textView.setText(message);
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
        }
        if (backgroundColor != 0) {
            toastView.setBackgroundColor(backgroundColor);
        }
        toastView.setVisibility(View.VISIBLE);
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.setVisibility(View.GONE);
            }
        }, TOAST_DURATION);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
