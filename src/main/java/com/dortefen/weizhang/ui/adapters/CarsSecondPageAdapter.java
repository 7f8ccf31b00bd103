/*
 * Renders the second car page as a pinned list whose child rows show a car name and image and
 * whose section rows show a group title from the superclass. It mirrors the first page's adapter
 * but uses its own row layout and binds the name before the image.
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
 * 页面二内容Adapter
 * @包名 com.dortefen.weizhang.ui.adapters.CarsSecondPageAdapter.java
 */
public class CarsSecondPageAdapter extends BasePinnedListAdapter<CarsBean, String>  {

	private Context context;

	public CarsSecondPageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// The child views are looked up once per new row and cached in a holder tag. Recycled rows
		// reuse that holder.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_cars_list_second_page_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.car_name);
			viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.car_image);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null model skips binding, so the returned row keeps whatever an earlier position set.
		CarsBean model = (CarsBean) getItem(position);
		if (model != null) {
			viewHolder.name.setText(model.getName());
			String modelimg = model.getPic();
			// Image paths that do not begin with "http" are prefixed with AppDefaults.primaryName.
			// Null or empty paths are left as they are.
			if(!TextUtils.isEmpty(modelimg) && !modelimg.startsWith("http")){
				modelimg = AppDefaults.primaryName + modelimg;
			}
			viewHolder.image.setImageURI(UriUtils.parseUri(modelimg));
		}
		return convertView;
	}

	@Override
	public View getSectionView(int position, View convertView,
			ViewGroup parent, int sectionnumber) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_cars_list_group_item, null);
		}
		TextView txtTitle = (TextView) convertView.findViewById(R.id.car_title_text);
		// Only a non-empty group title makes the header visible and sets its text.
		String groupStr = getGroupData(position);
		if(!TextUtils.isEmpty(groupStr)){
			convertView.setVisibility(View.VISIBLE);
			txtTitle.setText(groupStr);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		SimpleDraweeView image;
	}
}
