/*
 * Lists orders; each row shows the order number, submit time and car number through formatted
 * string resources, plus a status label chosen from a numeric deal status. setResults swaps in the
 * caller's list itself, which may be null, and getCount and getItem treat null as empty. Rows are
 * recycled through a holder stored in the view tag.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalOrderListInfoBean.ResultBean;

import java.util.ArrayList;
import java.util.List;

public class IllegalOrderAdapter extends BaseAdapter {
	private List<ResultBean> results = new ArrayList<ResultBean>();
	private Context context;

	public IllegalOrderAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The list is kept by reference, not copied, so later changes the caller makes appear at the
	 * next redraw.
	 */
	public void setResults(List<ResultBean> results) {
		this.results = results;
		notifyDataSetChanged();
	}

	@Override

	public int getCount() {
		return (results != null && results.size() > 0) ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return results != null ? results.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultBean result = (ResultBean) getItem(position);
		IllegalOrderHolder holder = null;
		if (convertView == null) {
			holder = new IllegalOrderHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_list_item, parent, false);

			holder.dealState = (TextView) convertView.findViewById(R.id.order_deal_state);
			holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
			holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
			holder.carNo = (TextView) convertView.findViewById(R.id.order_car_no);
			convertView.setTag(holder);
		} else {
			holder = (IllegalOrderHolder) convertView.getTag();
		}

		if (result != null) {
			// Each of the three text fields is set to empty text when its value is empty, so a
			// recycled row never keeps another order's text.
			holder.orderNo.setText(!TextUtils.isEmpty(result.getOrderid()) ? context.getResources().getString(R.string.illegal_order_item_order_id_v50, result.getOrderid()) : "");
			holder.orderTime.setText(!TextUtils.isEmpty(result.getOrdersubmitdate()) ? context.getResources().getString(R.string.illegal_order_item_order_time_v50, result.getOrdersubmitdate()) : "");
			holder.carNo.setText(!TextUtils.isEmpty(result.getCarnum()) ? context.getResources().getString(R.string.illegal_order_item_car_no_v50, result.getCarnum()) : "");

			// Visibility is reset to visible first because a recycled row may have been hidden by
			// the default branch.
			holder.dealState.setVisibility(View.VISIBLE);
			// Codes 1 to 6 map to fixed labels, with 5 and 6 sharing the same one. Any other code,
			// or a null result, hides the label.
			switch (result.getDealstatus()) {
			case 1: // 待付款
				holder.dealState.setText("待付款");
				break;
			case 2: // 处理中
				holder.dealState.setText("处理中");
				break;
			case 3: // 已完成
				holder.dealState.setText("已完成");
				break;
			case 4: // 已取消
				holder.dealState.setText("已取消");
				break;
			case 5: // 已退款
				holder.dealState.setText("已退款");
				break;
			case 6: // 已退款
				holder.dealState.setText("已退款");
				break;

			default:
				holder.dealState.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.dealState.setVisibility(View.GONE);
		}

		return convertView;
	}

	static final class IllegalOrderHolder {
		TextView dealState;
		TextView orderTime;
		TextView orderNo;
		TextView carNo;
	}

}
