/*
 * Shows one brand row with name, image and an optional hot, discount or new flag, and opens that
 * brand's series list on tap. bind stores the bean and statistics in fields, and the click
 * listener set once in the constructor reads them at tap time, so a recycled holder opens the
 * brand it last showed.
 */
package com.bj58.android.buycar.newcar.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.activity.CarSeriesListActivity;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.holder.ClickableViewHolder;

public class CarBrandHolder extends ClickableViewHolder {
    private CommonDraweeView picView;
    private ImageView flagView;
    private TextView nameView;
    private CarBrandBean brand;
    private CarStatistics statistics;

    public CarBrandHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_car_brand_name);
        picView = (CommonDraweeView) itemView.findViewById(R.id.sdv_car);
        flagView = (ImageView) itemView.findViewById(R.id.iv_car_flag);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log is written only when both a brand and statistics are bound; the series
                // list is then started with 5 as its third argument.
                if (brand != null && statistics != null) {
                    CarAnalyticsAll.writeClientLogWithChannel("Car", "BrandList", statistics);
                }
                CarSeriesListActivity.start(v.getContext(), brand.getBrandId(), 5, statistics);
            }
        });
    }

    public void bind(CarBrandBean bean, CarStatistics stat) {
        brand = bean;
        statistics = stat;
        nameView.setText(bean.getBrandName());
        Uri uri = Uri.parse(bean.getBrandPicUrl());
        picView.setImageURISized(uri, CommonDraweeView.VIEW_WIDTH_SUPER_SMALL);
        // Tag types 1, 2 and 3 pick a flag image and return early; any other value, 0 included,
        // reaches the end and hides the flag, which also clears a flag left from the holder's
        // previous bean.
        if (bean.getTagType() != 0) {
            if (bean.getTagType() == 1) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(R.drawable.car_flag_hot);
                return;
            } else if (bean.getTagType() == 2) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(R.drawable.car_flag_discount);
                return;
            } else if (bean.getTagType() == 3) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(R.drawable.car_flag_new);
                return;
            }
        }
        flagView.setVisibility(View.GONE);
    }
}
