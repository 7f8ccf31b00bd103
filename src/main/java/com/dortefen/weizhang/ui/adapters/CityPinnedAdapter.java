/*
 * Base for the pinned city lists. It inflates and fills the section header rows and leaves child
 * rows to subclasses, whose getChildView overrides do the binding. The constructor is protected,
 * so instances come from subclasses or from code in the same package.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;

/**
 * City选择Adapter
 * 
 * @包名 com.dortefen.weizhang.ui.adapters.CityPinnedAdapter.java
 */
public class CityPinnedAdapter extends
		BasePinnedListAdapter<CitysBean, String> {

	private Context context;

	protected CityPinnedAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		// Returns no view, so each subclass must override this for its child rows.
		return null;
	}

	@Override
	public View getSectionView(int position, View convertView,
			ViewGroup parent, int sectionnumber) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_citys_list_group_item, null);
		}
		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.car_title_text);
		String groupStr = getGroupData(position);
		// An empty title hides the header and clears its text, so a recycled header never shows an
		// old title.
		if (!TextUtils.isEmpty(groupStr)) {
			convertView.setVisibility(View.VISIBLE);
			txtTitle.setText(groupStr);
		} else {
			convertView.setVisibility(View.GONE);
			txtTitle.setText("");
		}
		return convertView;
	}
}
