/*
 * Static helpers that show centered toasts with a custom layout, either text with an optional
 * leading icon or text beside a background picture. Public entry points resolve string resources,
 * drop empty text and pick a duration from the text length. They then hand off to a post method,
 * which shows the toast at once on the main thread or posts it to a main-looper Handler when
 * called from another thread.
 */
package com.jalledex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalledex.R;

public class ToastUtils {

    /**
     * Bound to the main looper so that toasts requested from worker threads are built and shown on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId){
        // -1 means no icon, because showToast only adds an icon span when the id is above zero.
        showWithIcon(context, resId, -1);
    }

    public static void showWithIcon(Context context, int resId, int icon){
        showWithIcon(context, context.getResources().getString(resId), icon);
    }

    public static void show(Context context, String text){
        showWithIcon(context, text, -1);
    }

    public static void showWithIcon(Context context, String text, int icon){
        // Null or empty text shows nothing, so callers need no check of their own.
        if(TextUtils.isEmpty(text)) return;

        int length = Toast.LENGTH_SHORT;
        // Longer texts stay up longer: 19 characters gives LENGTH_SHORT and 20 gives LENGTH_LONG.
        if(text.length() >= 20) length = Toast.LENGTH_LONG;
        postToast(context, text, length, icon);
    }

    private static boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void showWithBackground(Context context, int resId, int resBg){
        showWithBackground(context, context.getString(resId), resBg);
    }

    public static void showWithBackground(Context context, String text, int resBg){
        // Same empty check and length rule as the icon variant.
        if(TextUtils.isEmpty(text)) return;

        int length = Toast.LENGTH_SHORT;
        if(text.length() >= 20) length = Toast.LENGTH_LONG;
        postToastWithPic(context, text, length, resBg);
    }

    private static SpannableString createIconSpan(Context context, String text, int icon){
        // The span covers all four characters of the placeholder "icon", so the whole placeholder
        // is drawn as the image.
        int start = 0, end = 4;
        SpannableString spanText = new SpannableString("icon");
        Drawable drawable = context.getResources().getDrawable(icon);
        // Width and height both use the same dimension, so the icon is drawn square.
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.jxedtbaseui_toast_icon_w),
                context.getResources().getDimensionPixelOffset(R.dimen.jxedtbaseui_toast_icon_w));
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spanText.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    private static void postToast(final Context context, final String text, final int duration, final int icon){
        if(isMainThread()){
            showToast(context, text, duration, icon);
        }else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, duration, icon);
                }
            });
        }
    }

    private static void showToast(Context context, String text, int duration, int icon){
        Toast toast = new Toast(context);
        // Inflated with no parent because the toast, not a view group, hosts this view.
        View v = LayoutInflater.from(context).inflate(R.layout.jxedtbaseui_toast_text, null);
        TextView message = v.findViewById(R.id.jxedtbaseui_tv_message);
        // With an icon, the text view first gets the image span and the message is appended after
        // it, so the icon leads the text.
        if(icon > 0) {
            message.setText(createIconSpan(context, text, icon));
            message.append(text);
        }else{
            message.setText(text);
        }
        toast.setView(v);
        toast.setDuration(duration);
        // Centered on screen with no offset.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    private static void postToastWithPic(final Context context, final String text, final int duration, final int resBg){
        if(isMainThread()){
            showToastWithPic(context, text, duration, resBg);
        }else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastWithPic(context, text, duration, resBg);
                }
            });
        }
    }

    private static void showToastWithPic(Context context, String text, int duration, int resBg){
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.jxedtbaseui_toast_text_pic, null);
        TextView message = v.findViewById(R.id.jxedtbaseui_tv_message);
        message.setText(text);
        TextView picTv = v.findViewById(R.id.jxedtbaseui_tv_pic);
        // The picture is applied as the background of a second text view in the picture layout.
        picTv.setBackgroundResource(resBg);
        toast.setView(v);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
