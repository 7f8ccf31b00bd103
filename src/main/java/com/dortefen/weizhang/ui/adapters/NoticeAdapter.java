/*
 * Feeds a wheel widget with preformatted styled strings, one row per entry. The list given to the
 * constructor is used directly and replaces the field's initial empty list. getItem inflates a
 * single-text row once per view and reuses it through the tag holder.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends AbstractWheelAdapter{
	
	/**
	 * This initial empty list is replaced in the constructor, so the count comes from the caller's
	 * list.
	 */
	private List<SpannableString> list = new ArrayList<SpannableString>();;
	private Context context;
		
	public NoticeAdapter(Context context,List<SpannableString> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder;
		if(convertView == null){
			holder = new NoticeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_sign_notice_item,parent,false);
			holder.text = (TextView) convertView.findViewById(R.id.notice_tv);
			convertView.setTag(holder);
		}else{
			holder = (NoticeHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		return convertView;
	}

	class NoticeHolder{
		public TextView text;
	}
}
