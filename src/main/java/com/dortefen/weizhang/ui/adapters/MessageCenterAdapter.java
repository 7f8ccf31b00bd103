/*
 * Shows message center entries, each with a title, a formatted time and, in selection mode, a
 * check icon. The adapter reads the list passed to its constructor directly, so callers change
 * that list or the selection mode and then call notifyDataSetChanged. getView keeps a row's views
 * in a holder tag for recycled rows.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageCenterBean;

import java.util.List;

/**
 * desc: 消息内容List 适配器
 */

public class MessageCenterAdapter extends BaseAdapter {
    /**
     * Set through setSelectionMode, which does not redraw by itself.
     */
    private boolean selectionMode;

    class MessageHolder {
        TextView titleText; // 标题
        TextView timeText; // 时间
        ImageView checkImage; // 选择图标
    }
    
    private final Context context;
    /**
     * Held by reference, so rows reflect whatever the caller last put in this list.
     */
    private final List<MessageCenterBean> messages;
    
    public MessageCenterAdapter(Context context, List<MessageCenterBean> messages) {
        this.context = context;
        this.messages = messages;  
    }
    
    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
    }
    
    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MessageHolder holder = null;
        if (view == null) {
            holder = new MessageHolder();
            view = LayoutInflater.from(context).inflate(R.layout.message_center_item, null);
            holder.titleText = (TextView)view.findViewById(R.id.message_title); 
            holder.timeText = (TextView)view.findViewById(R.id.message_time);
            holder.checkImage = (ImageView)view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            holder = (MessageHolder)view.getTag();
        }
        
        MessageCenterBean msg = messages.get(position);
        holder.titleText.setText(msg.getListTitle()); 
        // Type 0 titles get one colour and every other type another; setting it on each bind keeps
        // recycled rows from carrying the old colour.
        if (msg.getType() == 0) {
            holder.titleText.setTextColor(Color.parseColor("#39b9a0")); 
        } else {
            holder.titleText.setTextColor(Color.parseColor("#979ea8")); 
        }
        // In selection mode the icon follows each message's checked flag; outside it the icon is
        // hidden.
        if (selectionMode) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.checkImage.setImageResource(msg.isChecked() ? R.drawable.msg_selected :
                R.drawable.msg_normal);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        // A date that is not a numeric string makes Long.valueOf throw; the exception is logged
        // and the time text keeps whatever it held before.
        try { 
            String time = DateUtils.formatTime(Long.valueOf(msg.getDate()), "yyyy-MM-dd HH:mm:ss");
            holder.timeText.setText(time);
         } catch (Exception e) {
            Logger2.warn(tag, e.toString(), e);
         }
        
        return view;
    }
    
    private static final String tag = "MessageCenterAdapter";

}
