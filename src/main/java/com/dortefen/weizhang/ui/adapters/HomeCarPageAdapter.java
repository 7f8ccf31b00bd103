/*
 * Pages through the user's cars on the home screen, where a null entry in the list stands for an
 * "add car" page. instantiateItem inflates the matching layout, wires its clicks to
 * OnCarSelectedListener and, when a general click listener is set, wraps the whole page so that
 * listener receives the page view tagged with its car. setCars swaps in a new list and
 * getItemPosition forces every page to be rebuilt, so listeners set later take effect only on
 * pages created afterwards.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCarPageAdapter extends PagerAdapter {

	public interface OnCarSelectedListener {
		void onCarSelected(CarDetailBean bean);
	}

	private View primaryView;
	private LayoutInflater inflater;
	private List<CarDetailBean> cars;
	private OnClickListener itemClickListener;
	private OnCarSelectedListener carListener;
	private boolean clickable;

	private static final String TAG = "HomeCarPageAdapter";

	/**
	 * 构造函数 必须传入{@link Context}
	 */
	public HomeCarPageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		cars = new ArrayList<CarDetailBean>();
	}

	/** 获取position对应的车辆对象 */
	public CarDetailBean getCar(int position) {
		return cars.get(position);
	}

	public List<CarDetailBean> getCars() {
		return cars;
	}

	public void setItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	/** 设置事件监听 */
	public void setCarListener(OnCarSelectedListener listener) {
		carListener = listener;
	}

	/** 设置车辆信息 */
	public void setCars(List<CarDetailBean> cars) {
		// Keeps the given list itself rather than a copy; getCars returns this same list.
		this.cars = cars;
		notifyDataSetChanged();
	}

	/** 设置车辆是否可点击 */
	public void setClickable(boolean isClickable) {
		// Only the add-car page reads this flag; car pages report a selection regardless of it.
		this.clickable = isClickable;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger2.info("destroyItem," + "position:" + position);
		container.removeView((View) object);
	}

	public int getCount() {
		return cars.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// cars大于0时，为了及时刷新item
		if (cars.size() > 0) {
			// POSITION_NONE makes the pager destroy and re-create every page after
			// notifyDataSetChanged, so a replaced car shows up even when its position is
			// unchanged.
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final CarDetailBean carDetailBean = getCar(position);
		Logger2.info("instantiateItem ,carDetailBean:" + carDetailBean);
		View view = null;
		// A null car gets the add-car layout; both its picture and its info row select null, but
		// only while clickable is true.
		if (carDetailBean == null) {
			view = inflater.inflate(R.layout.p_home_caradapter_item_add_car, container,
					false);
			ImageView imageView = (ImageView) view.findViewById(R.id.p_home_car_iv);
			LinearLayout textView = (LinearLayout) view.findViewById(R.id.weizhang_info_layout);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsUtils.reportEventWithValue("HomePage", "Addcar");
					if (clickable) {
						carListener.onCarSelected(null);
					}

				};

			});
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickable) {
						carListener.onCarSelected(null);
					}

				};
			});

		} else {
			view = inflater.inflate(R.layout.p_home_caradapter_item, container, false);
			final SimpleDraweeView imageView = (SimpleDraweeView) view
					.findViewById(R.id.home_car_adapter_iv);
			String imageUrl = carDetailBean.getCarlibPic();
			if (!TextUtils.isEmpty(imageUrl)) {
				// Relative paths get the server prefix, e.g. "/pic/a.jpg" becomes
				// AppDefaults.primaryName + "/pic/a.jpg"; "https" URLs also match "http" and stay
				// unchanged. An empty URL leaves the layout's default image.
				if (!imageUrl.startsWith("http")) {
					imageUrl = AppDefaults.primaryName + imageUrl;
				}
				imageView.setImageURI(UriUtils.parseUri(imageUrl));
			}
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsUtils.reportEventWithValue("HomePage", "Illegalcar");
					carListener.onCarSelected(carDetailBean);
				}
			});
		}
		// The -1, -1 are MATCH_PARENT width and height, so each page fills the pager.
		container.addView(view, -1, -1);
		if (itemClickListener != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag carries the car (null for the add-car page) so the shared listener
					// can tell the pages apart.
					v.setTag(carDetailBean);
					itemClickListener.onClick(v);
				}
			});
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		primaryView = (View) object;
	}
}
