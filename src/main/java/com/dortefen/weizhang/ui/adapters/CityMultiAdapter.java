/*
 * Lists cities for multi-selection and marks with a tick each open city that also appears in the
 * selected list. setSelectedCities swaps in the selection and redraws. getView then matches each
 * row's city id against that selection and against the id fixed at construction, which gets a gray
 * tick instead of the normal one. Cities whose isopen value is not "0" show the unsupported tip
 * and never a tick.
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
 * 城市列表Adapter 复数
 * @包名 com.dortefen.weizhang.ui.adapters.CityMultiAdapter.java
 */
public class CityMultiAdapter extends BaseAdapter{
	
	private List<CitysBean> cities;
	private List<CitysBean> selectedCities;
	private LayoutInflater inflater;
	/**
	 * This city id gets the gray tick instead of the normal one when it is among the selected
	 * cities.
	 */
	private int selectedCityId;
	
	/**
	 * 构造
	 * @param citys 要显示的城市列表
	 * @param selectedCityId 数据交付的城市id
	 */
	public CityMultiAdapter(Context context, List<CitysBean> citys, int selectedCityId){
		this.cities = citys;
		inflater = LayoutInflater.from(context);
		this.selectedCityId = selectedCityId;
	}
	
	/**
	 * 设置选中选过的城市
	 * @param citys
	 */
	public void setSelectedCities(List<CitysBean> citys){
		// The caller's list is kept by reference. Passing null or an empty list clears every tick
		// on the next draw.
		this.selectedCities = citys;
		notifyDataSetChanged();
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_citys_list_mutiple_select_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.city_select_mutiple_select_name_tv);
			viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.city_select_mutiple_select_right_img_iv);
			viewHolder.unsupportTip = (TextView) convertView.findViewById(R.id.city_select_mutiple_select_unsupport_tip_tv);
			viewHolder.choosedImage = (ImageView) convertView.findViewById(R.id.city_select_mutiple_select_choosed_img_iv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CitysBean city = cities.get(position);
		viewHolder.name.setText(city.getCityname());
		// The arrow image is hidden on every row of this adapter, whatever the city.
		viewHolder.rightImage.setVisibility(View.GONE);
		if("0".equals(city.getIsopen())){
			//值是0时表示开通
			viewHolder.unsupportTip.setVisibility(View.GONE);
				boolean isChoosed = false;
				// The search by city id is linear. With 3 selected cities, each row makes up to 3
				// comparisons and stops at the first match.
				if(selectedCities != null && selectedCities.size() > 0){
					for (CitysBean citysBean : selectedCities) {
						if(citysBean.getCityid() == city.getCityid()){
							isChoosed = true;
							break;
						}
					}
				}
				if(isChoosed){
					int id;
					// With selectedCityId 10, a selected city 10 shows icon_gray_gou and a
					// selected city 12 shows choosed_city.
					if(city.getCityid() == selectedCityId){
						id = R.drawable.icon_gray_gou;					//灰色的钩
					}else {
						id = R.drawable.choosed_city;
					}
					viewHolder.choosedImage.setImageResource(id);
					viewHolder.choosedImage.setVisibility(View.VISIBLE);
				}else {
					viewHolder.choosedImage.setVisibility(View.GONE);
				}
		}else {
			// Closed cities hide the tick even when their id is in the selection.
			viewHolder.choosedImage.setVisibility(View.GONE);
			viewHolder.unsupportTip.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static final class ViewHolder{
		public TextView name;
		public ImageView rightImage;	
		public TextView unsupportTip;	//不支持时的提示
		public ImageView choosedImage;
	}
}
