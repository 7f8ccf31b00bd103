/*
 * Builds and controls a single app-wide popup from a layout resource. The PopUtils constructor
 * stores its arguments and asks PopBuilder.createPopupWindow for a builder. That call inflates the
 * layout, wraps it in a PopupWindow kept in a static field, runs the ClickListener on the builder,
 * and returns the builder so the subclass's initView can fill views and show the window. If a
 * popup is already showing, the same call dismisses it and returns null instead, so constructing
 * again acts as a toggle and initView is skipped. Dismissal clears the static window and notifies
 * the static WindowDismissCallBack.
 */
package com.bj58.android.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bj58.android.common.R;

import java.lang.reflect.Method;

public abstract class PopUtils {
    private Context mContext;
    private int mlayoutResId;
    private int mwidth;
    private int mHeight;
    private ClickListener mCallback;

    /**
     * initView runs inside this constructor, so a subclass's own field initializers have not yet
     * run when it is called; it is skipped entirely when createPopupWindow returns null.
     */
    public PopUtils(Context context, int resLayoutId, int width, int height, ClickListener callBack) {
        mContext = context;
        mlayoutResId = resLayoutId;
        mwidth = width;
        mHeight = height;
        setCallBack(callBack);
        PopBuilder popBuilder = PopBuilder.createPopupWindow(mContext, mlayoutResId, mwidth, mHeight, mCallback);
        if (null != popBuilder) {
            initView(popBuilder);
        }
    }

    /**
     * Invoked once from createPopupWindow after the window is configured and before initView,
     * giving a place to attach handlers to views of the inflated layout through the builder.
     */
    public interface ClickListener {
        void setUplistener(PopBuilder popBuilder);
    }

    private void setCallBack(ClickListener callBack) {
        mCallback = callBack;
    }

    public abstract void initView(PopBuilder popBuilder);

    public static boolean isDismiss = true;

    public static class PopBuilder {
        private View mItem;
        /**
         * Shared by every builder: it holds the one current popup, and dismiss, showAsDropDown and
         * showAtLoaction all act on it rather than on a window owned by the builder.
         */
        private static PopupWindow window;
        private SparseArray<View> mViews = new SparseArray<View>();
        private ClickListener mCallback;

        private PopBuilder(Context context, View parent, ClickListener callback) {
            mItem = parent;
            mCallback = callback;
        }

        public static PopBuilder createPopupWindow(final Context context, int resLayoutId, int width, int height, ClickListener callback) {
            // Toggle behaviour: a visible popup is closed and null is returned, so callers must
            // handle a null builder.
            if (window != null && window.isShowing()) {
                window.dismiss();
                return null;
            }

            // The context must be an Activity; any other Context fails this cast with
            // ClassCastException.
            View rootView = ((LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resLayoutId, null);
            PopBuilder builder = new PopBuilder(context, rootView, callback);
            window = new PopupWindow(rootView, width, height);
            final PopupWindow created = window;
            final Activity owner = (Activity) context;
            // When the owning activity is destroyed, the static reference is dropped so it does
            // not keep that activity's view tree alive; the callback unregisters itself on that
            // first matching event.
            owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity != owner) {
                        return;
                    }
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    // Identity check: if a newer popup has replaced this one, the newer reference
                    // is left in place.
                    if (window == created) {
                        window = null;
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
            window.setFocusable(true);
            window.setOutsideTouchable(true); // 设置可允许在外点击消失
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Notifies the global listener first, then clears the field so the next
                    // createPopupWindow builds a new window instead of finding a stale one.
                    if (null != windowDismissCallBack) {
                        windowDismissCallBack.onDismiss();
                    }
                    window = null;
                }
            });
            // 更新窗口
            window.update();
            // 透明背景
            ColorDrawable cd = new ColorDrawable(0x0000);
            window.setBackgroundDrawable(cd);
            // Calls the hidden setTouchModal(false) by reflection so touches outside the popup
            // also reach the windows beneath; if the method cannot be found or invoked, the error
            // is only printed and the popup keeps its default behaviour.
            setPopupWindowTouchModal(window, false);
            window.setAnimationStyle(R.style.cityPopupWindowStyle);
            if (null != window && null != callback) {
                callback.setUplistener(builder);
            }
            return builder;
        }

        /**
         * 设置外部是否获得焦点
         */
        public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
            if (null == popupWindow) {
                return;
            }
            Method method;
            try {
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
                method.setAccessible(true);
                method.invoke(popupWindow, touchModal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Closes whichever popup is currently held in the static field, which may belong to
         * another builder; returns this for chaining.
         */
        public PopBuilder dismiss() {
            if (null != window) {
                window.dismiss();
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int resId) {
            View view = mViews.get(resId);
            if (null == view) {
                view = mItem.findViewById(resId);
                mViews.put(resId, view);
            }
            return (T) view;
        }

        /**
         * An ImageView gets the drawable as its image, and any other view gets it as its
         * background; the id must exist in the layout, otherwise the view is null and this throws
         * NullPointerException.
         */
        public PopBuilder setImageResource(int viewId, int resoutce) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resoutce);
            } else {
                view.setBackgroundResource(resoutce);
            }
            return this;
        }

        /**
         * Views that are not TextView instances are silently left unchanged.
         */
        public PopBuilder setText(int viewId, CharSequence srr) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(srr);
            }
            return this;
        }
        
        /**
         * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); an id missing from the
         * layout throws NullPointerException.
         */
        public PopBuilder setVisibility(int viewId, int v){
        	View view = getView(viewId);
        	view.setVisibility(v);
        	return this;
        }

        /**
         * 显示在该view的下方
         */

        public void showAsDropDown(View anchor, int gravity, int offsetX,
                                   int offsetY) {
            // On API level 24 the popup is placed with showAtLocation using the given gravity and
            // offsets; on every other level it drops below the anchor, and gravity and offsets are
            // ignored.
            if (Build.VERSION.SDK_INT == 24) {
                window.showAtLocation(anchor, gravity, offsetX, offsetY);
            } else {
                window.showAsDropDown(anchor);
            }
        }

        /**
         * 显示在pv的位置
         *
         * @param gravity Gravity Location within the parent view
         * @param x       X offset wrt window of parent view
         * @param y       Y offset wrt window of parent view
         */
        public void showAtLoaction(View parent, int gravity, int x, int y) {
            // Needs a live popup: after dismissal the static field is null and this throws
            // NullPointerException.
            window.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * 当弹窗关闭时的回调
     */


    public static void setWindowDismissCallBack(WindowDismissCallBack callBack) {
        // One callback serves all popups; it stays registered until replaced, and passing null
        // turns notification off.
        windowDismissCallBack = callBack;
    }

    public static WindowDismissCallBack windowDismissCallBack;

    public interface WindowDismissCallBack {
        void onDismiss();
    }
}
