/*
 * Backs a list of notices in which each row shows a title, a description and an image loaded from
 * a URI. Callers feed rows through addNotices, which can put a batch before or after the rows
 * already held. The list widget then reads counts, items and row views from that one shared list,
 * and row views are recycled through a holder kept in each view's tag.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarOwnerNoticeBean;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;

public class CarOwnerAdapter extends BaseAdapter {
	private ArrayList<CarOwnerNoticeBean> notices = new ArrayList<CarOwnerNoticeBean>();
	private Context context;

	public CarOwnerAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null or empty batch returns early, so no redraw is triggered. With isBefore true the batch
	 * keeps its own order but goes ahead of every existing row: held [C] plus batch [A,B] gives
	 * [A,B,C].
	 */
	public void addNotices(ArrayList<CarOwnerNoticeBean> notices, boolean isBefore) {
		if (notices == null || notices.size() == 0) {
			return;
		}
		if (isBefore) {
			this.notices.addAll(0, notices);
		} else {
			this.notices.addAll(notices);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarOwnerNoticeBean notice = notices.get(position);
		CarOwnerHolder holder = null;
		if (convertView == null) {
			holder = new CarOwnerHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_owner_car_list_item, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.owner_car_content);
			holder.desc = (TextView) convertView.findViewById(R.id.owner_car_desc);
			holder.img = (SimpleDraweeView) convertView.findViewById(R.id.owner_car_img);
			convertView.setTag(holder);
		}
		// A null entry returns the row without binding anything: a new row is blank, a recycled
		// one is returned as given.
		if (notice == null) {
			return convertView;
		}
		// The holder is read back from the tag here because the local holder is only filled above
		// when a fresh row was inflated.
		holder = (CarOwnerHolder) convertView.getTag();
		holder.content.setText(notice.getTitle());
		holder.desc.setText(notice.getDescription());
		holder.img.setImageURI(UriUtils.parseUri(notice.getTitleImg()));
		return convertView;
	}

	class CarOwnerHolder {
		TextView content;
		TextView desc;
		SimpleDraweeView img;
	}
}
