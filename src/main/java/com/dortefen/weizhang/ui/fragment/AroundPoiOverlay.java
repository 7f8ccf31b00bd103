/*
 * Shows the POIs of one search type (FOURS_POI) as markers on a Baidu map, with a slide-in panel
 * that gives the details of the marker the user tapped. loadAround is the entry point: it builds
 * the marker bitmaps if needed, positions the map, and registers this object as its listener in
 * setupMap. It then either redraws the cached pois or calls requestPois. requestPois runs a
 * PoiLoadTask that searches the visible map bounds; the result is parked in pendingPois and drawn
 * by handler message 110. The delay on that message keeps at least pause_minsec between the start
 * of a load and the drawing of its markers. Marker taps swap big and small icons through the
 * shared selectedMarker, selectedCoop and pois fields, while map taps and map moves undo the
 * selection.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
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
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AroundPoiOverlay implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback {

    private static final String TAG = "b";

	/**
	 * Milliseconds; the smallest gap allowed between a load starting and its markers being drawn,
	 * and also the delay before drawing when the map settles without having really moved.
	 */
	private static final int pause_minsec = 1000;
	
	private MapViewFragment fragment;
	private Activity activity;

	private MapView mapView;
	private BaiduMap baiduMap;

	private Animation showAnimation;
	private Animation hideAnimation;

	private View infoLayout;
	private TextView nameView;
	private TextView addressView;
	private TextView telView;
	private TextView distanceView;
	private TextView distanceUnitView;
	private TextView creditView;
	private View telLayout;
	private ImageView moreInfoView;

	private Bitmap bigBitmap;
	private Bitmap smallBitmap;
	private Bitmap bigCoopBitmap;
	private Bitmap smallCoopBitmap;

	/**
	 * The one marker drawn with a big icon at z-index 2; null when nothing is selected.
	 */
	private Marker selectedMarker;
	private PoiContentResult.PoiContent selectedPoi;
	/**
	 * Cooperation flag of the last tapped POI; resetSelection uses it to pick the small icon to
	 * restore.
	 */
	private boolean selectedCoop = false;

	private PoiLoadTask loadTask;

	/**
	 * Marker titles hold indexes into this list, so it must be the same list the current markers
	 * were built from.
	 */
	private List<PoiContentResult.PoiContent> pois = new ArrayList<PoiContentResult.PoiContent>();

	/**
	 * Center and zoom of the last request; onMapStatusChangeFinish compares them with the new
	 * status to decide whether to reload.
	 */
	private LatLng lastTarget;
	private float lastZoom;
	private long lastLoadTime = 0;
	/**
	 * Fetched results waiting for message 110; they are cleared once drawn, so a repeated message
	 * does not redraw them.
	 */
	private List<PoiContentResult.PoiContent> pendingPois;

	/**
	 * Set only by loadAround; until then, map-settle events, map-loaded callbacks and successful
	 * results are ignored.
	 */
	private boolean mapLoaded;

	/**
	 * Views are looked up through the fragment's activity, so the fragment must be attached and
	 * the activity layout must contain all of these ids.
	 */
	public AroundPoiOverlay(MapViewFragment fragment, MapView mapView, BaiduMap baiduMap) {
		super();
		
		this.fragment = fragment;
		activity = fragment.getActivity();
		
		this.mapView = mapView;
		this.baiduMap = baiduMap;

		// Slides the panel in from one full own height above its place; the hide animation does
		// the reverse.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(300);

		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		hideAnimation.setDuration(300);

		infoLayout = activity.findViewById(R.id.around_info_layout);
		nameView = (TextView) activity.findViewById(R.id.around_name);
		addressView = (TextView) activity.findViewById(R.id.around_address);
		telView = (TextView) activity.findViewById(R.id.around_tel);
		distanceView = (TextView) activity.findViewById(R.id.around_distance);
		distanceUnitView = (TextView) activity.findViewById(R.id.around_distance_unit);
		creditView = (TextView) activity.findViewById(R.id.credit_info_tv);
		telLayout = activity.findViewById(R.id.around_tel_layout);
		moreInfoView = (ImageView) activity.findViewById(R.id.more_info_iv);
		
		telLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);

		createMarkerIcons();
	}

	/**
	 * Fills the panel from one POI and records it as selectedPoi for onClick.
	 */
	private void showPoiInfo(PoiContentResult.PoiContent poi) {
		selectedPoi = poi;
		nameView.setText(poi.getName());
		addressView.setText(activity.getString(R.string.around_address, poi.getAddress()));

		if (poi.getMessage() != null) {
			creditView.setVisibility(View.VISIBLE);
			creditView.setText(poi.getMessage());
		} else {
			creditView.setVisibility(View.GONE);
		}
		
		int distance = poi.getDistance();
		// Distances above 1000 m show in km with one decimal, e.g. 1500 gives "1.5" km; exactly
		// 1000 stays "1000" m.
		if (distance > 1000) {
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			distanceView.setText(decimalFormat.format(distance / 1000f));
			distanceUnitView.setText("km");
		} else {
			distanceUnitView.setText("m");
			distanceView.setText("" + distance);
		}

		if (TextUtils.isEmpty(poi.getTelephone())) {
			telLayout.setVisibility(View.GONE);
			telView.setVisibility(View.GONE);
		} else {
			telLayout.setVisibility(View.VISIBLE);
			telView.setVisibility(View.VISIBLE);
			telView.setText(activity.getString(R.string.around_tel, poi.getTelephone()));
		}
		// The more-info arrow shows only for flag 1, the same test onClick uses before jumping.
		if (poi.getOpenInfoFlag() == 1) {
			moreInfoView.setVisibility(View.VISIBLE);
		} else {
			moreInfoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Calls fragment.restoreMyLocationMarker first, then adds one marker per POI and adopts
	 * viewList as pois.
	 */
	private void addMarkers(List<PoiContentResult.PoiContent> viewList) {
		try {
			fragment.restoreMyLocationMarker();
			pois = viewList;

			int size = viewList.size();
			for (int i = 0; i < size; i++) {
				PoiContentResult.PoiContent poi = viewList.get(i);
				Location loc = poi.getLocation();
				// Skipping keeps index alignment, because the title is the loop index i and not a
				// count of the markers added.
				if (loc == null) {
					Logger2.warn(TAG, "poi without location at " + i);
					continue;
				}
				
				double lat = StringUtils2.toDouble(loc.getLat());
				double lng = StringUtils2.toDouble(loc.getLng());
				LatLng latLng = new LatLng(lat, lng);

				// the marker at the selected position keeps the big icon
				if (selectedMarker != null 
						&& lat == selectedMarker.getPosition().latitude && lng == selectedMarker.getPosition().longitude) {
					BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(poi.getCooperation() == 0 ? bigBitmap : bigCoopBitmap);
					MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon);
					Marker m = (Marker) baiduMap.addOverlay(options);
					m.setTitle("" + i);
					m.setZIndex(2);
					selectedMarker = m;
				} else {
					BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(poi.getCooperation() == 0 ? smallBitmap : smallCoopBitmap);
					MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon);
					Marker m = (Marker) baiduMap.addOverlay(options);
					m.setTitle("" + i);
					m.setZIndex(1);
				}
			}
		} catch (Exception e) {
            Logger2.warn(TAG, e.toString(), e);
        }
	}

	/**
	 * Renders four bitmaps, big or small and plain or cooperation; each pair uses the same icon
	 * and a different background drawable.
	 */
	private void createMarkerIcons() {
		View view = LayoutInflater.from(activity).inflate(R.layout.map_mark_item, null);
		LinearLayout pieceLayout = (LinearLayout) view.findViewById(R.id.map_mark_bg_layout);
		ImageView pieceImgView = (ImageView) view.findViewById(R.id.map_mark_icon);
		pieceLayout.setBackgroundResource(R.drawable.ssss_big);
		pieceImgView.setImageResource(R.drawable.ssss_icon_big);
		bigBitmap = ViewBitmapUtil.convertViewToBitmap(view);

		view = LayoutInflater.from(activity).inflate(R.layout.map_mark_small_item, null);
		pieceLayout = (LinearLayout) view.findViewById(R.id.map_mark_bg_layout);
		pieceImgView = (ImageView) view.findViewById(R.id.map_mark_icon);
		pieceLayout.setBackgroundResource(R.drawable.ssss_small);
		pieceImgView.setImageResource(R.drawable.ssss_icon_small);
		smallBitmap = ViewBitmapUtil.convertViewToBitmap(view);

		view = LayoutInflater.from(activity).inflate(R.layout.map_mark_item, null);
		ImageView imgView = (ImageView) view.findViewById(R.id.map_mark_icon);
		pieceLayout = (LinearLayout) view.findViewById(R.id.map_mark_bg_layout);
		imgView.setImageResource(R.drawable.ssss_icon_big);
		pieceLayout.setBackgroundResource(R.drawable.ssss_co_big);
		bigCoopBitmap = ViewBitmapUtil.convertViewToBitmap(view);

		view = LayoutInflater.from(activity).inflate(R.layout.map_mark_small_item, null);
		imgView = (ImageView) view.findViewById(R.id.map_mark_icon);
		pieceLayout = (LinearLayout) view.findViewById(R.id.map_mark_bg_layout);
		imgView.setImageResource(R.drawable.ssss_icon_small);
		pieceLayout.setBackgroundResource(R.drawable.ssss_co_small);
		smallCoopBitmap = ViewBitmapUtil.convertViewToBitmap(view);
	}

	private void requestPois() {
		float zoom = baiduMap.getMapStatus().zoom;
		Logger2.info(TAG, "getZoomLevel=" + zoom);
		// Below zoom 13.5 no request is made and a hint toast is shown instead.
		if (zoom < 13.5f) {
			ToastUtils.showToast(activity, R.string.map_zoom_alert);
			return;
		}
		// With no projection yet, the request is skipped silently, since PoiLoadTask needs the
		// projection to work out the bounds.
		if (baiduMap.getProjection() != null) {
			if (HttpRequestExecutor.isNetworkAvailable()) {
				// Cancels any running load so only the newest one gets through; onPostExecute
				// checks isCancelled.
				AsyncTaskUtil.cancelTask(loadTask);
				loadTask = new PoiLoadTask();
				loadTask.execute();
			} else {
				ToastUtils.showToast(activity, R.string.public_nonetwork_tips);
			}
		}
	}

	/**
	 * Zoom defaults to 15 while lastZoom is still 0, which means no load has run yet.
	 */
	private void setupMap() {
		MapStatus.Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
		builder.zoom(lastZoom == 0 ? 15.0f : lastZoom);
		// With a known last center the map animates back to it; otherwise it jumps and asks the
		// fragment to locate the user.
		if (lastTarget != null) {
			builder.target(lastTarget);
			MapStatusUpdate u2 = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.animateMapStatus(u2);
		} else {
			MapStatusUpdate u2 = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.setMapStatus(u2);
			fragment.locate(false);
		}

		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMarkerClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.around_tel_layout:
				// The shown text is split on commas and its first part is dialed; a text of only
				// commas splits to an empty array, hence the length check.
				String tel = telView.getText().toString();
				if (!TextUtils.isEmpty(tel)) {
					String[] telNos = tel.split(",");
					if (telNos.length > 0) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + telNos[0]));
						activity.startActivity(intent);
					}
				}
				break;
			case R.id.around_info_layout:
				if (selectedPoi != null && selectedPoi.getOpenInfoFlag() == 1) {
					LegoLogManager.logAction(activity, "4Sdealer", "click");
					JumpActionUtils.jump(activity, selectedPoi);
				}
				break;
		}
	}

	@Override
	public void onMapStatusChange(MapStatus ms) {
	}

	/**
	 * Moves smaller than 0.00002 degrees with no zoom change count as no move: the method posts
	 * message 110 after pause_minsec to draw any pending results instead of reloading.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus ms) {
		if (mapLoaded) {
			// The selection is dropped before new markers arrive, so no marker stays big across a
			// reload.
			resetSelection();
			float tempZoom = baiduMap.getMapStatus().zoom;
			LatLng target = baiduMap.getMapStatus().target;
			if (lastTarget == null || Math.abs(lastTarget.latitude - target.latitude) > 0.00002 || Math.abs(lastTarget.longitude - target.longitude) > 0.00002 || lastZoom != tempZoom) {
				lastTarget = target;
				lastZoom = tempZoom;
				lastLoadTime = System.currentTimeMillis();
				requestPois();
			} else {
				handler.sendEmptyMessageDelayed(110, pause_minsec);
			}
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus ms) {
		// Drops any queued draw so markers are not added while the user is still moving the map.
		handler.removeMessages(110);
	}

	/**
	 * Always returns true, consuming the tap; tapping the already selected marker does nothing.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
	    if (marker == selectedMarker) { return true; }

		final String numberAsString = marker.getTitle();
		try {
			int markerNumab = Integer.valueOf(numberAsString);
			// Only an upper bound check is needed, because titles are set from non-negative loop
			// indexes.
			if (pois != null && markerNumab < pois.size()) {
				final PoiContentResult.PoiContent poi = pois.get(markerNumab);

				// If the panel is hidden, it is filled and slid in; if it is already shown, it
				// slides out first and is refilled and slid back in when that animation ends.
				if (infoLayout.getVisibility() != View.VISIBLE) {
					infoLayout.setVisibility(View.VISIBLE);
					infoLayout.startAnimation(showAnimation);

					showPoiInfo(poi);
				} else {
					hideAnimation.setAnimationListener(new BaseAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							showPoiInfo(poi);
							infoLayout.startAnimation(showAnimation);
						}
					});
					infoLayout.startAnimation(hideAnimation);
				}

				// The old selection gets its small icon chosen from its own POI's cooperation
				// flag, looked up through its title.
				if (selectedMarker != null) {
					int markerNum = Integer.valueOf(selectedMarker.getTitle());
					PoiContentResult.PoiContent markerPoi = pois.get(markerNum);

					BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(markerPoi.getCooperation() == 0 ? smallBitmap : smallCoopBitmap);
					selectedMarker.setIcon(markerIcon);
					selectedMarker.setZIndex(1);
				}

				selectedCoop = poi.getCooperation() == 1;
				LegoLogManager.logActionWithParam(activity, "4Sdian", "detail", selectedCoop ? "1" : "2");

				marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedCoop ? bigCoopBitmap : bigBitmap));
				marker.setZIndex(2);
				selectedMarker = marker;
				return true;
			}
		} catch (Exception e) {
            Logger2.warn(TAG, "", e);
        }
		return true;
	}

	/**
	 * Clears the hide animation's listener, so the refill-and-show set by onMarkerClick does not
	 * run when the panel is only being closed.
	 */
	private void resetSelection() {
		if (infoLayout.getVisibility() == View.VISIBLE) {
			// Set to INVISIBLE before animating, so the next marker tap takes the slide-in path.
			infoLayout.setVisibility(View.INVISIBLE);
			hideAnimation.setAnimationListener(null);
			infoLayout.startAnimation(hideAnimation);
		}

		if (selectedMarker != null) {
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(selectedCoop ? smallCoopBitmap : smallBitmap);
			selectedMarker.setIcon(markerIcon);
			selectedMarker.setZIndex(1);
			selectedMarker = null;
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		resetSelection();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onMapLoaded() {
		// Re-locates only after loadAround has run; an earlier load callback does nothing.
		if (mapLoaded) {
			fragment.locate(false);
		}
	}

	// message 110 puts the loaded POIs on the map
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Handler built without a Looper runs on the thread that created this object, so
			// markers are added on that thread.
			if (msg.what == 110) {
				if (pendingPois != null) {
					addMarkers(pendingPois);
					pendingPois = null;
				}
			}
		}
	};

	/**
	 * Recycles only the two cooperation bitmaps; loadAround tests exactly these two to decide
	 * whether to rebuild all four.
	 */
	public void recycleBitmaps() {
		if (bigCoopBitmap != null && !bigCoopBitmap.isRecycled()) {
			bigCoopBitmap.recycle();
		}

		if (smallCoopBitmap != null && !smallCoopBitmap.isRecycled()) {
			smallCoopBitmap.recycle();
		}
	}

	/**
	 * Rebuilds the icons if they were recycled, and sets mapLoaded before setupMap so the
	 * listeners registered there react at once.
	 */
	public void loadAround() {
		if (bigCoopBitmap == null || bigCoopBitmap.isRecycled() 
		        || smallCoopBitmap == null || smallCoopBitmap.isRecycled()) {
			try {
				createMarkerIcons();
			} catch (Exception e) {
                Logger2.warn(TAG, e.toString(), e);
            }
		}
		
		mapLoaded = true;
		try {
			setupMap();
			// Cached pois are redrawn without a network call; only an empty or null list starts a
			// request.
			if (pois != null && pois.size() > 0) {
				addMarkers(pois);
			} else {
				requestPois();
			}
		} catch (Exception e) {
			Logger2.warn(TAG, e.toString(), e);
		}
	}
	
	/**
	 * Fetches the POIs inside the visible map rectangle, together with the device location given
	 * as "lat,lon".
	 */
	class PoiLoadTask extends AsyncTask<Void, Void, PoiContentResult> {

	    long startTime;
	    
		@Override
		protected PoiContentResult doInBackground(Void... params) {
			try {
				// The bottom-left screen corner (0, height) and the top-right corner (width, 0)
				// give the bounds of the search box.
				LatLng left_bottom = baiduMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
				LatLng right_top = baiduMap.getProjection().fromScreenLocation(new Point(mapView.getWidth(), 0));
				String curLoc = Application.getLocationManager().getLocationData().getLat() + "," + Application.getLocationManager().getLocationData().getLon();
				return DataAccess.getMapApi(activity).searchPoi(PoiContentResult.PoiType.FOURS_POI, left_bottom.latitude, left_bottom.longitude, right_top.latitude, right_top.longitude, curLoc);
			} catch (Exception e) {
				Logger2.warn(TAG, e.toString(), e);
				// Returning null makes onPostExecute take the network-error branch.
				return null;
			}
		}

		@Override
		protected void onPostExecute(PoiContentResult result) {
		    // The response time is logged even when the task was cancelled.
		    LegoLogManager.logActionWithParam(activity, "4Sdian", "responsetime", String.valueOf(System.currentTimeMillis() - startTime));
			if (!isCancelled()) {
				// Status "0" is a success, "1" means no results, and anything else, including
				// null, counts as a network error.
				if (result != null && "0".equals(result.getStatus()) && mapLoaded) {
					LegoLogManager.logActionWithParam(activity, "4Sdian", "load", "1");
					pendingPois = result.getContents();
					// Waits out the rest of pause_minsec since lastLoadTime; e.g. a load that
					// started 300 ms ago waits 700 ms, while after 1500 ms it draws at once. When
					// only loadAround has requested, lastLoadTime is still 0, so the delay is 0.
					long lapsTime = System.currentTimeMillis() - lastLoadTime;
					if (lapsTime > pause_minsec) {
						lapsTime = 0;
					} else {
						lapsTime = pause_minsec - lapsTime;
					}
					handler.sendEmptyMessageDelayed(110, lapsTime);
				} else if (result != null && "1".equals(result.getStatus())) {
					LegoLogManager.logActionWithParam(activity, "4Sdian", "load", "2");
					ToastUtils.showToast(activity, "附近没有4S店，拖动地图找找看");
				} else {
					LegoLogManager.logActionWithParam(activity, "4Sdian", "load", "3");
					ToastUtils.showToast(activity, R.string.public_error_network);
				}
			}
		}

        @Override
        protected void onPreExecute() {
            // Logs the start of a load and records the time from which onPostExecute measures the
            // response.
            LegoLogManager.logActionWithParam(activity, "4Sdian", "load", "0");
            startTime = System.currentTimeMillis();
        }
	}
}
