/*
 * Feeds the old home's car flow with an endless run of car pages. A non-empty list reports
 * Integer.MAX_VALUE positions, and each position wraps onto the list by remainder; an empty list
 * shows nothing. Each page view is inflated once, keeps its child views in a CarViewHolder tag,
 * and is rebound on every getView.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;

import java.util.List;

/**
 * Cars of the old home's car flow, endless: position i shows car i % size; a null car is the
 * empty "add car" slot.
 */
public class CarFlowAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The list is held by reference, not copied, so getCount and getItem always read its current
	 * contents.
	 */
	private final List<CarDetailBean> carList;

	public CarFlowAdapter(Context context, List<CarDetailBean> carList, Fragment fragment) {
		this.inflater = LayoutInflater.from(context);
		this.carList = carList;
	}

	@Override
	public int getCount() {
		// With 3 cars the flow counts 2147483647 positions: positions 0 to 2 show cars 0 to 2, and
		// position 3 shows car 0 again.
		return carList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The remainder maps any position onto a real car; for 3 cars, position 7 gives 7 % 3 = 1,
		// the second car.
		return carList.isEmpty() ? null : carList.get(position % carList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The car picture path of the position, or null for the empty slot. */
	public String getImageUrl(int position) {
		CarDetailBean car = (CarDetailBean) getItem(position);
		return car == null ? null : car.getCarlibPic();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CarViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.main_page_carlist_item, parent, false);
			holder = new CarViewHolder();
			holder.emptyImage = (ImageView) view.findViewById(R.id.no_car_empty_image);
			holder.plateNum = (TextView) view.findViewById(R.id.car_plate_num);
			holder.untreatedCount = (TextView) view.findViewById(R.id.car_untreated_count);
			holder.illegalMoney = (TextView) view.findViewById(R.id.car_illegal_money);
			holder.illegalPoints = (TextView) view.findViewById(R.id.car_illegal_points);
			view.setTag(holder);
		} else {
			holder = (CarViewHolder) view.getTag();
		}
		CarDetailBean car = (CarDetailBean) getItem(position);
		// Every field is set on every bind, with blanks for the empty slot, so a recycled page
		// never shows the previous car's numbers.
		holder.emptyImage.setVisibility(car == null ? View.VISIBLE : View.GONE);
		holder.plateNum.setText(car == null ? "" : car.getPlateNum());
		holder.untreatedCount.setText(car == null ? "" : String.valueOf(car.getUntreatillegalcount()));
		holder.illegalMoney.setText(car == null ? "" : String.valueOf(car.getIllegalmoney()));
		holder.illegalPoints.setText(car == null ? "" : String.valueOf(car.getIllegalpoints()));
		return view;
	}
}
