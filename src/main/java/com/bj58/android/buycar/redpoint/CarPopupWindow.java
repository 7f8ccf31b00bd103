/*
 * Shows at most one popup at a time. The popup window is kept in a static field shared by every
 * instance. Constructing a subclass calls PopupHolder.show. If a popup is already showing, show
 * dismisses it and returns null, so repeated calls toggle the popup. Otherwise show inflates the
 * layout and displays a focusable, outside-touchable window with a transparent background. It then
 * calls the supplied PopupCreatedListener, after which the constructor calls the subclass's
 * onPopupCreated with the same holder. On dismissal, the static dismissCallback is notified and
 * the window reference is cleared.
 */
package com.bj58.android.buycar.redpoint;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bj58.android.buycar.R;

import java.lang.reflect.Method;

public abstract class CarPopupWindow {
    /**
     * Static, so the last callback set applies to every popup created through this class.
     */
    public static PopupDismissListener dismissCallback;
    public static boolean enabled = true;
    private Context context;
    private int layoutRes;
    private int popupWidth;
    private int popupHeight;
    private PopupCreatedListener callback;

    public CarPopupWindow(Context context, int layoutRes, int popupWidth, int popupHeight, View anchor, int padding, int xOffset, int yOffset, PopupCreatedListener callback) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        setCallback(callback);
        // A null result means this call only closed an existing popup, so the subclass hook is
        // skipped.
        PopupHolder holder = PopupHolder.show(context, layoutRes, popupWidth, popupHeight, anchor, padding, xOffset, yOffset, this.callback);
        if (holder != null) {
            onPopupCreated(holder);
        }
    }

    private void setCallback(PopupCreatedListener callback) {
        this.callback = callback;
    }

    public static void setDismissCallback(PopupDismissListener callback) {
        CarPopupWindow.dismissCallback = callback;
    }

    public abstract void onPopupCreated(PopupHolder holder);

    public interface PopupDismissListener {
        void onDismissed();
    }

    public interface PopupCreatedListener {
        void onPopupCreated(PopupHolder holder);
    }

    public static class PopupHolder {
        private PopupCreatedListener callback;
        /**
         * Static, so dismiss on any holder closes whichever popup is currently open.
         */
        private static PopupWindow currentWindow;
        private SparseArray<View> viewCache = new SparseArray<>();
        private View contentView;

        private PopupHolder(Context context, View contentView, PopupCreatedListener callback) {
            this.contentView = contentView;
            this.callback = callback;
        }

        public PopupHolder dismiss() {
            if (currentWindow != null) {
                currentWindow.dismiss();
            }
            return this;
        }

        /**
         * Looks each id up once in the inflated content and caches the result. A null lookup is
         * cached as null and looked up again on the next call.
         */
        public <T extends View> T findView(int layoutId) {
            T view = (T) viewCache.get(layoutId);
            if (view == null) {
                view = (T) contentView.findViewById(layoutId);
                viewCache.put(layoutId, view);
            }
            return view;
        }

        public static PopupHolder show(Context context, int layoutRes, int width, int height, View anchor, int padding, int xOffset, int yOffset, PopupCreatedListener callback) {
            // Toggle behavior: if a popup is already visible, this call only closes it and creates
            // nothing new.
            if(currentWindow != null && currentWindow.isShowing()) {
                currentWindow.dismiss();
                return null;
            }

            // The context must be an Activity, because it is cast before the inflater is taken
            // from it.
            View view = ((LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null);
            final PopupHolder holder = new PopupHolder(context, view, callback);
            currentWindow = new PopupWindow(view, width, height);
            //设置可触
            currentWindow.setFocusable(true);
            currentWindow.setOutsideTouchable(true);
            // Clearing currentWindow here lets the next show call build a new window instead of
            // taking the dismiss path.
            currentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (dismissCallback != null) {
                        dismissCallback.onDismissed();
                    }
                    currentWindow = null;
                }
            });
            currentWindow.update();

            // 设置透明背景
            ColorDrawable dw = new ColorDrawable(0);
            currentWindow.setBackgroundDrawable(dw);
            enableTouchModal(currentWindow, false);
            currentWindow.setAnimationStyle(R.style.cityPopupWindowStyle);
            // Only API 24 uses showAtLocation with xOffset and yOffset relative to the anchor's
            // window. Every other version drops the window below the anchor and does not use the
            // offsets.
            if(Build.VERSION.SDK_INT == 24){
                currentWindow.showAtLocation(anchor, Gravity.NO_GRAVITY ,xOffset,yOffset);
            }else {
                currentWindow.showAsDropDown(anchor);
            }
            if (currentWindow != null) {
                callback.onPopupCreated(holder);
            }
            return holder;
        }


        /**
         * Calls PopupWindow's hidden setTouchModal through reflection. Any failure is printed and
         * ignored, and a null window is skipped.
         */
        public static void enableTouchModal(PopupWindow popupWindow, boolean enable) {
            if (popupWindow == null) {
                return;
            }
            try {
                Method setTouchModalMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
                setTouchModalMethod.setAccessible(true);
                setTouchModalMethod.invoke(popupWindow, enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
