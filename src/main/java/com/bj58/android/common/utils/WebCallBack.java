package com.bj58.android.common.utils;

import android.content.Context;

/**
 * 类描述：跳转web，vip未开通页
 */
public interface WebCallBack<K> {
    /**
     * 跳转web
     */
    void jumpToWeb(Context context, String url, String from, K extparams);

    /**
     * VIP未开通页面
     */
    void jumpToVipNotOpen(Context context, String jumpUrl);
}
