/*
 * Shows short toasts from a string, a string resource, a gravity with offsets, or a colored custom
 * view. The plain-text overloads all funnel into showToast(context, msg, duration), which posts to
 * the main looper when it is called from another thread. The gravity and custom-view overloads
 * build and show the toast on the calling thread.
 */
package com.dortefen.android.lib.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The resource string is resolved on the caller's thread, before any hop to the main
        // thread.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Callers also toast from background threads (a login check, a request's result filter), so a
     * toast asked for off the main thread is shown from the main thread.
     */
    public static void showToast(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A new main-looper Handler is created for each call. The context and message are
            // captured, so the context stays referenced until the posted Runnable runs. The return
            // below keeps the toast from also being shown on the background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void showToast(Context context, String msg, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * 文字用 colorRes 的颜色
     */
    public static void showCustomToast(Context context, String msg, int colorRes) {
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(context.getResources().getColor(colorRes));
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
