/*
 * Supplies ViewPager pages for a list of cars, one page per list entry, and reuses page views that
 * the pager has destroyed. instantiateItem either inflates a new page and stores its child views
 * in a CarViewHolder tag, or takes a recycled page, then fills it from the bean at that position.
 * A null bean produces an empty-state page instead. The car picture is either a placeholder or an
 * asynchronous load through the shared image loader, which clearImages empties. setPrimaryItem
 * records the page the pager is showing so that getCurrentView can return it.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.android.lib.commons.image.AsyncImageLoader;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;

import java.util.LinkedList;
import java.util.List;

public class CarPageAdapter extends PagerAdapter {

	private final static String TAG = CarPageAdapter.class.getSimpleName();
	/**
	 * Views removed by destroyItem wait here and are taken from the front by instantiateItem, so a
	 * new page is inflated only when this list is empty.
	 */
	private LinkedList<View> recycledViews = new LinkedList<View>();
	private View currentView;
	private List<CarDetailBean> carList;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader = new CarImageLoader(this);
	Context context;
	Fragment fragment;

	public CarPageAdapter(List<CarDetailBean> carList, Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.inflater = LayoutInflater.from(context);
		this.carList = carList;
	}

	public final Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough to match them.
		return view == object;
	}

	public final void clearImages() {
		imageLoader.clear();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// A recycled view keeps its CarViewHolder tag, which is what lets the reuse branch in
		// instantiateItem get its holder back through getTag.
		recycledViews.add(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		CarViewHolder holder;
		if (recycledViews.size() == 0) {
			view = inflater.inflate(R.layout.main_page_carlist_item, container,
					false);
			holder = new CarViewHolder(this);
			holder.image = (ImageView) view.findViewById(R.id.car_image);
			holder.emptyImage = (ImageView) view
					.findViewById(R.id.no_car_empty_image);
			holder.plateNum = (TextView) view.findViewById(R.id.car_plate_num);
			holder.untreatedCount = (TextView) view
					.findViewById(R.id.car_untreated_count);
			holder.illegalMoney = (TextView) view
					.findViewById(R.id.car_illegal_money);
			holder.illegalPoints = (TextView) view
					.findViewById(R.id.car_illegal_points);
			holder.carName = (TextView) view.findViewById(R.id.car_name);
			holder.comment = (TextView) view.findViewById(R.id.car_comment);
			holder.singleText = (TextView) view
					.findViewById(R.id.car_single_text);
			holder.actionArea = view.findViewById(R.id.car_list_action_area);
			holder.clickArea = view.findViewById(R.id.car_list_click_area);
			view.setTag(holder);
		} else {
			// A reused page still shows the previous bean's text, visibility and listeners, so the
			// branches below overwrite what the page displays.
			view = recycledViews.remove(0);
			holder = (CarViewHolder) view.getTag();
		}
		final CarDetailBean bean = carList.get(position);
		if (bean != null) {
			holder.plateNum.setText(String.valueOf(bean.getPlateNum()));
			holder.untreatedCount.setText(String.valueOf(bean
					.getUntreatillegalcount()));
			holder.illegalMoney.setText(String.valueOf(bean.getIllegalmoney()));
			holder.illegalPoints
					.setText(String.valueOf(bean.getIllegalpoints()));
			String brand = bean.getCarName();
			String model = bean.getCmmment();
			// When brand and model are both present they show on two lines. When only one is
			// present it goes into singleText, with the brand in the car_name colour and the model
			// in the lighter text colour. When neither is present, all three views are hidden.
			if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(model)) {
				holder.carName.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.VISIBLE);
				holder.singleText.setVisibility(View.GONE);
				holder.carName.setText(brand);
				holder.comment.setText(model);
			} else {
				holder.carName.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(brand)) {
					holder.singleText.setVisibility(View.VISIBLE);
					holder.singleText.setText(brand);
					holder.singleText.setTextColor(context.getResources()
							.getColor(R.color.car_name));
				} else if (!TextUtils.isEmpty(model)) {
					holder.singleText.setVisibility(View.VISIBLE);
					holder.singleText.setText(model);
					holder.singleText.setTextColor(context.getResources()
							.getColor(R.color.common_textcolor_light));
				} else {
					holder.singleText.setVisibility(View.GONE);
				}
			}
			holder.carName.setText(TextUtils.isEmpty(bean.getCarName()) ? ""
					: bean.getCarName());
			holder.actionArea.setVisibility(View.VISIBLE);
			holder.clickArea.setOnClickListener(new BeanClickListener(this, bean));
			holder.actionArea.setOnClickListener(new BeanActionListener(this,
					bean));
			holder.emptyImage.setVisibility(View.GONE);
		} else {
			// For a null entry the page shows the empty image with its own click listener and
			// hides the action area. Every text is blanked and the click-area listener is dropped,
			// so a recycled page cannot act on a previous car.
			holder.emptyImage.setVisibility(View.VISIBLE);
			holder.actionArea.setVisibility(View.GONE);
			holder.emptyImage.setOnClickListener(new NoDataClickListener(this));
			holder.plateNum.setText("");
			holder.untreatedCount.setText("");
			holder.illegalMoney.setText("");
			holder.illegalPoints.setText("");
			holder.carName.setText("");
			holder.comment.setText("");
			holder.singleText.setText("");
			holder.carName.setVisibility(View.GONE);
			holder.comment.setVisibility(View.GONE);
			holder.singleText.setVisibility(View.GONE);
			holder.clickArea.setOnClickListener(null);
		}
		// The holder remembers the position it was last bound to; the image loader below is given
		// the same position.
		holder.position = position;
		String path = null;
		// The picture path comes from the entry at position modulo the list size, so position 2 in
		// a three-car list reads entry 2. An empty list or a null entry leaves path null, and the
		// placeholder drawable is shown.
		if (carList.size() > 0 && carList.size() > position % carList.size()) {
			CarDetailBean car = carList.get(position % carList.size());
			if (car != null) {
				path = car.getCarlibPic();
			}
		}
		if (TextUtils.isEmpty(path)) {
			holder.image.setImageResource(R.drawable.no_car_empty_image);
		} else {
			// The relative picture path is appended to a fixed host. The loader is handed the
			// holder and the position rather than a single image view.
			imageLoader.loadImage("http://site.example" + path, holder, position);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this for the page it is showing; until then getCurrentView returns null.
		currentView = (View) object;
	}

	public final View getCurrentView() {
		return currentView;
	}
}
