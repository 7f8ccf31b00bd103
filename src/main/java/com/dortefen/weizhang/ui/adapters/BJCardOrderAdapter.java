/*
 * Feeds a list view with order rows, one per BJCardBean, drawn from a private list the adapter
 * owns. setOrders replaces that list's contents with the given beans and asks the view to redraw.
 * getView then reuses or inflates a row, keeps its six text views in a holder stored as the row's
 * tag, and fills them from the bean at that position. Positions also serve as item ids.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.utils.PayUtils;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BJCardOrderAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; beans are added into it, so later changes to a caller's list don't
     * show until setOrders is called again.
     */
    private List<BJCardBean> orders;
    private LayoutInflater inflater;

    public BJCardOrderAdapter(Context context) {
        orders = new ArrayList<BJCardBean>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so an empty list leaves no rows. notifyDataSetChanged makes the list
     * view call getCount and getView again.
     */
    public void setOrders(List<BJCardBean> bjCardBeans) {
        if (orders == null) {
            orders = new ArrayList<BJCardBean>();
        }
        orders.clear();
        orders.addAll(bjCardBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BJCardOrderViewHolder holder = null;
        View itemView = null;
        // A fresh row needs its views looked up once. A recycled row already carries its holder as
        // a tag, so the lookups are skipped.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.bj_card_order_item, parent, false);
            holder = new BJCardOrderViewHolder();
            holder.orderNumTv = (TextView) itemView.findViewById(R.id.order_item_order_num_tv);
            holder.flagTv = (TextView) itemView.findViewById(R.id.order_item_flag_tv);
            holder.carNumTv = (TextView) itemView.findViewById(R.id.order_item_car_num_tv);
            holder.receiveDateTv = (TextView) itemView.findViewById(R.id.order_item_receive_date_tv);
            holder.receiverTv = (TextView) itemView.findViewById(R.id.order_item_receiver_tv);
            holder.statusTv = (TextView) itemView.findViewById(R.id.order_item_order_status_tv);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (BJCardOrderViewHolder) itemView.getTag();
        }
        BJCardBean bjCardBean = orders.get(position);
        // The localized label is joined directly to the id, e.g. label + "1234", with no separator
        // added here.
        holder.orderNumTv.setText(ResourceUtils.getStringById(R.string.order_num) + bjCardBean.getOrderId());
        // Any nonzero first-order status shows the flag and 0 hides it. Both branches set
        // visibility because a recycled row may keep the previous state.
        holder.flagTv.setVisibility(bjCardBean.getFirstOrderStatus() == 0 ? View.GONE : View.VISIBLE);
        holder.carNumTv.setText(bjCardBean.getCarNum());
        BJCardBean.ReceiveDate date = bjCardBean.getSelectRecDate();
        // Shown as date, week in parentheses, then time. A missing date is logged and the
        // text view is cleared.
        if (date != null) {
            holder.receiveDateTv.setText(date.getDate() + "(" + date.getWeek() + ")" + date.getTime());
        } else {
            // Cleared rather than left alone, so a recycled row doesn't keep the previous order's
            // date.
            holder.receiveDateTv.setText("");
            Logger2.error("BJCardOrderAdapter", "服务器传输出证日期有误！");
        }
        holder.receiverTv.setText(bjCardBean.getReceiver());
        // PayUtils maps the numeric status code to its display text.
        holder.statusTv.setText(PayUtils.getOrderStatusText(bjCardBean.getOrderstatus()));
        return itemView;
    }

    class BJCardOrderViewHolder {
        public TextView orderNumTv;
        public TextView flagTv;
        public TextView carNumTv;
        public TextView receiveDateTv;
        public TextView receiverTv;
        public TextView statusTv;
    }
}
