/*
 * Maps an adapter view type to a ClickableViewHolder. Type 0 is an ad view from BannerManager, 1 a
 * banner, 2 hot brands, 3 hot boxes, 4 select tags, 5 a brand row and 6 a brand index header. Any
 * other type falls back to the select-tag holder, so the method never returns null. Types 1 and 2
 * get full-width, wrap-content LinearLayout params that replace the params set during inflation.
 */
package com.bj58.android.buycar.newcar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bj58.android.ad.guide.BannerManager;
import com.bj58.android.buycar.R;
import com.bj58.android.buycar.newcar.holder.AdViewHolder;
import com.bj58.android.buycar.newcar.holder.BannerHolder;
import com.bj58.android.buycar.newcar.holder.BrandIndexHolder;
import com.bj58.android.buycar.newcar.holder.CarBrandHolder;
import com.bj58.android.buycar.newcar.holder.HotBoxHolder;
import com.bj58.android.buycar.newcar.holder.HotBrandHolder;
import com.bj58.android.buycar.newcar.holder.SelectTagHolder;
import com.jalledex.view.holder.ClickableViewHolder;

public class NewCarViewHolderFactory {
    public static ClickableViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        View view;
        // Built on every call and applied only to types 1 and 2. The other types keep the params
        // that came from inflating into the parent.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (viewType) {
            case 0:
                // Type 0 inflates no layout. Its view comes ready-made from BannerManager for the
                // parent's context.
                holder = new AdViewHolder(BannerManager.getInstance(parent.getContext()).getAdView(1, 0));
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_car_operation, parent, false);
                view.setLayoutParams(params);
                holder = new BannerHolder(view);
                break;
            case 3:
                holder = new HotBoxHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_car_hot, parent, false));
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_car_ll_container, parent, false);
                view.setLayoutParams(params);
                holder = new HotBrandHolder(view);
                break;
            case 4:
                // Uses the same container layout as type 2 but keeps the inflated layout params.
                holder = new SelectTagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_car_ll_container, parent, false));
                break;
            case 5:
                holder = new CarBrandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_buying_child, parent, false));
                break;
            case 6:
                holder = new BrandIndexHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_buying_group, parent, false));
                break;
            // Unknown types reuse the select-tag holder, so every view type still gets a holder.
            default:
                holder = new SelectTagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_car_ll_container, parent, false));
                break;
        }
        return holder;
    }
}
