/*
 * Binds welfare ranking rows: ranks 1 to 3 get a medal icon, other ranks get a plain number, and
 * each row shows a nickname and a span built from the grab total. Rows reuse their child views
 * through a view holder stored in the row's tag. The adapter works directly on the list handed to
 * its constructor.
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
import com.dortefen.weizhang.beans.WelfareRankBean;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.List;

public class WelfareRankAdapter extends BaseAdapter {

	private List<WelfareRankBean> ranks;
	private LayoutInflater inflater;

	public WelfareRankAdapter(Context context, List<WelfareRankBean> ranks) {
		this.ranks = ranks;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends into the same list object the constructor received, so the caller sees the added
	 * ranks too.
	 */
	public void addRanks(List<WelfareRankBean> ranks) {
		this.ranks.addAll(ranks);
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
		WelfareViewHolder viewHolder = null;
		// Only a brand-new row inflates its layout and looks up its views; reused rows take the
		// holder from their tag.
		if (convertView == null) {
			viewHolder = new WelfareViewHolder();
			convertView = inflater.inflate(R.layout.rank_welfare_list_item, parent, false);
			viewHolder.rankNumTv = (TextView) convertView.findViewById(R.id.welfare_ranknum_tv);
			viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.welfare_nickname_tv);
			viewHolder.grabTotalTv = (TextView) convertView.findViewById(R.id.welfare_grabtotal_tv);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.welfare_avatar_iv);
			viewHolder.rankIconIv = (ImageView) convertView.findViewById(R.id.welfare_ranknum_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WelfareViewHolder) convertView.getTag();
		}
		WelfareRankBean rank = ranks.get(position);
		int rankNum = rank.getRankNum();
		// Every branch sets the visibility of both the icon and the number view, because a
		// recycled row keeps whatever its last binding left; e.g. rank 3 shows the third-place
		// icon and hides the text, while rank 12 shows "12" and hides the icon.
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
		// The avatar is set again on each bind instead of being kept per rank.
		WelfareTextUtils.setRandomAvatar(viewHolder.avatarIv);
		viewHolder.nickNameTv.setText(rank.getNickName());
		viewHolder.grabTotalTv.setText(WelfareTextUtils.buildTotalWelfareSpan("" + rank.getGrabTotal()));
		return convertView;
	}

	static class WelfareViewHolder {
		private TextView rankNumTv;
		private TextView nickNameTv;
		private TextView grabTotalTv;
		private ImageView rankIconIv;
		private ImageView avatarIv;
	}

}
