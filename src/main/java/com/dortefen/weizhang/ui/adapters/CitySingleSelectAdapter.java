/*
 * Binds the single-select pinned city list. Section headers come from CityPinnedAdapter, and each
 * child row shows a city name from cityData's list plus an arrow when that city's isprovince value
 * is 0. The adapter keeps no selection state.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;

import java.util.List;

/**
 * 仅可单选的城市列表页面内容的Adapter
 */
public class CitySingleSelectAdapter extends CityPinnedAdapter {

	private Context context;
	private CityFirstPageBean cityData;
	
	public CitySingleSelectAdapter(Context context, CityFirstPageBean cityData) {
		super(context);
		this.context = context;
		this.cityData = cityData;
	}
	
	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewClass;
		if(convertView == null){
			viewClass = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_citys_list_single_select_item, parent, false);
			viewClass.name = (TextView) convertView.findViewById(R.id.city_list_single_select_name_tv);
			viewClass.rightImage = (ImageView) convertView.findViewById(R.id.city_list_single_select_right_img_iv);
			convertView.setTag(viewClass);
		}else {
			viewClass = (ViewHolder) convertView.getTag();
		}
			// Child rows read cityData directly rather than the superclass item. Position 3 shows
			// element 2 of that list, so the offset only lines up while the header takes row 0.
			List<CitysBean> citysBeans = cityData.getCitysBean();
			//由于还有列表头的原因，position需要减1
			CitysBean city = citysBeans.get(position - 1);
			viewClass.name.setText(city.getCityname());
			// The arrow is set in both branches, so recycled rows never keep a stale arrow.
			if(city.getIsprovince() == 0){
				//不是省份
				viewClass.rightImage.setVisibility(View.VISIBLE);
			}else{
				viewClass.rightImage.setVisibility(View.GONE);
			}
		return convertView;
	}

	static final class ViewHolder{
		public TextView name;
		public ImageView rightImage;	
	}
}
