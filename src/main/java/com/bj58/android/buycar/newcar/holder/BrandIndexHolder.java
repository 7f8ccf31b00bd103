/*
 * Shows a group's letter row in the brand list; bind copies the bean's letter into the one text
 * view looked up at construction.
 */
package com.bj58.android.buycar.newcar.holder;

import android.view.View;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.jalledex.view.holder.ClickableViewHolder;

public class BrandIndexHolder extends ClickableViewHolder {
    private TextView letterView;
    public BrandIndexHolder(View itemView) {
        super(itemView);
        letterView=(TextView)itemView.findViewById(R.id.tv_car_brand_index);
    }
    public void bind(CarBrandBean b){
        letterView.setText(b.getLetter());
    }
}
