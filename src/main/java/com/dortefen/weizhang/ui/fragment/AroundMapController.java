/*
 * Shows nearby parking lots, gas stations or traffic teams as markers on a Baidu map, searching
 * the area currently on screen. show() sets the zoom, takes over the map's click, load, status and
 * marker callbacks, and then either redraws cached results or starts a PoiSearchTask. After each
 * pan or zoom, onMapStatusChangeFinish records the new center and zoom and searches again if
 * either changed. Results wait in pendingPois until handler message 110 draws them, and
 * onMapStatusChangeStart removes that message while the map moves. Tapping a marker enlarges it
 * and slides in an info panel, using the marker title as an index into pois.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.beans.PoiContentResult.PoiContent;
import com.dortefen.weizhang.beans.PoiContentResult.PoiType;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AroundMapController
		implements
			OnClickListener,
			OnMapClickListener,
			OnMapLoadedCallback,
			OnMapStatusChangeListener,
			OnMarkerClickListener

{
	private BaiduMap baiduMap;
	private Activity activity;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private View parkRadio;
	private View stationRadio;
	private Bitmap stationBigMark;
	private Bitmap parkBigMark;
	private Bitmap trafficBigMark;
	private Bitmap stationNormalMark;
	private Bitmap parkNormalMark;
	private Bitmap trafficNormalMark;
	private Bitmap currentBigMark;
	private Bitmap currentNormalMark;
	private LatLng center;
	/**
	 * Current category, which decides the search type, the marker icons and which remembered zoom
	 * applies. It starts as stations, matching the station radio selected in the constructor.
	 */
	private PoiType poiType = PoiType.STATION_POI;
	private PoiSearchTask searchTask;
	/**
	 * Last list drawn by showPois. Each marker title is an index into this list, so it must stay
	 * the same list the markers were built from.
	 */
	private List<PoiContent> pois = new ArrayList<PoiContent>();
	/**
	 * Zoom remembered after the last search for stations and parking, which share it. 0 means not
	 * yet set, and callers then fall back to 15 (14 for trafficZoom).
	 */
	private float stationZoom;
	private float trafficZoom;

	/**
	 * Set by show(). Map-loaded, map-move and successful-result handling do nothing while it is
	 * false.
	 */
	private boolean active;
	private TextView nameView;
	private TextView addressView;
	private TextView telView;
	private TextView distanceView;
	private TextView distanceUnitView;
	private View infoLayout;
	/**
	 * Marker currently drawn with the big icon, or null when nothing is selected.
	 */
	private Marker selectedMarker;
	private MapViewFragment mapFragment;
	/**
	 * Optional preset category code. One of the three known codes fixes the category and hides the
	 * radio bar.
	 */
	private String type;
	private View trafficRadio;

	/**
	 * Results waiting to be drawn. They are cleared after drawing, so a second queued message 110
	 * draws nothing.
	 */
	private List<PoiContent> pendingPois;
	/**
	 * Time the last map-move search started. onPostExecute holds results until at least 1000 ms
	 * after it.
	 */
	private long lastSearchTime = 0;
	// Draws the pending search results once the map has settled
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// Message 110 is posted by onPostExecute and onMapStatusChangeFinish and removed by
			// onMapStatusChangeStart.
			if (msg.what == 110)
			{
				if (pendingPois != null)
				{
					Logger.debug("MyAroundFragment", "makerPoi.....");
					showPois(pendingPois);
					pendingPois = null;

				}
			}
		};
	};
	private View telLayout;
	private MapView mapView;

	/**
	 * All view lookups go through the activity, so its around_* views must already be inflated. A
	 * missing radio or tel view would throw on setOnClickListener.
	 */
	public AroundMapController(MapViewFragment mapFragment, MapView mapView, BaiduMap baiduMap, String type)
	{
		this.type = type;
		activity = mapFragment.getActivity();
		this.mapView = mapView;
		this.mapFragment = mapFragment;
		this.baiduMap = baiduMap;
		// Slide-in moves the panel from one full own height above down into place, and slide-out
		// does the reverse; both take 300 ms.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		slideInAnimation.setDuration(300);
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		slideOutAnimation.setDuration(300);

		infoLayout = activity.findViewById(R.id.around_info_layout);
		nameView = (TextView)activity.findViewById(R.id.around_name);
		addressView = (TextView)activity.findViewById(R.id.around_address);
		telView = (TextView)activity.findViewById(R.id.around_tel);
		distanceView = (TextView)activity.findViewById(R.id.around_distance);
		distanceUnitView = (TextView)activity.findViewById(R.id.around_distance_unit);

		parkRadio = activity.findViewById(R.id.around_park_radio);
		parkRadio.setOnClickListener(this);
		stationRadio = activity.findViewById(R.id.around_station_radio);
		stationRadio.setOnClickListener(this);
		trafficRadio = activity.findViewById(R.id.around_traffic_radio);
		trafficRadio.setOnClickListener(this);
		telLayout = activity.findViewById(R.id.around_tel_layout);
		telLayout.setOnClickListener(this);
		createMarkerIcons();
		stationRadio.setSelected(true);
	}

	/**
	 * Fills the info panel. Distances over 1000 m show in km with one decimal (1234 becomes "1.2"
	 * km), while 1000 itself stays "1000" m because the test is strict.
	 */
	private void showPoiInfo(final PoiContent poiContent)
	{
		nameView.setText(poiContent.getName());
		addressView.setText(activity.getString(R.string.around_address, poiContent.getAddress()));
		int distance = poiContent.getDistance();
		if (distance > 1000)
		{
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			distanceView.setText(decimalFormat.format(distance / 1000f));
			distanceUnitView.setText("km");
		}
		else
		{
			distanceUnitView.setText("m");
			distanceView.setText("" + distance);
		}
		// Both the row and its text are hidden when there is no phone number, so the dial row
		// cannot be tapped with leftover text.
		if (TextUtils.isEmpty(poiContent.getTelephone()))
		{
			telLayout.setVisibility(View.GONE);
			telView.setVisibility(View.GONE);
		}
		else
		{
			telLayout.setVisibility(View.VISIBLE);
			telView.setVisibility(View.VISIBLE);
			telView.setText(activity.getString(R.string.around_tel, poiContent.getTelephone()));
		}
	}

	/**
	 * Maps a preset code to its category and icon pair, then hides the radio bar. An unknown or
	 * null code returns early and changes nothing; the literal-first equals makes null safe.
	 */
	private void selectType(final String type)
	{
		if ("VEHICLEPARK".equals(type))
		{
			poiType = PoiType.PARK_POI;
			currentBigMark = parkBigMark;
			currentNormalMark = parkNormalMark;
		}
		else if ("GASSTATION".equals(type))
		{
			poiType = PoiType.STATION_POI;
			currentBigMark = stationBigMark;
			currentNormalMark = stationNormalMark;
		}
		else if ("TRAFFICTEAM".equals(type))
		{
			poiType = PoiType.TRAFFIC_POI;
			currentBigMark = trafficBigMark;
			currentNormalMark = trafficNormalMark;
		}
		else
		{
			return;
		}
		activity.findViewById(R.id.around_radio_layout).setVisibility(View.GONE);
	}

	/**
	 * Adds one marker per result that has a location, titled with its list index as a string for
	 * onMarkerClick to parse back.
	 */
	private void showPois(final List<PoiContent> pois)
	{
		try
		{
			mapFragment.restoreMyLocationMarker();
			this.pois = pois;
			int size = pois.size();
			for (int i = 0; i < size; i++)
			{
				PoiContent poiContent = pois.get(i);
				Location location = poiContent.getLocation();
				if (location == null)
				{
					continue;
				}
				double lat = StringUtils.toDouble(location.getLat());
				double lng = StringUtils.toDouble(location.getLng());
				LatLng center = new LatLng(lat, lng);
				// A result at exactly the old selection's coordinates (exact double equality) is
				// redrawn big on z-index 2 and becomes the new selectedMarker, so the selection
				// survives a redraw.
				if (selectedMarker != null &&
						(lat == selectedMarker.getPosition().latitude && lng == selectedMarker.getPosition().longitude))
				{
					BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(currentBigMark);
					MarkerOptions ooB = new MarkerOptions().position(center).icon(descriptor);
					selectedMarker = (Marker)baiduMap.addOverlay(ooB);
					selectedMarker.setTitle("" + i);
					selectedMarker.setZIndex(2);
				}
				else
				{
					BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(currentNormalMark);
					MarkerOptions ooB = new MarkerOptions().position(center).icon(descriptor);
					Marker marker = (Marker)baiduMap.addOverlay(ooB);
					marker.setTitle("" + i);
					marker.setZIndex(1);
				}
			}
		}
		catch (Exception e)
		{
			Logger.warn("MyAroundFragment", e.toString(), e);
		}
	}

	/**
	 * Holds its own copy of the category taken at creation, so the empty-result toast names the
	 * category that was requested, even if the user has switched since.
	 */
	class PoiSearchTask extends AsyncTask<Void, Void, PoiContentResult>
	{
		private PoiType poiType;
		long requestStartTime;

		public PoiSearchTask(final PoiType poiType)
		{
			this.poiType = poiType;
		}

		@Override
		protected void onPreExecute()
		{
			LegoLogManager.logAction(activity, "around", "load", "0");
			requestStartTime = System.currentTimeMillis();
		}

		@Override
		protected PoiContentResult doInBackground(Void... params)
		{

			try
			{
				// Converts the bottom-left and top-right screen corners to coordinates, giving the
				// visible bounding box sent to the search.
				LatLng latLng0 = baiduMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
				LatLng latLng1 = baiduMap.getProjection().fromScreenLocation(
						new Point(mapView.getWidth(), 0));
				// The user's position is sent as "lat,lon".
				String userLoc = Application.getLocationManager().getLocationData().getLat() + "," +
						Application.getLocationManager().getLocationData().getLon();
				return DataAccess.getMapApi(activity).searchPoi(poiType, latLng0.latitude, latLng0.longitude,
						latLng1.latitude, latLng1.longitude, userLoc);
			}
			catch (Exception e)
			{
				Logger.warn("MyAroundFragment", e.toString(), e);
			}
			// A null result makes onPostExecute show the network-error toast.
			return null;
		}

		@Override
		protected void onPostExecute(PoiContentResult result)
		{
			// Response time is logged before the cancel check, so cancelled requests are measured
			// too.
			LegoLogManager.logAction(activity, "around", "responsetime",
					String.valueOf(System.currentTimeMillis() - requestStartTime));
			if (isCancelled())
			{
				return;
			}
			// Status "0" while active queues the results. Status "1" shows an empty-area toast for
			// the category. Anything else, including a null result, shows the network error.
			if (result != null && "0".equals(result.getStatus()) && active)
			{
				LegoLogManager.logAction(activity, "around", "load", "1");
				pendingPois = result.getContents();
				// Example: a map-move search started 300 ms ago gives a 700 ms delay, and one
				// started 1500 ms ago gives 0. Searches started from show() or a radio usually see
				// an old lastSearchTime and draw at once.
				long time = System.currentTimeMillis() - lastSearchTime;
				if (time > 1000)
				{
					time = 0;
				}
				else
				{
					time = 1000 - time;
				}
				handler.sendEmptyMessageDelayed(110, time);
			}
			else if (result != null && "1".equals(result.getStatus()))
			{
				LegoLogManager.logAction(activity, "around", "load", "2");
				if (poiType == PoiType.TRAFFIC_POI)
				{
					ToastUtils.showToast(activity, "附近没有交通队，拖动地图找找看");
				}
				else if (poiType == PoiType.STATION_POI)
				{
					ToastUtils.showToast(activity, "附近没有加油站，拖动地图找找看");
				}
				else if (poiType == PoiType.PARK_POI)
				{
					ToastUtils.showToast(activity, "附近没有停车场，拖动地图找找看");
				}
			}
			else
			{
				LegoLogManager.logAction(activity, "around", "load", "3");
				ToastUtils.showToast(activity, R.string.public_error_network);
			}
		}
	}

	/**
	 * Builds the six marker bitmaps. Each is rendered from a freshly inflated layout: big icons
	 * use map_mark_item and normal icons use map_mark_small_item. show() calls this again when the
	 * bitmaps have been recycled.
	 */
	private void createMarkerIcons()
	{
		View markView = LayoutInflater.from(activity).inflate(R.layout.map_mark_item, null);
		ImageView markIcon = (ImageView)markView.findViewById(R.id.map_mark_icon);
		markIcon.setImageResource(R.drawable.around_station_big_mark);
		stationBigMark = ViewBitmapUtil.createBitmap(markView);

		markView = LayoutInflater.from(activity).inflate(R.layout.map_mark_item, null);
		markIcon = (ImageView)markView.findViewById(R.id.map_mark_icon);
		markIcon.setImageResource(R.drawable.around_radio_park_big_mark);
		parkBigMark = ViewBitmapUtil.createBitmap(markView);

		markView = LayoutInflater.from(activity).inflate(R.layout.map_mark_item, null);
		markIcon = (ImageView)markView.findViewById(R.id.map_mark_icon);
		markIcon.setImageResource(R.drawable.around_traffic_big_mark);
		trafficBigMark = ViewBitmapUtil.createBitmap(markView);

		markView = LayoutInflater.from(activity).inflate(R.layout.map_mark_small_item, null);
		markIcon = (ImageView)markView.findViewById(R.id.map_mark_icon);
		markIcon.setImageResource(R.drawable.around_station_normal);
		stationNormalMark = ViewBitmapUtil.createBitmap(markView);

		markView = LayoutInflater.from(activity).inflate(R.layout.map_mark_small_item, null);
		markIcon = (ImageView)markView.findViewById(R.id.map_mark_icon);
		markIcon.setImageResource(R.drawable.around_radio_park_normal);
		parkNormalMark = ViewBitmapUtil.createBitmap(markView);

		markView = LayoutInflater.from(activity).inflate(R.layout.map_mark_small_item, null);
		markIcon = (ImageView)markView.findViewById(R.id.map_mark_icon);
		markIcon.setImageResource(R.drawable.around_traffic_normal);
		trafficNormalMark = ViewBitmapUtil.createBitmap(markView);

		// Reset to the current type first, because selectType leaves the current icons untouched for an unknown type.
		currentBigMark = poiType == PoiType.PARK_POI ? parkBigMark : poiType == PoiType.TRAFFIC_POI ? trafficBigMark
				: stationBigMark;
		currentNormalMark = poiType == PoiType.PARK_POI ? parkNormalMark
				: poiType == PoiType.TRAFFIC_POI ? trafficNormalMark : stationNormalMark;
		selectType(type);
	}

	/**
	 * With a known center (set after a map move), this animates back to it at the category's zoom.
	 * With no center, it applies the zoom in place and asks the fragment to locate. Callbacks are
	 * registered here rather than in the constructor, so map events reach this controller only
	 * after show().
	 */
	private void applyMapStatus()
	{
		MapStatus.Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
		// Traffic uses trafficZoom, or 14 when unset; parking and stations use stationZoom, or 15
		// when unset.
		float zoom = poiType == PoiType.TRAFFIC_POI ? trafficZoom == 0 ? 14 : trafficZoom : stationZoom == 0 ? 15
				: stationZoom;
		builder.zoom(zoom);
		if (center != null)
		{
			builder.target(center);
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.animateMapStatus(update);
		}
		else
		{
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.setMapStatus(update);
			mapFragment.locate(false);
		}
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMarkerClickListener(this);
	}

	/**
	 * Each radio switches category and icons, hides the info panel, animates to that category's
	 * remembered zoom and searches again. Parking shares stationZoom with stations.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.around_park_radio:
				LegoLogManager.logAction(activity, "around", "parking");
				stationRadio.setSelected(false);
				parkRadio.setSelected(true);
				trafficRadio.setSelected(false);
				poiType = PoiType.PARK_POI;
				currentBigMark = parkBigMark;
				currentNormalMark = parkNormalMark;
				infoLayout.setVisibility(View.INVISIBLE);
				mapFragment.restoreMyLocationMarker();
				MapStatus.Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
				float zoom = stationZoom == 0 ? 15 : stationZoom;
				builder.zoom(zoom);
				MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
				baiduMap.animateMapStatus(update);
				searchPois();
				break;
			case R.id.around_station_radio:
				LegoLogManager.logAction(activity, "around", "gas");
				stationRadio.setSelected(true);
				parkRadio.setSelected(false);
				trafficRadio.setSelected(false);
				poiType = PoiType.STATION_POI;
				currentBigMark = stationBigMark;
				currentNormalMark = stationNormalMark;
				infoLayout.setVisibility(View.INVISIBLE);
				mapFragment.restoreMyLocationMarker();
				builder = new MapStatus.Builder(baiduMap.getMapStatus());
				zoom = stationZoom == 0 ? 15 : stationZoom;
				builder.zoom(zoom);
				update = MapStatusUpdateFactory.newMapStatus(builder.build());
				baiduMap.animateMapStatus(update);
				searchPois();
				break;
			case R.id.around_traffic_radio:
				LegoLogManager.logAction(activity, "around", "traffic");
				stationRadio.setSelected(false);
				parkRadio.setSelected(false);
				trafficRadio.setSelected(true);
				poiType = PoiType.TRAFFIC_POI;
				currentBigMark = trafficBigMark;
				currentNormalMark = trafficNormalMark;
				infoLayout.setVisibility(View.INVISIBLE);
				mapFragment.restoreMyLocationMarker();
				builder = new MapStatus.Builder(baiduMap.getMapStatus());
				zoom = trafficZoom == 0 ? 14 : trafficZoom;
				builder.zoom(zoom);
				update = MapStatusUpdateFactory.newMapStatus(builder.build());
				baiduMap.animateMapStatus(update);
				searchPois();
				break;
			case R.id.around_tel_layout:
				// Dials only the first comma-separated part of the displayed phone text, through
				// the dialer rather than a direct call.
				String tel = telView.getText().toString();
				if (!TextUtils.isEmpty(tel))
				{
					String[] tels = tel.split(",");
					if (tels.length > 0)
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + tels[0]));
						activity.startActivity(intent);
					}
				}
				break;
		}
	}

	/**
	 * Checks run in order: a zoom below 13.5 shows a hint and skips (13 stops, 14 searches); no
	 * projection returns silently; no network shows a toast. The previous task is cancelled before
	 * a new one starts, and its onPostExecute then returns early.
	 */
	private void searchPois()
	{

		float zoom = baiduMap.getMapStatus().zoom;
		Logger.info("MyAroundFragment", "getZoomLevel=" + zoom);
		if (zoom < 13.5)
		{
			ToastUtils.showToast(activity, R.string.map_zoom_alert);
			return;
		}
		if (baiduMap.getProjection() == null)
		{
			return;
		}
		if (HttpRequestExecutor.isNetworkAvailable())
		{
			AsyncTaskUtil.cancel(searchTask);
			searchTask = new PoiSearchTask(poiType);
			searchTask.execute();
		}
		else
		{
			ToastUtils.showToast(activity, R.string.public_nonetwork_tips);
		}
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		hideInfo();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi)
	{
		return false;
	}

	/**
	 * Once the map finishes loading, it locates only if show() has run.
	 */
	@Override
	public void onMapLoaded()
	{
		if (active)
		{
			mapFragment.locate(false);
		}
		Logger.info("MyAroundFragment", "onMapLoadFinish .......");

	}

	@Override
	public void onMapStatusChange(MapStatus status)
	{

	}

	/**
	 * Hides the panel, then searches only on a real change: no center yet, a center shift above
	 * 0.00002 degrees, or a zoom different from the one stored for the current category. Example:
	 * a traffic view stored at zoom 14 and now at 15 searches again, but a lat shift of 0.00001 at
	 * the same zoom does not.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus status)
	{
		Logger.info("MyAroundFragment", "onMapStatusChangeFinish .......");
		if (active)
		{
			hideInfo();
			float zoom = baiduMap.getMapStatus().zoom;
			LatLng newCenter = baiduMap.getMapStatus().target;
			if (center == null || (Math.abs(center.latitude - newCenter.latitude) > 0.00002) ||
					(Math.abs(center.longitude - newCenter.longitude) > 0.00002) ||
					(!(stationZoom == zoom || poiType == PoiType.TRAFFIC_POI)) ||
					(!(trafficZoom == zoom || poiType != PoiType.TRAFFIC_POI)))
			{
				// The center and zoom are stored before searching, so the next finish compares
				// against this view.
				center = newCenter;
				if (poiType == PoiType.TRAFFIC_POI)
				{
					trafficZoom = zoom;
				}
				else
				{
					stationZoom = zoom;
				}
				// Stamps the move time that onPostExecute uses to hold results for up to 1 s.
				lastSearchTime = System.currentTimeMillis();
				searchPois();
			}
			else
			{
				// With no new search, results held back during the move are drawn after 1 s; if
				// none are pending, the message does nothing.
				handler.sendEmptyMessageDelayed(110, 1000);
			}

		}

	}

	/**
	 * Stops queued drawing while the user moves the map. The results stay in pendingPois for the
	 * next message 110.
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus status)
	{
		handler.removeMessages(110);
	}

	/**
	 * The panel is marked INVISIBLE before the slide-out starts. Clearing the listener stops an
	 * earlier slide-in from firing when this animation ends.
	 */
	private void hideInfo()
	{

		if (infoLayout.getVisibility() == View.VISIBLE)
		{
			infoLayout.setVisibility(View.INVISIBLE);
			slideOutAnimation.setAnimationListener(null);
			infoLayout.startAnimation(slideOutAnimation);
		}
		// The selected marker goes back to the normal icon and z-index 1, and no marker stays
		// selected.
		if (selectedMarker != null)
		{
			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(currentNormalMark);
			selectedMarker.setIcon(descriptor);
			selectedMarker.setZIndex(1);
			selectedMarker = null;
		}
	}

	/**
	 * Always returns true, which consumes the tap. A tap on the selected marker, a title that is
	 * not a number (logged), or an index past the list leaves the panel and icons unchanged.
	 */
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		if (marker == selectedMarker)
		{
			return true;
		}
		String indexString = marker.getTitle();
		try
		{
			int index = Integer.valueOf(indexString);
			if (pois != null && index < pois.size())
			{
				final PoiContent poiContent = pois.get(index);
				// A hidden panel is filled and slid in at once. A visible panel slides out first,
				// and its content is swapped in the animation-end callback before it slides back
				// in.
				if (infoLayout.getVisibility() != View.VISIBLE)
				{
					infoLayout.setVisibility(View.VISIBLE);
					infoLayout.startAnimation(slideInAnimation);
					showPoiInfo(poiContent);
				}
				else
				{
					slideOutAnimation.setAnimationListener(new BaseAnimationListener()
					{

						@Override
						public void onAnimationEnd(Animation animation)
						{
							showPoiInfo(poiContent);
							infoLayout.startAnimation(slideInAnimation);

						}
					});
					infoLayout.startAnimation(slideOutAnimation);
				}
				// The old selection shrinks back before the tapped marker gets the big icon and
				// z-index 2.
				if (selectedMarker != null)
				{
					BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(currentNormalMark);
					selectedMarker.setIcon(descriptor);
					selectedMarker.setZIndex(1);
				}

				marker.setIcon(BitmapDescriptorFactory.fromBitmap(currentBigMark));
				marker.setZIndex(2);
				if (poiType == PoiType.TRAFFIC_POI)
				{
					LegoLogManager.logAction(activity, "around", "trafficdetail");
				}
				else if (poiType == PoiType.STATION_POI)
				{
					LegoLogManager.logAction(activity, "around", "gasdetail");
				}
				else if (poiType == PoiType.PARK_POI)
				{
					LegoLogManager.logAction(activity, "around", "parkingdetail");
				}
				selectedMarker = marker;
				return true;
			}
		}
		catch (Exception e)
		{
			Logger.warn("MyAroundFragment", "", e);
		}
		return true;
	}

	/**
	 * Entry point when this view is shown. It rebuilds the icons if recycleBitmaps released them,
	 * and shows the radio bar only without a preset code. Cached non-empty results are redrawn;
	 * otherwise it starts a new search.
	 */
	public void show()
	{
		if (currentBigMark == null || currentBigMark.isRecycled() ||
				currentNormalMark == null || currentNormalMark.isRecycled())
		{
			try
			{
				createMarkerIcons();
			}
			catch (Exception e)
			{
				Logger.warn("MyAroundFragment", e.toString(), e);
			}

		}
		active = true;
		if (!"VEHICLEPARK".equals(type) && !"GASSTATION".equals(type) && !"TRAFFICTEAM".equals(type))
		{
			activity.findViewById(R.id.around_radio_layout).setVisibility(View.VISIBLE);
		}
		try
		{
			applyMapStatus();
			enableRadios();
			if (pois != null && pois.size() > 0)
			{
				showPois(pois);
			}
			else
			{
				searchPois();
			}
		}
		catch (Exception e)
		{
			Logger.warn("MyAroundFragment", e.toString(), e);
		}
	}

	/**
	 * The radios are enabled only once the map has a projection; otherwise they keep their current
	 * state.
	 */
	private void enableRadios()
	{
		if (baiduMap.getProjection() == null)
		{
			return;
		}
		parkRadio.setEnabled(true);
		stationRadio.setEnabled(true);
		trafficRadio.setEnabled(true);
	}

	/**
	 * The current icons are the same objects as one category pair, so the isRecycled checks below
	 * skip those two. Afterwards show() must rebuild the icons before markers are drawn again.
	 */
	public void recycleBitmaps()
	{
		if (currentBigMark != null && !currentBigMark.isRecycled())
		{
			currentBigMark.recycle();
		}
		if (currentNormalMark != null && !currentNormalMark.isRecycled())
		{
			currentNormalMark.recycle();
		}
		if (stationBigMark != null && !stationBigMark.isRecycled())
		{
			stationBigMark.recycle();
		}
		if (stationNormalMark != null && !stationNormalMark.isRecycled())
		{
			stationNormalMark.recycle();
		}

		if (parkBigMark != null && !parkBigMark.isRecycled())
		{
			parkBigMark.recycle();
		}
		if (parkNormalMark != null && !parkNormalMark.isRecycled())
		{
			parkNormalMark.recycle();
		}
		if (trafficBigMark != null && !trafficBigMark.isRecycled())
		{
			trafficBigMark.recycle();
		}
		if (trafficNormalMark != null && !trafficNormalMark.isRecycled())
		{
			trafficNormalMark.recycle();
		}
	}
}
