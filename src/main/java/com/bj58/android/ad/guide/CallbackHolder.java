/*
 * Forwards a code, parsed as an int, to the host's VIP callback when one is registered.
 */
package com.bj58.android.ad.guide;

import com.bj58.android.common.CallBack.CallBackUtils;

/**
 * 广告点击中需要宿主处理的动作：registervip 页面交给宿主的开通会员回调，code 为会员来源编号。
 */
public class CallbackHolder {
    public static void dispatch(String code) {
        CallBackUtils.IGoVipActivity callback = CallBackUtils.getIGoVipActivity();
        // With no registered callback nothing happens; a code that is not a decimal integer throws
        // NumberFormatException.
        if (callback != null) {
            callback.go2Vip(Integer.parseInt(code));
        }
    }
}
