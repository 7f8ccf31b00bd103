/*
 * Holds a list row whose view is supplied ready-made, so it only passes that view to
 * ClickableViewHolder.
 */
package com.bj58.android.buycar.newcar.holder;

import android.view.View;

import com.jalledex.view.holder.ClickableViewHolder;

/**
 * 新车列表顶部的广告位行，视图是 BannerManager 管理的广告位本身，无需绑定数据。
 */
public class AdViewHolder extends ClickableViewHolder {
    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
