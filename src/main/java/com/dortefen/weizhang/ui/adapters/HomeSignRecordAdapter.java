/*
 * Shows a list of sign records, one row per bean, with the bean's date as the title and its
 * content below it. setItems copies the given beans into the adapter's own list and asks the list
 * view to redraw. getView inflates a row only when no recycled view is offered, and keeps the
 * row's text views and line in a holder stored as the view's tag.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignRecordBean;

import java.util.ArrayList;
import java.util.List;

public class HomeSignRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter and refilled only through setItems, so later changes to the caller's
	 * list do not show until setItems runs again.
	 */
	private List<HomeSignRecordBean> mItems;

    /**
     * Caches a row's child views so that a recycled row skips repeated findViewById lookups.
     */
    static class HomeSignRecordHolder {
    	public TextView titleText; // 日期
    	public TextView descText; // 内容
    	public View bottomLine; // 底部线
    }

    public HomeSignRecordAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<HomeSignRecordBean>();
    }

    /**
     * Clearing first means the list ends up holding exactly the given items; a null argument makes
     * addAll throw after the old items are already gone.
     */
    public void setItems(List<HomeSignRecordBean> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeSignRecordHolder holder;
        if (convertView == null) {
            holder = new HomeSignRecordHolder();
            convertView = mInflater.inflate(R.layout.home_sing_detail_record_item,
                    parent, false);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.home_sing_detail_record_title_tv);
            holder.descText = (TextView) convertView
                    .findViewById(R.id.home_sing_detail_record_desc_tv);
            holder.bottomLine = convertView
                    .findViewById(R.id.home_sing_detail_record_bottom_line);
            convertView.setTag(holder); // 将整个holder放入convertView的tag中保存，节约开销,通过getTag()使用
        } else {
            holder = (HomeSignRecordHolder) convertView.getTag();
        }
        // Only the last row shows its bottom line: with three items, position 2 shows it and
        // positions 0 and 1 hide it. The else branch matters because a recycled view may come from
        // a row that was last before.
        if (position == mItems.size() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        HomeSignRecordBean bean = mItems.get(position);

        holder.titleText.setText(bean.getDate());
        holder.descText.setText(bean.getContent());
        return convertView;
    }
}
