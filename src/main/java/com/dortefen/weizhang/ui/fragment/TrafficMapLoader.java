/*
 * Turns on the map's live traffic layer. It also registers for the map-loaded callback, which then
 * calls the fragment's locate(false).
 */
package com.dortefen.weizhang.ui.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;

public class TrafficMapLoader implements OnMapLoadedCallback
{
	private MapViewFragment fragment;
	private BaiduMap map;

	public TrafficMapLoader(MapViewFragment fragment, BaiduMap map)
	{
		this.map = map;
		this.fragment = fragment;
	}

	public void enableTraffic()
	{
		map.setTrafficEnabled(true);
		map.setOnMapLoadedCallback(this);

	}

	@Override
	public void onMapLoaded()
	{
		fragment.locate(false);
	}
}
