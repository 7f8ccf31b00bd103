/*
 * Holds the flat list of car photos for a picture list screen. setPictures replaces the list,
 * addPictures appends to it (for example, a further page), and both refresh the view. getView
 * binds each row's image URL into a single drawee view, reusing recycled rows through
 * PicViewHolder.
 */
package com.bj58.android.buycar.selectcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarPicDetailBean;
import com.bj58.android.common.utils.UtilsString;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 描述 : 相册图片列表adapter
 */
public class CarPicListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CarPicDetailBean> pictures;

    public CarPicListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pictures = new ArrayList<>();
    }

    /**
     * Appends without any emptiness check; the previous pictures stay in front.
     */
    public void addPictures(List<CarPicDetailBean> datas) {
        pictures.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * An empty input per UtilsString.isEmpty leaves the current pictures in place and skips the
     * refresh.
     */
    public void setPictures(List<CarPicDetailBean> datas) {
        if (!UtilsString.isEmpty(datas)) {
            pictures.clear();
            pictures.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // positionOf returns its argument unchanged, so each row's id equals its index.
        return positionOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PicViewHolder holder;
        final View result;
        if (convertView == null) {
            holder = new PicViewHolder();
            result = inflater.inflate(R.layout.item_car_pic_list, parent, false);
            holder.image = (QuametoDraweeView) result.findViewById(R.id.sdv_car);
            result.setTag(holder);
        } else {
            // Recycled views always come from the branch above, so their tag is a PicViewHolder.
            holder = (PicViewHolder) convertView.getTag();
            result = convertView;
        }
        holder.image.setImageURI(pictures.get(position).getPicUrl());
        return result;
    }

    private int positionOf(int position) {
        return position;
    }

    class PicViewHolder {
        QuametoDraweeView image;
    }
}
