/*
 * Binds car brand rows under string index titles. Each brand shows a name, a logo and an optional
 * tag flag, and each title row shows the index string. positionOf finds the row of a given title.
 */
package com.bj58.android.buycar.selectcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.jalledex.view.CommonDraweeView;

public class CarBrandAdapter extends BasePinnedListAdapter<CarBrandBean, String> {
    private Context context;

    public CarBrandAdapter(Context context) {
        this.context = context;
    }

    public int positionOf(String item) {
        // getItem returns a String only for header rows, so this returns the first header whose
        // title equals item, or -1.
        for (int i = 0; i < getCount(); i++) {
            Object entry = getItem(i);
            if (entry != null && entry instanceof String) {
                String str = (String) entry;
                if (item.equals(str)) {
                    return i;
                }
            }
        }
        return -1;
    }

    static final class ViewHolder {
        TextView nameView;

        CommonDraweeView logoView;

        ImageView flagView;
    }

    @Override
    public View getChildView(int groupIndex, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries its ViewHolder as its tag, so the lookups by id run only once per
        // inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_buying_child, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_car_brand_name);
            holder.logoView = (CommonDraweeView) convertView.findViewById(R.id.sdv_car);
            holder.flagView = (ImageView) convertView.findViewById(R.id.iv_car_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarBrandBean carBrand = (CarBrandBean) getItem(groupIndex);
        if (carBrand != null) {
            holder.nameView.setText(carBrand.getBrandName());
            holder.logoView.setImageURISized(com.facebook.common.util.UriUtil.parseUriOrNull(carBrand.getBrandPicUrl()), CommonDraweeView.VIEW_WIDTH_SUPER_SMALL);
            // Tag types 1, 2 and 3 each show their own flag drawable. Type 0 and any other value
            // hide the flag, so a recycled row never keeps an old flag.
            if (carBrand.getTagType() == 0) {
                holder.flagView.setVisibility(View.GONE);
            } else if (carBrand.getTagType() == 1) {
                holder.flagView.setVisibility(View.VISIBLE);
                holder.flagView.setImageResource(R.drawable.car_flag_hot);
            } else if (carBrand.getTagType() == 2) {
                holder.flagView.setVisibility(View.VISIBLE);
                holder.flagView.setImageResource(R.drawable.car_flag_discount);
            } else if (carBrand.getTagType() == 3) {
                holder.flagView.setVisibility(View.VISIBLE);
                holder.flagView.setImageResource(R.drawable.car_flag_new);
            } else {
                holder.flagView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View bindPinnedHeader(int groupIndex, View convertView, ViewGroup parent, int alpha) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_buying_group, parent, false);
        }
        TextView header = (TextView) convertView.findViewById(R.id.tv_car_brand_index);
        String group = getGroup(groupIndex);
        // A null or empty title hides the header view instead of showing a blank row.
        if (!TextUtils.isEmpty(group)) {
            convertView.setVisibility(View.VISIBLE);
            header.setText(group);
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
