/*
 * Binds a pinned multi-select city list from a CityFirstPageBean and reads each child row's city
 * from that bean's list, shifted by one. Open entries whose isprovince is 0 show an arrow. Other
 * open entries show a tick when their id is in the bean set through setSelectedCity, and the tick
 * is gray for the constructor's selectedCityId. Closed cities show only the unsupported tip.
 * Section headers come from CityPinnedAdapter.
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
 * 可多选的城市列表页面内容的Adapter
 * @包名 com.dortefen.weizhang.ui.adapters.CityMultiSelectAdapter.java
 */
public class CityMultiSelectAdapter extends CityPinnedAdapter {

	private Context context;
	private CityFirstPageBean cityData;
	/**
	 * This is null until setSelectedCity is called, and while it is null no row is ticked.
	 */
	private CityFirstPageBean selectedCity;
	private int selectedCityId;
	
	public CityMultiSelectAdapter(Context context, CityFirstPageBean cityData, int selectedCityId) {
		super(context);
		this.context = context;
		this.cityData = cityData;
		this.selectedCityId = selectedCityId;
	}
	
	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewClass;
		if(convertView == null){
			viewClass = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_citys_list_mutiple_select_item, parent, false);
			viewClass.name = (TextView) convertView.findViewById(R.id.city_select_mutiple_select_name_tv);
			viewClass.rightImage = (ImageView) convertView.findViewById(R.id.city_select_mutiple_select_right_img_iv);
			viewClass.unsupportTip = (TextView) convertView.findViewById(R.id.city_select_mutiple_select_unsupport_tip_tv);
			viewClass.choosedImage = (ImageView) convertView.findViewById(R.id.city_select_mutiple_select_choosed_img_iv);
			convertView.setTag(viewClass);
		}else {
			viewClass = (ViewHolder) convertView.getTag();
		}
			// Rows are indexed into cityData's own list, not the superclass items. Position 1
			// reads element 0, and position 0 would throw on get(-1).
			List<CitysBean> citysBeans = cityData.getCitysBean();
			//由于还有列表头的原因，position需要减1
			final CitysBean city = citysBeans.get(position - 1);
			viewClass.name.setText(city.getCityname());
			if("0".equals(city.getIsopen())){
				//值是0时表示开通
				viewClass.unsupportTip.setVisibility(View.GONE);
				// Entries whose isprovince is 0 show the arrow and never a tick, even when their
				// id is selected.
				if(city.getIsprovince() == 0){
					//不是省份
					viewClass.rightImage.setVisibility(View.VISIBLE);
					viewClass.choosedImage.setVisibility(View.GONE);
				}else{
					viewClass.rightImage.setVisibility(View.GONE);
					boolean isChoosed = false;
					// The match is by city id against the selected bean's list. A null bean or an
					// empty list leaves the row unticked.
					if(selectedCity != null){
						List<CitysBean> citysBeans2 = selectedCity.getCitysBean();
						if(citysBeans2 != null && citysBeans2.size() > 0){
							for (CitysBean citysBean : citysBeans2) {
								if(citysBean.getCityid() == city.getCityid()){
									isChoosed = true;
									break;
								}
							}
						}
					}
					if(isChoosed){
						viewClass.choosedImage.setVisibility(View.VISIBLE);
						int id;
						// With selectedCityId 5, a selected city 5 shows icon_gray_gou and a
						// selected city 7 shows choosed_city.
						if(city.getCityid() == selectedCityId){
							id = R.drawable.icon_gray_gou;					//灰色的钩
						}else {
							id = R.drawable.choosed_city;
						}
						viewClass.choosedImage.setImageResource(id);
					}else {
						viewClass.choosedImage.setVisibility(View.GONE);
					}
				}
			}else {
				// Closed cities hide both images whatever the selection.
				viewClass.choosedImage.setVisibility(View.GONE);
				viewClass.unsupportTip.setVisibility(View.VISIBLE);
				viewClass.rightImage.setVisibility(View.GONE);
			}
		return convertView;
	}

	/**
	 * Replaces the selection by reference and redraws so the ticks update.
	 */
	public void setSelectedCity(CityFirstPageBean cityData) {
		this.selectedCity = cityData;
		notifyDataSetChanged();
	}
	
	static final class ViewHolder{
		public TextView name;
		public ImageView rightImage;	
		public TextView unsupportTip;	//不支持时的提示
		public ImageView choosedImage;
	}
}
