/*
 * Drives an endlessly paging banner in which the first slot of each cycle is a weather card and
 * the other slots show ad images. setData supplies the weather and ads and rebuilds all pages.
 * instantiateItem maps the huge page index onto that cycle and reuses views from two pools, which
 * destroyItem fills by view type. Ad images arrive through an image loader whose callback checks
 * that the view still shows the requested slot, and the owner drives that loader through start,
 * stop and destroy.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.imageloader.ViewPagerImageLoader;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.AllLoopDataBean;
import com.dortefen.weizhang.business.plate.WeatherViewHolder;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.ui.activitys.WeatherDetailActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public class WeatherAndAdsPageAdapter extends PagerAdapter {
	private View.OnClickListener bannerClickListener;
	private Context context;
	private Fragment fragment;

	private AllLoopDataBean data;

	private LayoutInflater inflater;

	private WeatherViewHolder weatherHolder;
	private static final String TAG = "WeatherAndAdsPageAdapter";

	/**
	 * Pools of detached pages, one for weather views and one for banner views, refilled by
	 * destroyItem.
	 */
	private LinkedList<View> recycledWeatherViews;
	private LinkedList<View> recycledViews;
	private ArrayList<AdBean> ads;
	private ViewPagerImageLoader imageLoader;

	public WeatherAndAdsPageAdapter(Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.inflater = LayoutInflater.from(context);
		recycledWeatherViews = new LinkedList<View>();
		recycledViews = new LinkedList<View>();
		ads = new ArrayList<AdBean>();
		imageLoader = new ViewPagerImageLoader() {
			@Override
			public void onImageReady(android.graphics.Bitmap bm, String url, int key, Object callbackRef, ImageState state) {
				BannerViewHolder holder = (BannerViewHolder) callbackRef;
				// Drops a late image when the holder has been rebound to another slot; a failed
				// load (null bitmap) shows the error banner centered.
				if (holder != null && holder.position == key) {
					if (bm != null) {
						holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.imageView.setImageBitmap(bm);
					} else {
						holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.imageView.setImageResource(R.drawable.banner_error);
					}
				}
			}
		};
	}

	/** Shows the weather page and the ads of the bean. */
	public void setData(AllLoopDataBean data) {
		this.data = data;
		// Missing ads become an empty list, so the adapter falls back to a single weather page.
		ads = data.getAdBeans() != null ? data.getAdBeans() : new ArrayList<AdBean>();
		notifyDataSetChanged();
	}

	/**
	 * start, stop and destroy only pass the host's lifecycle on to the image loader.
	 */
	public void start() {
		imageLoader.resume();
	}

	public void stop() {
		imageLoader.stop();
	}

	public void destroy() {
		imageLoader.destroy();
	}

	public void destroyItem(ViewGroup container, int i, Object object) {
		Logger2.info(TAG, "destroyItem," + "position:" + i);
		View view = (View) object;
		// Uses the view's own tag rather than the modulus, so each view returns to the pool of its
		// own type even after the ad count changed.
		container.removeView(view);
		if (!(view.getTag() instanceof BannerViewHolder)) {
			recycledWeatherViews.add(view);
		} else {
			recycledViews.add(view);
		}
	}

	@Override
	public int getCount() {
		// No data means no pages, and weather with no ads means one page; with ads,
		// Integer.MAX_VALUE pages let the user swipe on without reaching an end.
		if (data == null) {
			return 0;
		}
		if (ads.size() == 0) {
			return 1;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public int getItemPosition(Object object) {
		// getCount大于0时，为了及时刷新item
		if (getCount() > 0) {
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int i) {
		int count = ads.size() + 1;
		// Each cycle is the weather page plus every ad; e.g. with 2 ads count is 3, so page 7
		// gives 7 % 3 = 1, the first ad, and page 9 gives 0, the weather page.
		int mPosition = count != 0 ? i % count : -1;
		Logger2.info(TAG, "instantiateItem," + "position:" + i + ",mPosition:" + mPosition
				+ ",count:" + count);

		if (mPosition == 0) {
			View view;
			if (!recycledWeatherViews.isEmpty()) {
				view = recycledWeatherViews.remove(0);
			} else {
				view = inflater.inflate(R.layout.main_weather_layout, null);
			}
			// weatherHolder always refers to the most recently bound weather view.
			weatherHolder = new WeatherViewHolder(view, context);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LegoLogManager.logAction(context, "main", "weatherdetail");
					// Opens the detail screen only when weather data is present, passing the bean
					// and the stored city name; it starts through the fragment so the result comes
					// back to that fragment.
					if (data.getWeatherBean() != null) {
						Intent intent = new Intent();
						intent.setClass(context, WeatherDetailActivity.class);
						intent.putExtra("weather_detail_intent", data.getWeatherBean());
						intent.putExtra("weather_detail_cityname",
								PreferenceUtils.getString(context, "city_name"));
						fragment.startActivityForResult(intent, 24);
					}
				}

			});
			container.addView(view);
			return view;
		}

		BannerViewHolder viewHolder;
		View view;
		if (recycledViews.size() == 0) {
			view = inflater.inflate(R.layout.banner_ads, container, false);
			viewHolder = new BannerViewHolder();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.banner_show_image);
			view.setTag(viewHolder);
			Logger2.info(TAG, "mRecycled.size() ==0,position:" + i);

		} else {
			view = recycledViews.remove(0);
			viewHolder = (BannerViewHolder) view.getTag();
			Logger2.info(TAG, "mRecycled.size() !=0,position:" + i + ",viewHolder:" + viewHolder);

		}
		if (viewHolder == null || view == null) {
			view = inflater.inflate(R.layout.banner_ads, container, false);
			viewHolder = new BannerViewHolder();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.banner_show_image);
			view.setTag(viewHolder);
			Logger2.info(TAG, "mRecycled.remove(0) == null ,position:" + i);

		}
		// Records the slot this view now shows, which the loader callback compares with its key.
		viewHolder.position = mPosition;

		view.setOnClickListener(bannerClickListener);
		// mPosition is at least 1 here, so mPosition - 1 indexes the ads from 0.
		String url = ads.get(mPosition - 1).getImgurl();
		if (TextUtils.isEmpty(url)) {
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.imageView.setImageResource(R.drawable.banner_error);
		} else {
			imageLoader.load(url, viewHolder, mPosition);
		}
		// The -1, -1 are MATCH_PARENT width and height.
		container.addView(view, -1, -1);
		return view;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Holds a banner's image view and the slot it currently shows.
	 */
	public static class BannerViewHolder {
		public ImageView imageView;
		public int position;
	}

}
