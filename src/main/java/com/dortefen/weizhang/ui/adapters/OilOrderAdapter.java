/*
 * Lists oil orders; each row shows an order id, an oil card id, a charge method, a charge period
 * and an unbound-car notice. setOrders replaces the rows and ignores a null list. getView derives
 * each field's text and visibility from the entity: charge type 2 turns on the period line, and
 * also turns on the notice when no car is bound. Labels come from string resources joined to the
 * entity's values.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyOrderListBean.OrdersEntity;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.ArrayList;
import java.util.List;

public class OilOrderAdapter extends BaseAdapter {

    private List<OrdersEntity> orders;
    private LayoutInflater inflater;

    public OilOrderAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        orders = new ArrayList<OrdersEntity>();
    }

    /**
     * A null list returns before the clear, so the current rows stay on screen.
     */
    public void setOrders(List<OrdersEntity> entities) {
        if (entities == null) {
            return;
        }
        this.orders.clear();
        this.orders.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OilOrderHolder holder;
        if (view == null) {
            holder = new OilOrderHolder();
            view = inflater.inflate(R.layout.ob_order_list_item, parent, false);
            holder.orderIdText = (TextView) view.findViewById(R.id.ob_order_item_order_id_tv);
            holder.oilIdText = (TextView) view.findViewById(R.id.ob_order_item_oil_id_tv);
            holder.chargeWayText = (TextView) view.findViewById(R.id.ob_order_item_charge_way_tv);
            holder.periodText = (TextView) view.findViewById(R.id.ob_order_item_period_tv);
            holder.unbindingText = (TextView) view.findViewById(R.id.ob_order_item_unbinding_car_tv);
            view.setTag(holder);
        } else {
            holder = (OilOrderHolder) view.getTag();
        }
        OrdersEntity entity = this.orders.get(position);
        if (entity != null) {
            // A missing order id is logged, and the row shows the bare label rather than leftover
            // text from a recycled row.
            if (TextUtils.isEmpty(entity.getOrderId())) {
                // 没有订单号
                Logger2.info("该订单无订单号，服务器返回数据有问题？");
                holder.orderIdText.setText(ResourceUtils.getStringById(R.string.ob_tag_order_id));
            } else {
                holder.orderIdText.setText(ResourceUtils.getStringById(R.string.ob_tag_order_id) + entity.getOrderId());
            }
            // A flag of 0 shows the card label followed by an unbound marker, styled with TextGray
            // and then TextOrange. Any other value shows the label plus the card id.
            if (entity.getHasBindingOilCard() == 0) {
                // 未绑定卡
                holder.oilIdText.setText(WelfareTextUtils.buildSegmentedSpan(new String[]{ResourceUtils.getStringById(R.string.ob_tag_oil_card_id), ResourceUtils.getStringById(R.string.ob_unbinding)}, new int[]{R.style.TextGray, R.style.TextOrange}));
            } else {
                holder.oilIdText.setText(ResourceUtils.getStringById(R.string.ob_tag_oil_card_id) + entity.getOilCardId());
            }

            // An empty charge method hides its line. Visibility is set in both branches because
            // rows are reused.
            if (TextUtils.isEmpty(entity.getChargedWay())) {
                holder.chargeWayText.setVisibility(View.GONE);
            } else {
                holder.chargeWayText.setVisibility(View.VISIBLE);
                holder.chargeWayText.setText(ResourceUtils.getStringById(R.string.ob_tag_charge_way) + entity.getChargedWay());
            }


            // The placeholder text stands in when the entity has no periods value. It is only
            // displayed for charge type 2.
            String periods = "未充值";
            if (!TextUtils.isEmpty(entity.getPeriods())) {
                periods = entity.getPeriods();
            }
            int chargeType = entity.getChargeType();
            if (chargeType == 2) {
                holder.periodText.setText(ResourceUtils.getStringById(R.string.ob_tag_period) + periods);
                holder.periodText.setVisibility(View.VISIBLE);
            } else {
                holder.periodText.setVisibility(View.GONE);
            }

            // The notice is shown only when the charge type is 2 and the car flag is 0. For
            // example, type 2 with flag 1, or type 1 with flag 0, hides it.
            if (entity.getChargeType() == 2 && entity.getHasBindingCar() == 0) {
                holder.unbindingText.setVisibility(View.VISIBLE);
            } else {
                holder.unbindingText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    static class OilOrderHolder {
        public TextView orderIdText;
        public TextView oilIdText;
        public TextView chargeWayText;
        public TextView periodText;
        public TextView unbindingText;
    }
}
