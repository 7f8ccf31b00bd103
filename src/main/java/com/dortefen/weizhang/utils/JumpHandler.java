/*
 * Acts on parsed web-page results. A LoadPageBean is passed to JumpActionUtils.jump as a JumpBean,
 * and a ToastBean shows its message. handleJump returns true when it acted and false for any other
 * result; name is not consulted.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.beans.JumpBean;
import com.dortefen.weizhang.business.webview.LoadPageParser.LoadPageBean;
import com.dortefen.weizhang.business.webview.ToastParser.ToastBean;

public class JumpHandler {

    private Context context;

    public JumpHandler(Context context) {
        this.context = context;
    }

    public boolean handleJump(String name, Object result) {
        // load page 跳转
        if (result instanceof LoadPageBean) {
            LoadPageBean loadPageBean = (LoadPageBean) result;
            JumpActionUtils.jump(context, (JumpBean) loadPageBean);
            return true;
        }
        // toast 提示用户
        if (result instanceof ToastBean) {
            ToastBean toastBean = (ToastBean) result;
            int duration = 0;
            // An empty delay leaves duration at 0. A non-numeric delay makes Integer.valueOf throw
            // NumberFormatException out of this method.
            if (!TextUtils.isEmpty(toastBean.getDelay())) {
                duration = Integer.valueOf(toastBean.getDelay());
            }
            ToastUtils.showToast(context, toastBean.getMsg(), duration);
            return true;
        }

        return false;

    }

}
