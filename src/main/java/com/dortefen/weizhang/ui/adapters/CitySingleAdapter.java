/*
 * Shows a flat list of cities by name for single selection, with an arrow beside each entry whose
 * isprovince value is 0. The given list is kept by reference and must not be null, because
 * getCount reads its size directly.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;

import java.util.List;

/**
 * 城市列表
 */
public class CitySingleAdapter extends BaseAdapter{
	
	private List<CitysBean> cities;
	private LayoutInflater inflater;
	
	public CitySingleAdapter(Context context, List<CitysBean> citys){
		this.cities = citys;
		inflater = LayoutInflater.from(context);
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
		ViewHolder viewHolder;
		// Row views are looked up once and cached in a holder tag. Recycled rows reuse that
		// holder.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_citys_list_single_select_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.city_list_single_select_name_tv);
			viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.city_list_single_select_right_img_iv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CitysBean city = cities.get(position);
		viewHolder.name.setText(city.getCityname());
		// Both branches set the visibility, so a recycled row never keeps the arrow state of its
		// earlier city.
		if(city.getIsprovince() == 0){
			//不是省份
			viewHolder.rightImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.rightImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static final class ViewHolder{
		public TextView name;
		public ImageView rightImage;	
	}
}
