/*
 * Hosts the home screen as a vertical stack of BasePage modules inside a pull-to-refresh frame.
 * Modules are created on attach, build their views in onCreateView, and are appended to a linear
 * container in list order. Every lifecycle callback and activity result is then passed on to each
 * module in that same order. The fragment also routes the header buttons to the settings and
 * add-car screens. While its view exists, it keeps a message badge in step with a content provider
 * table.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnolin.clientlog.ActionLogger;
import com.dortefen.android.lib.commons.LogUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.message.MessageHelper;
import com.dortefen.weizhang.home.CarCheckModule;
import com.dortefen.weizhang.home.FuelModule;
import com.dortefen.weizhang.home.FuelServiceModule;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.home.InsuranceModule;
import com.dortefen.weizhang.home.RecommendModule;
import com.dortefen.weizhang.home.RestrictionModule;
import com.dortefen.weizhang.home.TailNumberModule;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.MoreActivity;
import com.dortefen.weizhang.ui.views.AdsBannerScrollView;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.wbche.page.HomeCarBasePage;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {
	
	static final String TAG = HomeFragment.class.getSimpleName();
	
	/**
	 * Order here is both the on-screen order in moduleContainer and the order in which every
	 * callback is delivered.
	 */
	ArrayList<BasePage> modules = new ArrayList<BasePage>();

	private PtrClassicFrameLayout ptrFrame;
	
	private View addCarView;
	
	private LinearLayout moduleContainer;
	
	MessageHelper messageHelper;
	
	AdsBannerScrollView adsBanner;
	
	/**
	 * RecommendModule is added three times as separate instances between other modules. The list
	 * is never cleared, so each onAttach call appends a further full set.
	 */
	private void addModules() {
		modules.add(new HomeCarBasePage(this));
		modules.add(new TailNumberModule(this));
		modules.add(new FuelModule(this));
		modules.add(new RecommendModule(this));
		// InsuranceModule is the only one that takes the activity, which needs getActivity() to be
		// non-null.
		modules.add(new InsuranceModule(getActivity(),this));
		modules.add(new FuelServiceModule(this));
		modules.add(new RecommendModule(this));
		modules.add(new CarCheckModule(this));
		modules.add(new RecommendModule(this));
		modules.add(new RestrictionModule(this));
	}
	
	/**
	 * These getters return null until onCreateView has assigned the fields.
	 */
	public PtrClassicFrameLayout getPtrFrame() {
		return ptrFrame;
	}

	public View getAddCarView() {
		return addCarView;
	}

	/**
	 * A Handler built without a Looper binds to the thread creating the fragment, so onChange
	 * callbacks are posted there.
	 */
	private final ContentObserver messageObserver = new MessageObserver(
			this, new Handler()
	);
	
	/**
	 * This relies on initView having run first, since getView2 is read straight after that loop in
	 * onCreateView.
	 */
	public ArrayList<View> getModuleViews() {
		ArrayList<View> listViews = new ArrayList<View>();
		for (BasePage hm : modules) {
			listViews.add(hm.getView2());
		}
		return listViews;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so each module's view already exists when its onCreate is
		// called.
		for (BasePage hm : modules) {
			hm.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult");
		// Results are not filtered by requestCode here; every module receives every result.
		for (BasePage hm : modules) {
			hm.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Modules are built on attach, before onCreateView, so the initView loop below finds them
	 * and getActivity() is non-null for InsuranceModule.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		addModules();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			if(getActivity() != null) {
				ActionLogger.writeActionLog(getActivity(), "main", "settings");
				// messageHelper is only assigned in onCreateView, so this click path depends on
				// the view having been created.
				MoreActivity.start(getActivity(), 25, messageHelper.getMessageCount());
			}
			
			break;
		case R.id.btn_add_car:
			// The action is logged before the null check, unlike the settings branch.
			ActionLogger.writeActionLog(getActivity(), "main", "addcar");
			if (getActivity() != null) {
				CarAddActivity.startFromFragment(this);
			}
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home,
				container, false);

		ptrFrame = (PtrClassicFrameLayout) rootView
				.findViewById(R.id.home_frame);
		adsBanner = (AdsBannerScrollView) rootView.findViewById(R.id.include_ads);
		moduleContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_module_container);
		ptrFrame.setRefreshEnabled(true);
		ptrFrame.setPtrRefreshListener(new PtrRefreshListener(this));
		ptrFrame.setPtrHandler(new PtrHandlerAdapter(this));
		getResources().getDimensionPixelSize(R.dimen.module_item_margin);
		// header
		rootView.findViewById(R.id.btn_more).setOnClickListener(this);

		// add car button
		addCarView = rootView.findViewById(R.id.btn_add_car);
		addCarView.setOnClickListener(this);

		// Each module inflates its view against moduleContainer without attaching it. The
		// following loop adds the views in list order.
		for (BasePage hm : modules) {
			hm.initView(inflater, moduleContainer);
		}

		for (View view : getModuleViews()) {
			moduleContainer.addView(view);
		}
		
		messageHelper = new MessageHelper(getActivity(), rootView.findViewById(R.id.iv_more));
		// The content observer registered next is paired with unregistration in onDestroyView, so
		// it stays active only while the view exists. Passing true also matches descendant URIs of
		// the table.
		messageHelper.setEnabled(true);
		// refresh when the message table changes
		getActivity().getContentResolver().registerContentObserver(
				Uri.parse("content://com.dortefen.weizhang.provider/table_message"), true,
				messageObserver
		);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (BasePage hm : modules) {
			hm.onDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.d(TAG, "onDestroyView");
		// This mirrors the registration in onCreateView. Without it, the observer would outlive
		// the view.
		getActivity().getContentResolver().unregisterContentObserver(messageObserver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		for (BasePage hm : modules) {
			// The flag is inverted, so modules receive true when the fragment becomes visible.
			hm.onVisibilityChanged(!hidden);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		for (BasePage hm : modules) {
			hm.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden fragments skip module onResume, yet onPause still reaches every module. A module
		// can therefore get onPause without a preceding onResume.
		if (!isHidden()) {
			LogUtil.d(TAG, "onResume");
			for (BasePage hm : modules) {
				hm.onResume();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		for (BasePage hm : modules) {
			hm.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		for (BasePage hm : modules) {
			hm.onStop();
		}
	}

}
