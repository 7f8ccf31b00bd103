/*
 * Binds sign-in ranking rows into a list: ranks 1 to 3 show a medal icon, other ranks show the
 * plain number, and each row also shows a nickname, the first sign date and a continuous-days
 * span. Rows reuse their child views through a view holder kept in the row's tag. addRanks appends
 * to the same list object the constructor received, so the caller's list grows as well.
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
import com.dortefen.weizhang.beans.ComfortRankBean;
import com.dortefen.weizhang.utils.TimeUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.List;

public class ComfortRankAdapter extends BaseAdapter {

	private List<ComfortRankBean> ranks;
	private LayoutInflater inflater;

	public ComfortRankAdapter(Context context, List<ComfortRankBean> ranks) {
		this.ranks = ranks;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends and then refreshes the list; the list must not be null, since the constructor takes
	 * it as given.
	 */
	public void addRanks(List<ComfortRankBean> ranks) {
		this.ranks.addAll(ranks);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComfortRankViewHolder viewHolder = null;
		// Only a new row inflates its layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ComfortRankViewHolder();
			convertView = inflater.inflate(R.layout.rank_comfort_list_item, parent, false);
			viewHolder.rankNumTv = (TextView) convertView.findViewById(R.id.comfort_num_tv);
			viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.comfort_name_tv);
			viewHolder.signDateTv = (TextView) convertView.findViewById(R.id.comfort_sign_date_tv);
			viewHolder.signTotalTv = (TextView) convertView.findViewById(R.id.comfort_sign_total_tv);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.comfort_avatar_iv);
			viewHolder.rankIconIv = (ImageView) convertView.findViewById(R.id.comfort_ranknum_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ComfortRankViewHolder) convertView.getTag();
		}
		ComfortRankBean rank = ranks.get(position);
		int rankNum = rank.getRankNum();
		// Every branch sets the visibility of both the icon and the number, because a recycled row
		// may still show the other one; e.g. a row that showed the rank 2 icon and is reused for
		// rank 7 must hide the icon and show "7".
		switch (rankNum) {
		case 1:
			viewHolder.rankIconIv.setVisibility(View.VISIBLE);
			viewHolder.rankIconIv.setImageResource(R.drawable.icon_rank_first);
			viewHolder.rankNumTv.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.rankIconIv.setVisibility(View.VISIBLE);
			viewHolder.rankIconIv.setImageResource(R.drawable.icon_rank_second);
			viewHolder.rankNumTv.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.rankIconIv.setVisibility(View.VISIBLE);
			viewHolder.rankIconIv.setImageResource(R.drawable.icon_rank_third);
			viewHolder.rankNumTv.setVisibility(View.GONE);
			break;

		default:
			viewHolder.rankNumTv.setVisibility(View.VISIBLE);
			viewHolder.rankNumTv.setText("" + rankNum);
			viewHolder.rankIconIv.setVisibility(View.GONE);
			break;
		}
		// The avatar is assigned again on every bind rather than stored per row.
		WelfareTextUtils.setRandomAvatar(viewHolder.avatarIv);
		viewHolder.nickNameTv.setText(rank.getNickName());
		viewHolder.signDateTv.setText(TimeUtils.formatDateTime(rank.getFirstSignDate()));
		viewHolder.signTotalTv.setText(WelfareTextUtils.buildContinuousDaysSpan("" + rank.getSignNum()));
		return convertView;
	}

	/**
	 * Cached child views of one row, kept in that row's tag.
	 */
	static class ComfortRankViewHolder {
		private TextView rankNumTv;
		private TextView nickNameTv;
		private TextView signDateTv;
		private TextView signTotalTv;
		private ImageView rankIconIv;
		private ImageView avatarIv;
	}
}
