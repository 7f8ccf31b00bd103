/*
 * Renders a pinned, sectioned car list in which the superclass supplies both the section titles
 * and the CarsBean items. Child rows show a car name and image, and section rows show a group
 * title. indexOfSection scans the flattened rows for a String equal to a section name and returns
 * the index a caller can scroll to. Image paths that are not absolute are made into full addresses
 * by prefixing AppDefaults.primaryName.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.utils.UriUtils;

/**
 * 页面一内容Adapter
 * @包名 com.dortefen.weizhang.ui.adapters.CarsFirstPageAdapter.java
 */
public class CarsFirstPageAdapter extends BasePinnedListAdapter<CarsBean, String>{

	private Context context;

	public CarsFirstPageAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * This is a linear scan from row 0, so the first matching String wins, and -1 is returned when
	 * no row matches. The section argument must not be null once a String row is reached, because
	 * equals is called on it.
	 */
	public int indexOfSection(String section){
		for (int i = 0; i < getCount(); i++) {
			Object item = getItem(i);
			if(item != null && item instanceof String){
				String temp = (String) item;
				if(section.equals(temp)){
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		// The cast expects a child item at this position. On a null result the row is returned
		// without rebinding.
		CarsBean model = (CarsBean) getItem(position);
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_cars_list_first_page_item, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.car_image);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(model != null){
			String modelimg = model.getPic();
			// Paths not starting with "http" get the primaryName prefix, so "/img/a.png" becomes
			// primaryName + "/img/a.png". A null or empty path goes to parseUri unchanged.
			if(!TextUtils.isEmpty(modelimg) && !modelimg.startsWith("http")){
				modelimg = AppDefaults.primaryName + modelimg;
			}
			viewHolder.image.setImageURI(UriUtils.parseUri(modelimg));
			viewHolder.title.setText(model.getName());
		}
		return convertView;
	}

	@Override
	public View getSectionView(int position, View convertView, ViewGroup parent,
			int indexSection) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_cars_list_group_item, null);
		}
		TextView txtTitle = (TextView) convertView.findViewById(R.id.car_title_text);
		// The title is looked up by row position in the superclass. An empty title leaves the
		// header's visibility and text as they were.
		String groupStr = getGroupData(position);
		if(!TextUtils.isEmpty(groupStr)){
			convertView.setVisibility(View.VISIBLE);
			txtTitle.setText(groupStr);
		}
		return convertView;
	}
	
	static final class ViewHolder{
		TextView title;
		SimpleDraweeView image;
	}
}
