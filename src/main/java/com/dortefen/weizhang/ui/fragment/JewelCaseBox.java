/*
 * Shows a grid of box entries under an optional banner. Three built-in native entries appear at
 * once; a background task then fetches the current city's entries and replaces the grid contents
 * with the built-ins followed by the fetched ones. The loading flag stops a second fetch from
 * starting while one is running, and each time the fragment becomes visible again a new fetch
 * starts. The banner is created only when it was not closed today, and each lifecycle call is
 * forwarded to it when it exists. The destroyed flag, set in onDestroy, stops a finishing task
 * from touching the adapter.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.commons.PreferenceUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.MoreBoxBean;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BannerPage;
import com.dortefen.weizhang.ui.adapters.JewelBoxAdapter;
import com.dortefen.weizhang.ui.views.JewelBoxGridView;
import com.dortefen.weizhang.utils.HomeBoxCache;
import com.dortefen.weizhang.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class JewelCaseBox extends BaseFragment {
	private JewelBoxGridView gridView;
	private View rootView;
	private RelativeLayout bannerContainer;
	private BannerPage banner;
	JewelBoxAdapter adapter;
	/**
	 * This list backs the adapter at construction; later contents arrive through adapter.setData.
	 */
	List<MoreBoxBean> boxes = new ArrayList<MoreBoxBean>();
	/**
	 * The built-in entries are rebuilt in createView and placed first in every fetched result.
	 */
	List<MoreBoxBean> defaultBoxes = new ArrayList<MoreBoxBean>();
	Context activity;
	private LoadBoxTask loadTask;
	/**
	 * True from loadBoxes until onPostExecute runs; while it is set, onHiddenChanged starts no new
	 * fetch.
	 */
	boolean loading = false;
	boolean hidden;
	boolean destroyed = false;

	/**
	 * This replaces any earlier task reference, so onDestroy cancels only the latest task.
	 */
	private void loadBoxes() {
		loadTask = new LoadBoxTask(this);
		loadTask.execute(new Void[0]);
		loading = true;
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.jewelcase_box, null);
		activity = getActivity();
		gridView = (JewelBoxGridView) rootView
				.findViewById(R.id.jewelcase_box_gridview);
		bannerContainer = (RelativeLayout) rootView
				.findViewById(R.id.jewelcase_box_banner_container);
		adapter = new JewelBoxAdapter(this, boxes);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		// Cleared first so that a repeated createView does not add the three entries twice.
		defaultBoxes.clear();
		MoreBoxBean add1 = new MoreBoxBean();
		add1.setName("贴条高发地");
		add1.setType("native");
		add1.setTargettitle("贴条高发地");
		add1.setColor("5eb4f0");
		add1.setNativeaction("TICKET");
		add1.setImgurl("box_icon_ticket");
		add1.setListname("tietiao");
		defaultBoxes.add(add1);
		MoreBoxBean add2 = new MoreBoxBean();
		add2.setName("违章高发地");
		add2.setType("native");
		add2.setTargettitle("违章高发地");
		add2.setColor("3f67af");
		add2.setImgurl("box_icon_height");
		add2.setNativeaction("HEIGHT");
		add2.setListname("gaofa");
		defaultBoxes.add(add2);
		MoreBoxBean add3 = new MoreBoxBean();
		add3.setName("查周边");
		add3.setType("native");
		add3.setTargettitle("查周边");
		add3.setColor("40c02f");
		add3.setImgurl("box_icon_arount");
		add3.setNativeaction("AROUNT");
		add3.setListname("zhoubian");
		defaultBoxes.add(add3);
		adapter.setData(defaultBoxes);
		// The banner is skipped for the rest of the day on which BannerCloseListener stored a
		// close time, and is created again on a later day. With no banner, each lifecycle
		// forwarding below does nothing.
		if (!DateUtils.isToday(PreferenceUtils.getString(activity, "jewelcase_box_close_time"))) {
			banner = new BannerPage(this, 4);
			banner.initView(inflater, bannerContainer);
			banner.setAdClickListener(new BannerCloseListener(this));
		}
		// The fetch starts after the built-ins are set, so the grid already has entries while it
		// waits.
		loadBoxes();
		return rootView;
	}

	@Override
	protected final void setupTitle() {
		setTitle("百宝箱");
		getTitleView().getTitleLeftImageBtn().setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (banner != null) {
			banner.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPostExecute checks this flag and returns early once the fragment is gone.
		destroyed = true;
		if (banner != null) {
			banner.onDestroy();
		}
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Showing the fragment again starts a new fetch, unless one is already running.
		if (!hidden && !loading) {
			loadBoxes();
		}
		if (banner != null) {
			banner.onVisibilityChanged(hidden);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (banner != null) {
			banner.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (banner != null) {
			banner.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (banner != null) {
			banner.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (banner != null) {
			banner.onStop();
		}
	}

	/**
	 * Loads the boxes of the current city (/config/box) and shows them after the built-in ones;
	 * the grid keeps the built-in ones when the load fails.
	 */
	static final class LoadBoxTask extends android.os.AsyncTask<Void, Void, List<MoreBoxBean>> {
		private final JewelCaseBox fragment;

		LoadBoxTask(JewelCaseBox fragment) {
			this.fragment = fragment;
		}

		/**
		 * Passing true allows the running request to be interrupted. A cancelled AsyncTask does
		 * not call onPostExecute.
		 */
		void cancel() {
			cancel(true);
		}

		@Override
		protected List<MoreBoxBean> doInBackground(Void... params) {
			List<MoreBoxBean> loaded = new ArrayList<MoreBoxBean>();
			try {
				// The request is keyed by the location's short name plus the cached box data. A
				// null result, a status other than "0", or any exception returns null, which
				// onPostExecute treats as a failure.
				MoreBoxListDataBean result = DataAccess.getWeizhangApi(fragment.activity).getMoreBoxList(
						Application.getLocationManager().getLocationData().getShortName(), HomeBoxCache.loadBoxData(fragment.activity));
				if (result == null || !"0".equals(result.getStatus())) {
					return null;
				}
				// Groups are appended in a fixed order: around, then tuijian, then service. A
				// missing group or a null data list is skipped.
				if (result.getAround() != null) add(loaded, result.getAround().getData());
				if (result.getTuijian() != null) add(loaded, result.getTuijian().getData());
				if (result.getService() != null) add(loaded, result.getService().getData());
			} catch (Exception e) {
				return null;
			}
			return loaded;
		}

		private static void add(List<MoreBoxBean> to, List<MoreBoxListDataBean.DataEntity> entities) {
			if (entities == null) {
				return;
			}
			for (MoreBoxListDataBean.DataEntity entity : entities) {
				MoreBoxBean box = new MoreBoxBean();
				box.setId(entity.getId());
				box.setName(entity.getName());
				box.setType(entity.getType());
				box.setImgurl(entity.getImg());
				box.setListname(entity.getListname());
				box.setNativeaction(entity.getNativeAction());
				box.setTargettitle(entity.getTargetTitle());
				box.setTargeturl(entity.getTargetUrl());
				to.add(box);
			}
		}

		@Override
		protected void onPostExecute(List<MoreBoxBean> loaded) {
			// Cleared before the checks, so a failed or late result still allows the next fetch to
			// start.
			fragment.loading = false;
			if (fragment.destroyed || loaded == null) {
				return;
			}
			// Copying defaultBoxes keeps the built-in list unchanged by addAll. For example, 3
			// built-ins and 5 fetched entries give 8 cells, with the built-ins first.
			List<MoreBoxBean> shown = new ArrayList<MoreBoxBean>(fragment.defaultBoxes);
			shown.addAll(loaded);
			fragment.adapter.setData(shown);
		}
	}

	/** Closing the banner keeps it away for the rest of the day (the close time is stored). */
	static final class BannerCloseListener implements BannerPage.AdCloseListener {
		private final JewelCaseBox fragment;

		BannerCloseListener(JewelCaseBox fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAdClose(View view, AdBean bean) {
			// Stores the close time in milliseconds as a string, which createView later checks
			// with DateUtils.isToday.
			PreferenceUtils.saveString(fragment.activity, "jewelcase_box_close_time", String.valueOf(System.currentTimeMillis()));
		}
	}
}
