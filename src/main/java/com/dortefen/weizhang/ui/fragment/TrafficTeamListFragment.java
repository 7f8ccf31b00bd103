/*
 * Lists traffic points in a ListView whose adapter is built from the POIs held by the host
 * TrafficTeamActivity's map fragment. The view is inflated in createView, but the list is looked
 * up and bound in onActivityCreated, because it needs the host activity.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.activitys.TrafficTeamActivity;
import com.dortefen.weizhang.ui.adapters.TrafficTeamAdapter;

public class TrafficTeamListFragment extends BaseFragment {

	private TrafficTeamAdapter adapter;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.traffic_team_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looks the list up in the activity's view hierarchy, so it must already be attached by
		// this point.
		ListView listView = (ListView) getActivity().findViewById(R.id.traffic_list);
		// The cast requires the host to be a TrafficTeamActivity whose map fragment can supply the
		// POIs.
		TrafficTeamActivity activity = (TrafficTeamActivity) getActivity();
		adapter = new TrafficTeamAdapter(getActivity(), listView, activity.getMapFragment().getPois());
		listView.setAdapter(adapter);
	}

}
