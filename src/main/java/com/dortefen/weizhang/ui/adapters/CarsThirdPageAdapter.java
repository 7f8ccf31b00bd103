/*
 * Shows a plain list of CarsBean entries, one text row each, labelled by the class name. The
 * constructor keeps the given list by reference instead of copying it, so any change the caller
 * makes to it appears on the next redraw.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面三内容Adapter
 * @包名 com.dortefen.weizhang.ui.adapters.CarsThirdPageAdapter.java
 */
public class CarsThirdPageAdapter extends BaseAdapter{
	
	private Context context;
	private List<CarsBean> carList = null;

	public CarsThirdPageAdapter(Context context, List<CarsBean> carList, ListView listView) {
		this.context = context;
		this.carList = carList;
		
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(this.carList == null){
			this.carList = new ArrayList<CarsBean>();
		}
	}
	
	@Override
	public int getCount() {
		return this.carList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is fetched before the row is prepared. A position outside the list throws from
		// get.
		CarsBean car = carList.get(position);
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_cars_list_third_page_item, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the class name is bound. No other CarsBean field is shown in this row.
		viewHolder.title.setText(car.getClassesname());
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
	}
	
}
