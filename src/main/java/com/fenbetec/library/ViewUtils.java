package com.fenbetec.library;

import android.content.res.Resources;

public class ViewUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * View 的初始化挂钩 (BaseView 构造时调用); 这里的 View 没有需要注入的子 View
     */
    public static void inject(BaseView view) {
    }
}
