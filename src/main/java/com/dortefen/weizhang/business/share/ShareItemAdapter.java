/*
 * Grid adapter for the share sheet that shows each channel's title and icon, using the holder
 * pattern to reuse row views.
 */
package com.dortefen.weizhang.business.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;

import java.util.ArrayList;

public class ShareItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShareChannel> items;

	public ShareItemAdapter(Context context, ArrayList<ShareChannel> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, since the list has no stable ids of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A fresh row is inflated and its views are cached in the tag; recycled rows reuse the
		// cached views.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.share_weibo_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.label = (TextView) convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		ShareChannel item = items.get(position);
		holder.label.setText(item.title);

		// Installation is checked on every bind, so a channel whose app is missing shows its
		// disabled icon.
		if(ShareBusiness.isAppInstalled(context,item.packageName)){
			holder.icon.setImageResource(item.iconRes);
		}else {
			holder.icon.setImageResource(item.disabledIconRes);
		}

		return convertView;
	}

	private class ItemViewHolder {
		ImageView icon;
		TextView label;
	}
}
