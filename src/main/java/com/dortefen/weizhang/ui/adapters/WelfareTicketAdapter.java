/*
 * Shows coupon-style tickets with icon, name, expiry date and price. A type fixed at construction
 * switches between the usable style and the used or expired style. The adapter keeps its own list:
 * setTickets replaces it and addTickets appends, and both ask the view to redraw. Icons are loaded
 * by SimpleDraweeView from a parsed URI.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.WelfareTicketBean;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.TimeUtils;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class WelfareTicketAdapter extends BaseAdapter {

    private List<WelfareTicketBean> tickets;
    private LayoutInflater inflater;
    /**
     * 0 selects the usable style. Any other value shows a stamp and the disabled price background
     * for every row.
     */
    private int type;

    public WelfareTicketAdapter(Context context, List<WelfareTicketBean> tickets, int type) {
        // Tickets are added into a new list, so later changes to the caller's list don't affect
        // the adapter.
        this.tickets = new ArrayList<WelfareTicketBean>();
        this.tickets.addAll(tickets);
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    public void setTickets(List<WelfareTicketBean> tickets) {
        if (this.tickets == null) {
            this.tickets = new ArrayList<WelfareTicketBean>();
        }
        // Clear-then-add replaces the contents, and an empty list leaves no rows.
        this.tickets.clear();
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    public void addTickets(List<WelfareTicketBean> tickets) {
        if (this.tickets == null) {
            this.tickets = new ArrayList<WelfareTicketBean>();
        }
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WelfareTicketViewHolder holder = null;
        View itemView = null;

        if (convertView == null) {
            holder = new WelfareTicketViewHolder();
            itemView = inflater.inflate(R.layout.welfare_ticket_list_item, parent, false);
            holder.iconIv = (SimpleDraweeView) itemView.findViewById(R.id.ticket_icon_iv);
            holder.stampIv = (ImageView) itemView.findViewById(R.id.ticket_stamp_iv);
            holder.nameTv = (TextView) itemView.findViewById(R.id.ticket_name_tv);
            holder.timeTv = (TextView) itemView.findViewById(R.id.ticket_time_tv);
            holder.priceTv = (TextView) itemView.findViewById(R.id.ticket_price_tv);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (WelfareTicketViewHolder) itemView.getTag();
        }

        WelfareTicketBean ticketBean = tickets.get(position);
        holder.nameTv.setText(ticketBean.getName());
        // Expiry label joined to the formatted date; price is the money symbol joined to the
        // price, e.g. symbol + "20".
        holder.timeTv.setText(ResourceUtils.getStringById(R.string.welfare_ticket_expire_time) + TimeUtils.formatDate(ticketBean.getTime()));
        holder.priceTv.setText(ResourceUtils.getStringById(R.string.symbol_money) + ticketBean.getPrice());
        // Visibility and background are set in both branches, because a recycled row may come from
        // the other style.
        if (type == 0) {
            holder.stampIv.setVisibility(View.GONE);
            holder.priceTv.setBackgroundResource(R.drawable.icon_enable_price);
        } else {
            holder.stampIv.setVisibility(View.VISIBLE);
            // State 3 gets the disabled stamp; any other state gets the used stamp.
            if (ticketBean.getState() == 3) {
                holder.stampIv.setImageResource(R.drawable.icon_stamp_disable);
            } else {
                holder.stampIv.setImageResource(R.drawable.icon_stamp_used);
            }
            holder.priceTv.setBackgroundResource(R.drawable.icon_disable_price);
        }
        // Set on every bind, so a recycled row starts loading the new ticket's icon.
        holder.iconIv.setImageURI(UriUtils.parseUri(ticketBean.getIconUrl()));
        return itemView;
    }

    static class WelfareTicketViewHolder {
        public SimpleDraweeView iconIv;
        public ImageView stampIv;
        public TextView nameTv;
        public TextView timeTv;
        public TextView priceTv;
    }

}
