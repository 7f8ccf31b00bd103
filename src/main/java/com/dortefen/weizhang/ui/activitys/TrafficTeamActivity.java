/*
 * Shows traffic teams on a map fragment and can overlay a list fragment above it. onCreate sets up
 * the fragments. onRightImageClick switches between map-only and map-with-list, driven by
 * fragmentType and the title icon. showListWithLocation lets the list close itself and move the
 * map to a chosen place. The list is offered only once the map fragment holds team data, so the
 * map fragment has to be created before any switch.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.ui.fragment.TrafficTeamListFragment;
import com.dortefen.weizhang.ui.fragment.TrafficTeamMapFragment;

public class TrafficTeamActivity extends BaseActivity {

	private TrafficTeamListFragment listFragment;
	private TrafficTeamMapFragment mapFragment;
	private FragmentManager fragmentManager;
	/**
	 * LIST means only the map is shown and the right icon offers the list; MAP means the list is
	 * added on top.
	 */
	private FragmentType fragmentType = FragmentType.LIST;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TrafficTeamActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.traffic_team);
	}

	/**
	 * Removes the list with a bottom slide, returns to map-only mode and centres the map on the
	 * given location; listFragment must be attached when this runs.
	 */
	public void showListWithLocation(Location local) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragmentType = FragmentType.LIST;
		setRightIcon(R.drawable.traffic_title_right_list_norma);
		ft.setCustomAnimations(R.anim.activity_in_bottom, R.anim.activity_out_bottom);
		ft.remove(listFragment);
		ft.commitAllowingStateLoss();
		mapFragment.focusOnLocation(local);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleRes(R.string.traffic_team_title);
		setRightIcon(R.drawable.traffic_title_right_list_norma);
	}

	@Override
	public void onRightImageClick() {
		// In LIST mode a tap adds the list; in MAP mode it removes the list again.
		if (fragmentType == FragmentType.LIST) {
			LegoLogManager.logAction(getBaseContext() , "detail" , "trafficlist");
			// The list opens only when getPois returns non-null. Otherwise a toast says
			// whether data is still loading or nothing is nearby.
			if(mapFragment.getPois() != null){
				FragmentTransaction ft = fragmentManager.beginTransaction();
				fragmentType = FragmentType.MAP;
				setRightIcon(R.drawable.traffic_title_right_map_normal);
				ft.add(R.id.traffic_team_fragment, listFragment, "list");
				ft.commitAllowingStateLoss();
				// Runs the add at once, so the list is attached before this handler returns.
				fragmentManager.executePendingTransactions();
			}else{
				ToastUtils.showToast(this, mapFragment.isLoading() ? "正在加载数据..." : "附近没有交通队，拖动地图找找看");
			}
		} else {
			LegoLogManager.logAction(getBaseContext() , "detail" , "trafficmaplist");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			fragmentType = FragmentType.LIST;
			setRightIcon(R.drawable.traffic_title_right_list_norma);
			ft.remove(listFragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.debug("TrafficTeamActivity", "onCreate.....savedInstanceState="
				+ savedInstanceState);
		// A restored map is reused, else a new one is added at once. A restored list is removed,
		// as its teams come from the map, which loads them again. State-loss commits keep this
		// from throwing after state is saved.
		fragmentManager = getSupportFragmentManager();
		listFragment = (TrafficTeamListFragment) fragmentManager.findFragmentByTag("list");
		mapFragment = (TrafficTeamMapFragment) fragmentManager.findFragmentByTag("map");
		if (listFragment != null) {
			fragmentManager.beginTransaction().remove(listFragment).commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		// A fresh list is always made, since a restored one was removed above.
		listFragment = new TrafficTeamListFragment();
		if (mapFragment == null) {
			mapFragment = new TrafficTeamMapFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.traffic_team_fragment, mapFragment, "map");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		Logger2.debug("TrafficTeamActivity", "onResume.....");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger2.debug("TrafficTeamActivity", "onPause.....");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger2.debug("TrafficTeamActivity", "onDestroy.....");
		super.onDestroy();
	}

	/**
	 * Exposes the map fragment, for example so the list fragment can read its teams.
	 */
	public TrafficTeamMapFragment getMapFragment() {
		return mapFragment;
	}

	public enum FragmentType {
		LIST, MAP;
	}
}
