/*
 * Lists flash-sale winners, showing a nickname, a prize name, a formatted kill date and a stock
 * avatar in each row. Rows reuse their views through a view holder kept in each row's tag.
 * addSeckills appends to the list given to the constructor, which the adapter holds without
 * copying.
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
import com.dortefen.weizhang.beans.SeckillBean;
import com.dortefen.weizhang.utils.NumberUtils;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.List;

public class SeckillRankAdapter extends BaseAdapter {

	private List<SeckillBean> seckills;
	private LayoutInflater inflater;

	public SeckillRankAdapter(Context context, List<SeckillBean> seckills) {
		this.inflater = LayoutInflater.from(context);
		this.seckills = seckills;
	}

	/**
	 * Appends and then refreshes the list; the constructor's list must not have been null.
	 */
	public void addSeckills(List<SeckillBean> seckills) {
		this.seckills.addAll(seckills);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return seckills.size();
	}

	@Override
	public Object getItem(int position) {
		return seckills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeckillViewHolder viewHolder = null;
		// A new row inflates its layout and caches its child views; a reused row reads the cached
		// holder back.
		if (convertView == null) {
			viewHolder = new SeckillViewHolder();
			convertView = inflater.inflate(R.layout.rank_seckill_list_item, parent, false);
			viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.seckill_nickname_tv);
			viewHolder.prizeNameTv = (TextView) convertView.findViewById(R.id.seckill_prizename_tv);
			viewHolder.killDateTv = (TextView) convertView.findViewById(R.id.seckill_killdate_tv);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.seckill_avatar_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SeckillViewHolder) convertView.getTag();
		}
		SeckillBean seckill = seckills.get(position);
		viewHolder.nickNameTv.setText(seckill.getNickName());
		viewHolder.prizeNameTv.setText(seckill.getPrizeName());
		viewHolder.killDateTv.setText(TimeUtils.formatDateTime(seckill.getKillDate()));
		// The values 0, 1 and 2 pick the first three avatars and any other value picks the fourth;
		// the pick is made again on each bind, so a row's avatar is not tied to its winner.
		int randNum = NumberUtils.randomInt(4);
		if (randNum == 0) {
			viewHolder.avatarIv.setImageResource(R.drawable.icon_avatar_1);
		} else if (randNum == 1) {
			viewHolder.avatarIv.setImageResource(R.drawable.icon_avatar_2);
		} else if (randNum == 2) {
			viewHolder.avatarIv.setImageResource(R.drawable.icon_avatar_3);
		} else {
			viewHolder.avatarIv.setImageResource(R.drawable.icon_avatar_4);
		}
		return convertView;
	}

	/**
	 * Child views of one row, cached in that row's tag.
	 */
	static class SeckillViewHolder {
		public TextView prizeNameTv;
		public TextView nickNameTv;
		public TextView killDateTv;
		public ImageView avatarIv;
	}
}
