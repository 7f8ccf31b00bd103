/*
 * Backs a grid with a list of MoreBoxBean boxes that the adapter holds and edits in place. getView
 * inflates or reuses a tile, picks the picture source from imgurl, paints the colour and the name,
 * and binds a tap that passes the fragment's activity and the box to JumpActionUtils.jump. setData
 * copies the new boxes into the held list, so the list given to the constructor changes with it.
 */
package com.dortefen.weizhang.ui.adapters;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MoreBoxBean;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The treasure box's grid (JewelCaseBox): one tile a box, its picture (a web picture, or a
 * drawable named by imgurl) on its colour, its name below; a tap opens what the box points at.
 */
public class JewelBoxAdapter extends BaseAdapter {
	private final Fragment fragment;
	private final List<MoreBoxBean> boxes;

	public JewelBoxAdapter(Fragment fragment, List<MoreBoxBean> boxes) {
		this.fragment = fragment;
		this.boxes = boxes;
	}

	/** Shows these boxes in place of the ones shown. */
	public void setData(List<MoreBoxBean> data) {
		// The copy is skipped when the held list itself is passed in, because clearing it first
		// would empty it before addAll reads it.
		if (data != boxes) {
			boxes.clear();
			boxes.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return boxes.size();
	}

	@Override
	public MoreBoxBean getItem(int position) {
		return boxes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call below sets the picture, colour, text and listener again, so a reused tile
		// keeps nothing of the box it showed before.
		View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.p_box_around_item, parent, false);
		final MoreBoxBean box = boxes.get(position);
		SimpleDraweeView picture = (SimpleDraweeView) view.findViewById(R.id.box_around_item_iv);
		String img = box.getImgurl();
		if (!TextUtils.isEmpty(img) && img.startsWith("http")) {
			picture.setImageURI(Uri.parse(img));
		} else {
			int drawable = TextUtils.isEmpty(img) ? 0
					: parent.getResources().getIdentifier(img, "drawable", parent.getContext().getPackageName());
			picture.setImageURI(drawable != 0 ? Uri.parse("res:///" + drawable) : null);
		}
		// The colour is stored without its leading #. For example "ff6600" is parsed as #ff6600,
		// and an empty value leaves the tile transparent.
		picture.setBackgroundColor(TextUtils.isEmpty(box.getColor()) ? Color.TRANSPARENT : Color.parseColor("#" + box.getColor()));
		((TextView) view.findViewById(R.id.box_around_item_tv)).setText(box.getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// box is final, so the listener keeps the box bound in this call. getActivity() is
				// read at the moment of the tap, not when the tile is bound.
				JumpActionUtils.jump(fragment.getActivity(), box);
			}
		});
		return view;
	}
}
