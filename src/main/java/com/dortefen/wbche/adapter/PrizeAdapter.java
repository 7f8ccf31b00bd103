/*
 * Supplies rows of exchange records to a BaseLoopAdapter carousel. Each row shows a masked phone
 * number, a date and a goods name, in a freshly inflated view.
 */
package com.dortefen.wbche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.wbche.mode.PrizeBean;
import com.dortefen.weizhang.R;
import com.dortefen.wbche.view.loopwall.BaseLoopAdapter;

import java.util.List;

/**
 * 兑换记录轮播的adapter，手机号中间四位以*显示
 */

public class PrizeAdapter extends BaseLoopAdapter<PrizeBean> {

    public PrizeAdapter(Context context, List<PrizeBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View item = View.inflate(getContext(), R.layout.item_exchange, null);
        TextView tv_phone = (TextView) item.findViewById(R.id.tv_phone);
        TextView tv_date = (TextView) item.findViewById(R.id.tv_date);
        TextView tv_thing = (TextView) item.findViewById(R.id.tv_thing);
        PrizeBean bean = getItem(position);
        String phone = bean.getPhone();
        // Keeps the first three characters and everything from index 7 onward, and puts four
        // asterisks in place of indices 3 to 6: "12345678901" becomes "123****8901". A phone
        // shorter than seven characters makes substring throw.
        tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        tv_date.setText(bean.getDate());
        tv_thing.setText(bean.getGoods());
        return item;
    }
}
