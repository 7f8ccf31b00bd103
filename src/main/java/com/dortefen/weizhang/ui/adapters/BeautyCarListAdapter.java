/*
 * Feeds a ListView with CarBeautyBean rows, each showing a title, a time formatted as "MM-dd
 * HH:mm" and an image loaded from a parsed URI. Callers add batches through addBeauties, either at
 * the front or at the end, and that method redraws the list. getView reuses rows through a holder
 * kept in each row's tag, so a recycled row only has its text and image rebound. The list is
 * private and changed only by addBeauties.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.utils.UriUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 靓车
 */
public class BeautyCarListAdapter extends BaseAdapter {
	/** log 标签 */
	private static final String logTag = "c";

	/** ListView Item 的View容器 */
	class ViewHolder {
		/** 标题 文字 */
		TextView title;
		/** 时间 文字 */
		TextView time;
		/** 图片 */
		SimpleDraweeView image;
		/** 当前位置 */
		int position;
	}

	/** 靓车 数据 */
	private ArrayList<CarBeautyBean> carList = new ArrayList<CarBeautyBean>();
	/** 时间格式 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/** 上下文 */
	private Context context;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public BeautyCarListAdapter(Context context) {
		super();
		// The context is used only to get a LayoutInflater when a new row has to be inflated.
		this.context = context;
	}

	/**
	 * 靓车 数据 添加
	 * 
	 * @param data
	 * @param addToHead
	 *            是否 添加到 头部
	 */
	public void addBeauties(ArrayList<CarBeautyBean> data, boolean addToHead) {
		// A null batch is ignored. An empty batch returns before notifyDataSetChanged, so the list
		// is not redrawn when nothing changed.
		if (data != null) {
			if (data.size() == 0) {
				return;
			}
			// Prepending keeps the batch's own order ahead of the existing rows: with [A, B] held
			// and [X, Y] added to the head, the list becomes [X, Y, A, B].
			if (addToHead) {
				carList.addAll(0, data);
			} else {
				carList.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is also the id, so ids shift when a batch is prepended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Only a new row is inflated and has its child views looked up. A recycled row brings its
		// holder back through the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.beauty_car_list_item, parent, false);
			holder.time = (TextView) view.findViewById(R.id.beauty_car_item_time);
			holder.title = (TextView) view.findViewById(R.id.beauty_car_item_title);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.beauty_car_item_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CarBeautyBean carBean = carList.get(position);
		holder.title.setText(carBean.getTitle());
		holder.time.setText(DateUtils.format(dateFormat, carBean.getTime()));

		holder.image.setImageURI(UriUtils.parseUri(carBean.getTitleImg()));
		Logger2.info(logTag, "position:" + position);
		holder.position = position;

		return view;
	}

}
