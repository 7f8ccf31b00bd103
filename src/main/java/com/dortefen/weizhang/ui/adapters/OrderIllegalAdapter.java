/*
 * Fills order rows from OrderIllegalInfo items held by BaseListAdapter. Each row shows a checkbox,
 * address, violation text, formatted break time, points, fine and service charge. getView inflates
 * a row only when none is recycled, then binds the item at that position through the holder stored
 * as the view's tag.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OrderIllegalInfo;
import com.dortefen.weizhang.utils.NumberUtils;

public class OrderIllegalAdapter extends BaseListAdapter<OrderIllegalInfo> {

    
    public class OrderIllegalHolder {
        TextView addressText; // 地址
        TextView detailText; // 违章详细
        TextView timeText; // 时间
        TextView pointsText;// 记分
        TextView moneyText; // 罚款
        TextView serviceMoneyText; // 服务费
        CheckBox checkBox;
    }

    private Context context;

    public OrderIllegalAdapter(Context context) {
        super();
        this.context = context;
    }

    private View createView(ViewGroup parent) {
        OrderIllegalHolder holder = new OrderIllegalHolder();
        // Inflating with attachToRoot false lets the parent supply layout params while the list
        // view attaches the row.
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.order_illegal_list_item, parent, false);
        holder.addressText = (TextView) convertView.findViewById(R.id.query_address);
        holder.detailText = (TextView) convertView.findViewById(R.id.query_detail);
        holder.timeText = (TextView) convertView.findViewById(R.id.query_time);
        holder.pointsText = (TextView) convertView.findViewById(R.id.query_item_points);
        holder.moneyText = (TextView) convertView.findViewById(R.id.query_item_money);
        holder.serviceMoneyText = (TextView) convertView
                .findViewById(R.id.query_item_service_money);
        holder.checkBox = (CheckBox) convertView
                .findViewById(R.id.illegal_order_illegal_item_cb);
        convertView.setTag(holder);
        return convertView;
    }

    private void bindView(OrderIllegalHolder holder, OrderIllegalInfo info) {
        // The box only mirrors the item's checked flag on each bind; no change listener is set
        // here.
        holder.checkBox.setChecked(info.isChecked());
        holder.addressText.setText(info.getAddress());
        // The full act text is preferred, with the short act text as the fallback when it is
        // empty.
        if (!TextUtils.isEmpty(info.getIllegalact())) {
            holder.detailText.setText(info.getIllegalact());
        } else {
            holder.detailText.setText(info.getIllegalshortact());
        }
        // Money amounts pass through NumberUtils.floatToString and get the yuan suffix, while
        // points are shown as stored.
        holder.serviceMoneyText.setText(NumberUtils.floatToString(info
                .getServiceCharges()) + "元");
        holder.pointsText.setText(info.getPoints());
        holder.moneyText.setText(NumberUtils.floatToString(info.getPenalSum())
                + "元");

        // breakdate is a numeric string parsed to a long and formatted to minute precision; an
        // empty value shows the unknown text.
        if (!TextUtils.isEmpty(info.getBreakdate())) {
            String timeString = DateUtils.formatTime(Long.parseLong(info.getBreakdate()),
                    "yyyy-MM-dd HH:mm");
            holder.timeText.setText(timeString);
        } else {
            holder.timeText.setText("未知");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        // The holder cast relies on createView having stored it as the tag.
        bindView((OrderIllegalHolder) convertView.getTag(), getItem(position));
        return convertView;
    }
}
