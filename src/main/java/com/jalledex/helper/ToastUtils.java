/*
 * Shows toasts from anywhere by passing the shared context from UtilsToolsParam to the
 * view-package ToastUtils, so callers need no Context.
 */
package com.jalledex.helper;

import com.bj58.android.common.UtilsToolsParam;

/**
 * Toast 工具类
 *
 */

public class ToastUtils
{

    public static void showToast(int stringRes)
    {
        com.jalledex.view.ToastUtils.show(UtilsToolsParam.getParamContext(), stringRes);
    }

    public static void showToast(String message)
    {
        com.jalledex.view.ToastUtils.show(UtilsToolsParam.getParamContext(), message);
    }
}
