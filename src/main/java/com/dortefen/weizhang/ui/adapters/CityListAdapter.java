/*
 * Shows the city name of each JgjDetailBean as one text view per row. Rows are recycled through a
 * holder kept in the view's tag.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.JgjDetailBean;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JgjDetailBean> cities;

    public CityListAdapter(Context context, ArrayList<JgjDetailBean> cities) {
        this.context = context;
        // Kept by reference, so getCount and getView always read the caller's current list. The
        // caller must notify the adapter after changing it.
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JgjDetailBean bean = cities.get(position);
        CityViewHolder holder = null;

        // Inflation and the view lookup happen only for new rows. Recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.volation_citys_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled row still shows its previous city.
        holder.nameView.setText(bean.getCityname());

        return convertView;
    }

    static final class CityViewHolder {
        TextView nameView;
    }
}
