/*
 * Lists charge details; each row shows a styled money line and an arrival time. setDetails
 * replaces the rows and redraws. getView builds the money line from three text segments and three
 * styles, passed to WelfareTextUtils.buildSegmentedSpan, with the middle segment in the blue
 * style.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyBoucherDetails.ChargedetailsEntity;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {

    private ArrayList<ChargedetailsEntity> details;
    private LayoutInflater inflater;

    public VoucherAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.details = new ArrayList<ChargedetailsEntity>();
    }

    public void setDetails(List<ChargedetailsEntity> entties) {
        this.details.clear();
        this.details.addAll(entties);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.details.size();
    }

    @Override
    public Object getItem(int position) {
        return this.details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VoucherHolder holder;
        if (view == null) {
            holder = new VoucherHolder();
            view = inflater.inflate(R.layout.p_ob_voucher_details_item, parent, false);
            holder.money = (TextView) view.findViewById(R.id.ob_vd_item_money_tv);
            holder.time = (TextView) view.findViewById(R.id.ob_vd_item_time_tv);
            view.setTag(holder);
        } else {
            holder = (VoucherHolder) view.getTag();
        }
        ChargedetailsEntity entity = this.details.get(position);
        // Worked example: getPaymoney() 100, getIlleaglmoney() 20 and getChargeperiods() 3 give
        // the segments "￥100+", "￥20" and "(3)". With getIlleaglmoney() 0 the middle segment is
        // empty and no plus sign is added.
        String paymoney = "￥" + entity.getPaymoney();
        String illeaglmoneyDesc = "";
        int illeaglmoneyInt = entity.getIlleaglmoney();
        // Only a positive amount adds the plus sign and the second segment, so a zero or negative
        // amount shows the pay money and periods alone.
        if (illeaglmoneyInt > 0) {
            paymoney += "+";
            illeaglmoneyDesc = "￥" + illeaglmoneyInt;
        }
        String chargeperiods = "(" + entity.getChargeperiods() + ")";
        // The three texts and the three styles are passed in matching order.
        holder.money.setText(WelfareTextUtils.buildSegmentedSpan(new String[]{paymoney, illeaglmoneyDesc, chargeperiods}, new int[]{
                R.style.ObVoucherDetailItemNormalStyle, R.style.ObVoucherDetailItemBlueStyle,
                R.style.ObVoucherDetailItemNormalStyle}));
        holder.time.setText(entity.getArrivaltime());
        return view;
    }

    static class VoucherHolder {
        public TextView money;
        public TextView time;
    }
}
