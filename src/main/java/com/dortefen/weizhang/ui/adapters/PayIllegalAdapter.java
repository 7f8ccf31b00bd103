/*
 * Fills payment rows from IllegalInfo items held by BaseListAdapter. Each row shows the plate
 * number, address, violation text, points, fine and break date, plus a deal status label that
 * appears only when setShowDealStatus(true) has been called. getView inflates a row only when none
 * is recycled, then binds the item at that position through the holder stored as the view's tag.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalInfo;

public class PayIllegalAdapter extends BaseListAdapter<IllegalInfo> {

    
    public class PayIllegalHolder {
        TextView addressText; // 地址
        TextView detailText; // 违章详细
        TextView timeText; // 时间
        TextView pointsText;// 记分
        TextView moneyText; // 罚款
        TextView carNumText; // 车牌号
        TextView stateText; // 处理状态
    }

    private Context context;
    /**
     * Starts false, so status labels stay hidden until setShowDealStatus(true) is called.
     */
    private boolean showDealStatus; // 是否显示处理状态

    public PayIllegalAdapter(Context context) {
        super();
        this.context = context;
    }

    private View createView(ViewGroup parent) {
        PayIllegalHolder holder = new PayIllegalHolder();
        // Inflating with attachToRoot false lets the parent supply layout params while the list
        // view attaches the row.
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.order_illegal_pay_list_item, parent, false);
        holder.addressText = (TextView) convertView.findViewById(R.id.query_address);
        holder.detailText = (TextView) convertView.findViewById(R.id.query_detail);
        holder.timeText = (TextView) convertView.findViewById(R.id.query_time);
        holder.pointsText = (TextView) convertView.findViewById(R.id.query_item_points);
        holder.moneyText = (TextView) convertView.findViewById(R.id.query_item_money);
        holder.carNumText = (TextView) convertView.findViewById(R.id.query_car_num);
        holder.stateText = (TextView) convertView.findViewById(R.id.query_item_state);
        convertView.setTag(holder);
        return convertView;
    }

    private void bindView(PayIllegalHolder holder, IllegalInfo info) {
        // Every text is set on each bind, so a recycled row shows nothing from its earlier item.
        holder.carNumText.setText(info.getCarnum());
        holder.addressText.setText(info.getAddress());
        if (showDealStatus) {
            holder.stateText.setVisibility(View.VISIBLE);
            // Codes 1 to 4 each get their own label, and 5 and 6 share one. Any other code clears
            // the label.
            switch (info.getDealstatus()) {
                case 1:
                    holder.stateText.setText("待付款");
                    break;
                case 2:
                    holder.stateText.setText("处理中");
                    break;
                case 3:
                    holder.stateText.setText("已完成");
                    break;
                case 4:
                    holder.stateText.setText("已关闭");
                    break;
                case 5:
                case 6:
                    holder.stateText.setText("已退款");
                    break;
                default:
                    holder.stateText.setText("");
                    break;
            }
        } else {
            // The label is hidden here and made visible again by the branch above.
            holder.stateText.setVisibility(View.GONE);
        }
        // The full act text is preferred, with the short act text as the fallback when it is
        // empty.
        if (!TextUtils.isEmpty(info.getIllegalact())) {
            holder.detailText.setText(info.getIllegalact());
        } else {
            holder.detailText.setText(info.getIllegalshortact());
        }
        holder.pointsText.setText(info.getPoints());
        holder.moneyText.setText(info.getMoney());
        // Here the break date is shown as stored, without parsing or formatting; an empty value
        // shows the unknown text.
        if (!TextUtils.isEmpty(info.getBreakdate())) {
            String timeString = info.getBreakdate();
            holder.timeText.setText(timeString);
        } else {
            holder.timeText.setText("未知");
        }
    }

    /**
     * Takes effect on the next bind, so rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setShowDealStatus(boolean showDealStatus) {
        this.showDealStatus = showDealStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        // The holder cast relies on createView having stored it as the tag.
        bindView((PayIllegalHolder) convertView.getTag(), getItem(position));
        return convertView;
    }
}
